package com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Events of joining a shared room: the owner declined, joining failed, or the game can start.
 */
public interface SharedRoomJoinerCallback {
    void declined();

    void onFail();

    void startGame(MatchRoom joinedRoom);
}
