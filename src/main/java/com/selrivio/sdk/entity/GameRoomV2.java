/*
 * Holds live room state like GameRoom, but groups the latest move and chat line into MoveData and
 * ChatData objects instead of flat fields, and has no acknowledgement flag or separate sender ids
 * of its own. It follows the same Firebase mapping pattern: a no-argument constructor, getter and
 * setter pairs, and a server timestamp placeholder for creation time.
 */
package com.selrivio.sdk.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class GameRoomV2 {
    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private boolean isActive;
    private String quitterId;
    private Long creationTime;
    private MoveData currentMove;
    private ChatData currentChat;

    /**
     * Starts active; currentMove, currentChat and quitterId stay null until set.
     */
    public GameRoomV2(PlayerInfo ownerPlayerInfo, PlayerInfo joinerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.joinerPlayerInfo = joinerPlayerInfo;
        this.isActive = true;
    }

    public GameRoomV2() {
    }

    public PlayerInfo getOwnerPlayerInfo() {
        return ownerPlayerInfo;
    }

    public void setOwnerPlayerInfo(PlayerInfo ownerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
    }

    public PlayerInfo getJoinerPlayerInfo() {
        return joinerPlayerInfo;
    }

    public void setJoinerPlayerInfo(PlayerInfo joinerPlayerInfo) {
        this.joinerPlayerInfo = joinerPlayerInfo;
    }


    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setActive(boolean active, String quitterId) {
        isActive = active;
        this.quitterId = quitterId;
    }

    public String getQuitterId() {
        return quitterId;
    }

    public void setQuitterId(String quitterId) {
        this.quitterId = quitterId;
    }

    /**
     * Returns ServerValue.TIMESTAMP on every write. The actual time arrives through
     * setCreationTime and is read via getCreationDateLong.
     */
    public Map<String, String> getCreationTime() {
        return ServerValue.TIMESTAMP;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    @Exclude
    public Long getCreationDateLong() {
        return creationTime;
    }

    public MoveData getCurrentMove() {
        return currentMove;
    }

    /**
     * Replaces the whole move object at once; no other field changes with it.
     */
    public void setCurrentMove(MoveData currentMove) {
        this.currentMove = currentMove;
    }

    public ChatData getCurrentChat() {
        return currentChat;
    }

    public void setCurrentChat(ChatData currentChat) {
        this.currentChat = currentChat;
    }
}
