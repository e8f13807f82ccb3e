package com.selrivio.sdk.client.multiplayer.friends.room.create;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Events of an invitation room sent to one friend: the friend joined, the friend's app is too
 * old for the game, the room expired, or it could not be created.
 */
public interface InvitationRoomCreatorCallback {
    void opponentJoined(MatchRoom room);

    void onFail();

    void roomExpired();

    void opponentOldApp(MatchRoom room);
}
