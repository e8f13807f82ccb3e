package com.selrivio.sdk.client.multiplayer.quickmatch.creator;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Events of QuickMatchRoomCreator: the created room stayed empty, the wait timed out, an opponent
 * joined the room, or the room could not be created or watched.
 */
public interface QuickMatchRoomCreatorCallback {
    void emptyRoomExist();

    void timeout();

    void onMatchFound(MatchRoom room);

    void onFail();
}
