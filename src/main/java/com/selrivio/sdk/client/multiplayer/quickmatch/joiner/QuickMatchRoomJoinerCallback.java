package com.selrivio.sdk.client.multiplayer.quickmatch.joiner;

import com.selrivio.sdk.entity.MatchRoom;

/**
 * Events of QuickMatchRoomJoiner: no open room to join, the search should run again, a room with
 * a waiting player was found, the match is set, or the search failed.
 */
public interface QuickMatchRoomJoinerCallback {
    void noRoomsAvailable();

    void queryAgain();

    void onPlayerFound(MatchRoom room);

    void onMatchFound(MatchRoom room);

    void onFail();
}
