/*
 * Holds the state of one live game room as a bean the Firebase Realtime Database can map: both
 * players, the latest move with its sender and an acknowledgement flag, and the latest chat line
 * with its sender. It also records whether the room is still active and who quit. The two-argument
 * setters change related fields together. Creation time is written as a server timestamp
 * placeholder but read back as a plain Long.
 */
package com.selrivio.sdk.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class GameRoom {
    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private String senderId;
    private boolean isActive;
    private String moveBody;
    private String chatMessage;
    private String chatSenderId;
    private boolean isAcknowledged;
    private String quitterId;
    private Long creationTime;

    /**
     * A new room starts active; the move, chat and quitter fields stay null and isAcknowledged
     * stays false until set.
     */
    public GameRoom(PlayerInfo ownerPlayerInfo, PlayerInfo joinerPlayerInfo) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.joinerPlayerInfo = joinerPlayerInfo;
        this.isActive = true;
    }

    /**
     * Firebase needs a no-argument constructor to build instances when reading data.
     */
    public GameRoom() {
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

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getMoveBody() {
        return moveBody;
    }

    public void setMoveBody(String moveBody) {
        this.moveBody = moveBody;
    }

    /**
     * Clears isAcknowledged with each new move, so the move reads as unacknowledged until
     * setAcknowledged(true) is called for it.
     */
    public void setMoveBody(String senderId, String moveBody) {
        this.senderId = senderId;
        this.moveBody = moveBody;
        this.isAcknowledged = false;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Sets the active flag and records quitterId in one step, so a room marked inactive carries
     * who left.
     */
    public void setActive(boolean active, String quitterId) {
        isActive = active;
        this.quitterId = quitterId;
    }


    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Sets the message and chatSenderId together; the sender id comes first in the argument list.
     */
    public void setChatMessage(String senderId,String message) {
        this.chatMessage = message;
        this.chatSenderId = senderId;
    }

    public String getChatSenderId() {
        return chatSenderId;
    }

    public void setChatSenderId(String chatSenderId) {
        this.chatSenderId = chatSenderId;
    }

    public String getQuitterId() {
        return quitterId;
    }

    public void setQuitterId(String quitterId) {
        this.quitterId = quitterId;
    }

    /**
     * Always returns ServerValue.TIMESTAMP rather than the stored creationTime, so each write asks
     * the server to fill in its own time under this key.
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
}
