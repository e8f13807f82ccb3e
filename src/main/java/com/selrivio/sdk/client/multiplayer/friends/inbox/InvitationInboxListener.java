/*
 * Listens to the current player's friends-match-room records for one game variant in Firebase
 * Realtime Database and passes the unexpired rooms to a callback. startScan attaches the listener,
 * and every change rebuilds the whole list from the snapshot. leaveRoom detaches it and drops the
 * callback, so later events are ignored. Expiry is judged against the server time given at
 * construction, which is never refreshed.
 */
package com.selrivio.sdk.client.multiplayer.friends.inbox;

import androidx.annotation.NonNull;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class InvitationInboxListener implements ValueEventListener {

    private InvitationListenerCallback mCallback;

    private PlayerInfo playerInfo;

    private DatabaseReference mInboxRef;

    /**
     * Fixed at construction, so a room that was unexpired when the listener was created stays
     * unexpired for the listener's lifetime.
     */
    private long serverTime;

    private int gameVariant = 0;

    public InvitationInboxListener(int gameVariant, PlayerInfo playerInfo,
                                   InvitationListenerCallback callback, long serverTime) {
        this.playerInfo = playerInfo;
        this.mCallback = callback;
        this.serverTime = serverTime;
        this.gameVariant = gameVariant;
    }

    /**
     * The reference is kept so destroyRoom can detach this same listener later.
     */
    public void startScan() {
        mInboxRef = SDKRemoteDatabaseHelper.friendsMatchRoomRecords(gameVariant,
                playerInfo.getUid());
        mInboxRef.addValueEventListener(this);
    }

    public void leaveRoom() {
        destroyRoom();
    }

    /**
     * With no reference, as when startScan was never called, the callback is kept; a repeated call
     * finds the reference null and does nothing.
     */
    private void destroyRoom() {
        if (mInboxRef != null) {
            mInboxRef.removeEventListener(this);
            mCallback = null;
        }
        mInboxRef = null;
    }

    // A room counts as expired once it is older than the remotely configured expiry time
    private boolean isExpiredRoom(MatchRoom matchRoom) {
        // Example: with serverTime 1,000,000 and an expiry time of 60,000, rooms created before
        // 940,000 are dropped, so creation time and expiry time must use the same unit.
        return matchRoom.getCreationTimeLong()
                < (serverTime - SDKRemoteConfigHelper.expiryTime());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // A null callback means the listener has been destroyed, and the snapshot is ignored.
        if (mCallback != null) {
            List<MatchRoom> list = new ArrayList<>();
            if (dataSnapshot.hasChildren()) {
                for (DataSnapshot postSnapshot :
                        dataSnapshot.getChildren()) {
                    MatchRoom matchRoom = postSnapshot.getValue(MatchRoom.class);
                    if (matchRoom != null && !isExpiredRoom(matchRoom)) {
                        list.add(matchRoom);
                    }
                }
            }
            // When there are no children or every room has expired, the callback still receives an
            // empty list.
            mCallback.onDataChange(list);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // The error is reported before the listener detaches itself and clears the callback.
        mCallback.onError();
        destroyRoom();
    }
}
