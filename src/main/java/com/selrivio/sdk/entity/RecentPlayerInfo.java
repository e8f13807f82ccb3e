/*
 * Holds the identity and stats of one past opponent as values fixed at build time. The private
 * constructor copies every field from a Builder, and only getters are exposed. buildPlayerInfo
 * converts the record into a PlayerInfo through that class's builder, for code that expects a
 * PlayerInfo.
 */
package com.selrivio.sdk.entity;

/**
 * An opponent met in an online game, as kept in the recent_players table. Built only through
 * Builder; buildPlayerInfo turns it back into a PlayerInfo for the friends screens.
 */
public class RecentPlayerInfo {
    /**
     * May be null when the builder never set it; buildPlayerInfo replaces null with an empty
     * string.
     */
    private String uid;
    /**
     * Gets the same null-to-empty handling as uid in buildPlayerInfo.
     */
    private String playerName;
    /**
     * Passed to PlayerInfo as is, null included, like imgUri and avatarId.
     */
    private String fcmToken;
    private String imgUri;
    private String avatarId;
    /**
     * Number fields left unset on the builder stay 0.
     */
    private long score;
    /**
     * Kept only here; buildPlayerInfo does not pass it on.
     */
    private long playTime;
    private int sdkVersion;
    private int playerType;
    private int wCnt;
    private int dCnt;
    private int lCnt;
    private long elo;
    private long gElo;

    /**
     * Private, so instances come only from Builder.build; the values are copied, so later builder
     * calls do not change an instance already built.
     */
    private RecentPlayerInfo(Builder b) {
        uid = b.uid;
        playerName = b.playerName;
        fcmToken = b.fcmToken;
        imgUri = b.imgUri;
        avatarId = b.avatarId;
        score = b.score;
        playTime = b.playTime;
        sdkVersion = b.sdkVersion;
        playerType = b.playerType;
        wCnt = b.wCnt;
        dCnt = b.dCnt;
        lCnt = b.lCnt;
        elo = b.elo;
        gElo = b.gElo;
    }

    public String getUid() {
        return uid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public long getScore() {
        return score;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getwCnt() {
        return wCnt;
    }

    public int getdCnt() {
        return dCnt;
    }

    public int getlCnt() {
        return lCnt;
    }

    public long getElo() {
        return elo;
    }

    public long getgElo() {
        return gElo;
    }

    /**
     * Carries every field over; a null uid or player name becomes "" since PlayerInfo holds both
     * as non-null.
     */
    public PlayerInfo buildPlayerInfo() {
        // playTime is the one field not handed to the PlayerInfo builder; for example, a record
        // built with a null uid yields a PlayerInfo whose uid is "".
        return new PlayerInfo.Builder()
                .uid(uid != null ? uid : "")
                .playerName(playerName != null ? playerName : "")
                .fcmToken(fcmToken)
                .imgUri(imgUri)
                .avatarId(avatarId)
                .score(score)
                .sdkVersion(sdkVersion)
                .playerType(playerType)
                .wCnt(wCnt)
                .dCnt(dCnt)
                .lCnt(lCnt)
                .elo(elo)
                .gElo(gElo)
                .build();
    }

    /**
     * Each setter returns this builder so calls chain.
     */
    public static class Builder {
        /**
         * Fields start null or 0, so a built record holds those values for any setter never
         * called.
         */
        private String uid;
        private String playerName;
        private String fcmToken;
        private String imgUri;
        private String avatarId;
        private long score;
        private long playTime;
        private int sdkVersion;
        private int playerType;
        private int wCnt;
        private int dCnt;
        private int lCnt;
        private long elo;
        private long gElo;

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder playerName(String playerName) {
            this.playerName = playerName;
            return this;
        }

        public Builder fcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

        public Builder imgUri(String imgUri) {
            this.imgUri = imgUri;
            return this;
        }

        public Builder avatarId(String avatarId) {
            this.avatarId = avatarId;
            return this;
        }

        public Builder score(long score) {
            this.score = score;
            return this;
        }

        public Builder playTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        public Builder sdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder wCnt(int wCnt) {
            this.wCnt = wCnt;
            return this;
        }

        public Builder dCnt(int dCnt) {
            this.dCnt = dCnt;
            return this;
        }

        public Builder lCnt(int lCnt) {
            this.lCnt = lCnt;
            return this;
        }

        public Builder elo(long elo) {
            this.elo = elo;
            return this;
        }

        public Builder gElo(long gElo) {
            this.gElo = gElo;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new record from the builder's current
         * values, so one builder can yield several records that differ by the setter calls made in
         * between.
         */
        public RecentPlayerInfo build() {
            return new RecentPlayerInfo(this);
        }
    }
}
