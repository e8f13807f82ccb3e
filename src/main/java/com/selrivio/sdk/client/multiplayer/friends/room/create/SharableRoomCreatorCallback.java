package com.selrivio.sdk.client.multiplayer.friends.room.create;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;

/**
 * Events of a shareable room: its id (for the link) was or was not generated, a player asked to
 * join, that player joined or runs too old an app, the room expired, or it failed.
 */
public interface SharableRoomCreatorCallback {
    void onRoomIdGenerateSuccess(String roomId);

    void onRoomIdGenerateFailed();

    void opponentRequested(PlayerInfo opponentInfo);

    void opponentJoined(MatchRoom room);

    void opponentOldApp(MatchRoom room);

    void onFail();

    void roomExpired();
}
