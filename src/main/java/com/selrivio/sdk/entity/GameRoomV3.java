package com.selrivio.sdk.entity;

/**
 * Third form of the games/{roomId} record: the GameRoom fields under short names, so the Gson
 * text that GamePlayManagerV3 gzips and stores stays small. One move and one chat message are held
 * at a time; each new one overwrites the previous one.
 * opi/jpi: owner and joiner PlayerInfo, si: sender of the move, act: room active, mb: move body,
 * cm: chat message, csi: chat sender, ack: move acknowledged, qui: quitter, ct: creation time.
 */
public class GameRoomV3 {
    private PlayerInfo opi;
    private PlayerInfo jpi;
    private String si;
    private boolean act;
    private String mb;
    private String cm;
    private String csi;
    private boolean ack;
    private String qui;
    private long ct;

    /**
     * An inactive room with every reference null and ct 0.
     */
    public GameRoomV3() {
    }

    /**
     * Only this constructor sets act.
     */
    public GameRoomV3(PlayerInfo opi, PlayerInfo jpi) {
        this.opi = opi;
        this.jpi = jpi;
        this.act = true;
    }

    public PlayerInfo getOpi() {
        return opi;
    }

    public void setOpi(PlayerInfo opi) {
        this.opi = opi;
    }

    public PlayerInfo getJpi() {
        return jpi;
    }

    public void setJpi(PlayerInfo jpi) {
        this.jpi = jpi;
    }

    public String getSi() {
        return si;
    }

    public String getMb() {
        return mb;
    }

    /**
     * Changes neither the sender nor the acknowledgement flag.
     */
    public void setMb(String mb) {
        this.mb = mb;
    }

    /**
     * A new move always starts unacknowledged.
     */
    public void setMb(String senderId, String mb) {
        this.si = senderId;
        this.mb = mb;
        this.ack = false;
    }

    public boolean isAck() {
        return ack;
    }

    public void setAck(boolean ack) {
        this.ack = ack;
    }

    public boolean isAct() {
        return act;
    }

    /**
     * Records who left together with the active flag.
     */
    public void setAct(boolean act, String quitterId) {
        this.act = act;
        this.qui = quitterId;
    }

    public String getCm() {
        return cm;
    }

    /**
     * The chat sender is kept apart from si, so a chat message does not change who made the last
     * move.
     */
    public void setCm(String senderId, String cm) {
        this.csi = senderId;
        this.cm = cm;
    }

    public String getCsi() {
        return csi;
    }

    public String getQui() {
        return qui;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }
}
