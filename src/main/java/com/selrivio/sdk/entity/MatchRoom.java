/*
 * Describes a matchmaking room before play starts: owner and joiner, a requester and a pending
 * joiner, room and game ids, a game variant, who moves first, creation time, notification data and
 * an extra map. For the CHECKERS client, the constructor keeps the requested variant in extra and
 * stores a folded variant in gameVariant, and getOpponentGameVariant reads the requested one back.
 * decideTurn fixes firstTurn, either as given or by a random pick. equals and hashCode compare
 * rooms by ids, turn, time and players.
 */
package com.selrivio.sdk.entity;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import androidx.annotation.Nullable;

import com.selrivio.SelriVioSDK;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class MatchRoom {
    /**
     * These are the firstTurn values: NOT_DECIDED asks decideTurn to choose, and the other two
     * name who moves first.
     */
    public static final int NOT_DECIDED = -1;
    public static final int FIRST_TURN_OWNER = 1;
    public static final int FIRST_TURN_JOINER = 2;
    /**
     * Key in extra under which the CHECKERS constructor saves the unfolded variant.
     */
    public static final String EXTRA_ROOM_VARIANT = "room_variant_v2";
    private PlayerInfo ownerPlayerInfo;
    private PlayerInfo joinerPlayerInfo;
    private PlayerInfo requester;
    private PlayerInfo toBeJoiner;
    private String roomId;
    private String gameId;
    private int gameVariant;
    private int firstTurn;
    private long creationTime;
    private NotificationData notificationData;
    /**
     * Created only by the constructor for CHECKERS or through setExtra; otherwise null, which
     * getOpponentGameVariant handles.
     */
    private Map<String, Object> extra;

    public MatchRoom(PlayerInfo ownerPlayerInfo, String roomId, String gameId, int gameVariant, NotificationData notificationData) {
        this.ownerPlayerInfo = ownerPlayerInfo;
        this.roomId = roomId;
        this.gameId = gameId;
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS) {
            extra = new HashMap<>();
            extra.put(EXTRA_ROOM_VARIANT, gameVariant);
        }
        // Checkers variants 15..28 are stored as their base variant 1..14
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS) {
            // For example, 20 becomes 6 and 28 becomes 14, while 14 and 29 stay as they are; extra
            // still holds the original 20.
            this.gameVariant = gameVariant > 14 && gameVariant <= 28 ? gameVariant - 14 : gameVariant;
        } else {
            this.gameVariant = gameVariant;
        }
        this.notificationData = notificationData;
        this.firstTurn = NOT_DECIDED;
    }

    /**
     * Used for Firebase reads. A room built this way has firstTurn 0, which matches none of the
     * three constants, until a value is assigned.
     */
    public MatchRoom() {
    }

    /**
     * The ServerValue.TIMESTAMP placeholder makes the server set the time when the room is
     * written.
     */
    public Map<String, String> getCreationTime() {
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public Long getCreationTimeLong() {
        return creationTime;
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

    public PlayerInfo getRequester() {
        return requester;
    }

    /**
     * Replaces any earlier requester; only one is kept.
     */
    public void addRequester(PlayerInfo requester) {
        this.requester = requester;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setToBeJoiner(PlayerInfo toBeJoiner) {
        this.toBeJoiner = toBeJoiner;
    }

    public PlayerInfo getToBeJoiner() {
        return toBeJoiner;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getGameVariant() {
        return gameVariant;
    }

    @Exclude
    public int getOpponentGameVariant() {
        if (SelriVioSDK.getInstance().getClient() == Client.CHECKERS) {
            if (extra != null && extra.containsKey(EXTRA_ROOM_VARIANT)) {
                // An Integer appears when the constructor filled extra; values read back from the
                // database arrive as Long, so the other branch narrows from long. Any other type
                // throws ClassCastException.
                if (extra.get(EXTRA_ROOM_VARIANT) instanceof Integer) {
                    return (int) extra.get(EXTRA_ROOM_VARIANT);
                }
                return (int) (long) extra.get(EXTRA_ROOM_VARIANT);
            }
        }
        return gameVariant;
    }

    public void setGameVariant(int gameVariant) {
        this.gameVariant = gameVariant;
    }

    public int getFirstTurn() {
        return firstTurn;
    }

    public void setNotificationData(NotificationData notificationData) {
        this.notificationData = notificationData;
    }

    public NotificationData getNotificationData() {
        return notificationData;
    }

    /**
     * An explicit argument is stored as given, without checking it against the constants. For
     * NOT_DECIDED, SecureRandom picks a side by the parity of nextInt(): -8 % 2 is 0 and goes to
     * the owner, while -7 % 2 is -1, which is nonzero and goes to the joiner.
     */
    public void decideTurn(int firstTurn) {
        if (firstTurn == NOT_DECIDED) {
            SecureRandom random = new SecureRandom();
            if (random.nextInt() % 2 == 0) {
                this.firstTurn = FIRST_TURN_OWNER;
            } else {
                this.firstTurn = FIRST_TURN_JOINER;
            }
        } else {
            this.firstTurn = firstTurn;
        }
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }

    /**
     * Compares roomId, gameId, firstTurn, creationTime and both player infos, treating two nulls
     * as equal and otherwise using PlayerInfo.equals. gameVariant, requester, toBeJoiner,
     * notificationData and extra are ignored. Anything that is not a MatchRoom, including null,
     * goes to Object.equals and is unequal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MatchRoom) {
            MatchRoom room = (MatchRoom) obj;
            // Returns false only when at least one side is non-null and the two differ; the same
            // pattern is used for gameId and both players.
            if ((roomId != null || room.getRoomId() != null) && (roomId == null || !roomId.equals(room.getRoomId()))) {
                return false;
            }
            if ((gameId != null || room.getGameId() != null) && (gameId == null || !gameId.equals(room.getGameId()))) {
                return false;
            }
            if (firstTurn != room.getFirstTurn() || creationTime != room.creationTime) {
                return false;
            }
            if ((ownerPlayerInfo != null || room.getOwnerPlayerInfo() != null) && (ownerPlayerInfo == null || !ownerPlayerInfo.equals(room.getOwnerPlayerInfo()))) {
                return false;
            }
            return !((joinerPlayerInfo != null || room.getJoinerPlayerInfo() != null) && (joinerPlayerInfo == null || !joinerPlayerInfo.equals(room.getJoinerPlayerInfo())));
        }
        return super.equals(obj);
    }

    /**
     * Uses a subset of the fields that equals compares, so equal rooms hash alike.
     */
    @Override
    public int hashCode() {
        int result = roomId != null ? roomId.hashCode() : 0;
        result = 31 * result + (gameId != null ? gameId.hashCode() : 0);
        result = 31 * result + firstTurn;
        // Folds the 64-bit creationTime into 32 bits by XORing its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (creationTime ^ (creationTime >>> 32));
        return result;
    }
}
