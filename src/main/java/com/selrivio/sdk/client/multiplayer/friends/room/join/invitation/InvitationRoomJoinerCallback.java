package com.selrivio.sdk.client.multiplayer.friends.room.join.invitation;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Events of joining an invitation room: the game can start in the joined room, or joining failed.
 */
public interface InvitationRoomJoinerCallback {
    void onFail();

    void startGame(MatchRoom joinedRoom);
}
