package com.selrivio.sdk.client.multiplayer.friends.inbox;

import com.selrivio.sdk.entity.MatchRoom;

import java.util.List;

/**
 * Updates of InvitationInboxListener: the current unexpired invitation rooms, or a read error.
 */
public interface InvitationListenerCallback {
    void onDataChange(List<MatchRoom> matchRooms);

    void onError();
}
