/*
 * Asks to join a shared room found by its id and waits for the owner to accept. joinRoom's
 * transaction writes this player as requester only if the room exists and has no requester,
 * to-be-joiner or joiner. If the room still exists after a failed request it reports declined, and
 * if not, onFail. Once the request is written, onDataChange ends with onFail if the room vanishes,
 * declined if someone else is joiner, or startGame once this player is joiner with a decided first
 * turn. finish hands out the callback once and runs destroyRoom.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.sharedroom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks to join a shared room (friends_match/sharing_room/<id>): writes this player as the room's
 * requester in a transaction and waits until the owner makes it the joiner with a decided first
 * turn, then removes the room, as the quick match joiner does. Another player taken as joiner
 * means declined.
 */
public class SharedRoomJoiner implements ValueEventListener {
    /**
     * Read only for its id in the game-start log line; joinRoom takes the id to join separately.
     */
    private final MatchRoom mRoom;
    private final PlayerInfo mPlayerInfo;
    private SharedRoomJoinerCallback mCallback;
    private DatabaseReference mRoomRef;
    /**
     * Result of the last run of doTransaction, read in onComplete to tell a written request from a
     * commit that changed nothing.
     */
    private boolean requested;
    private Timer waitingTimer;

    public SharedRoomJoiner(MatchRoom room, PlayerInfo playerInfo, SharedRoomJoinerCallback callback) {
        this.mRoom = room;
        this.mPlayerInfo = playerInfo;
        this.mCallback = callback;
    }

    public void joinRoom(String roomId) {
        DatabaseReference roomRef = SDKRemoteDatabaseHelper.getSharedMatchRoomRef(roomId);
        roomRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                MatchRoom remoteRoom = currentData.getValue(MatchRoom.class);
                // All three slots must be empty, so a room that another player already asked for
                // is left untouched.
                requested = remoteRoom != null && remoteRoom.getRequester() == null
                        && remoteRoom.getToBeJoiner() == null && remoteRoom.getJoinerPlayerInfo() == null;
                if (requested) {
                    remoteRoom.addRequester(mPlayerInfo);
                    currentData.setValue(remoteRoom);
                }
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                if (mCallback == null)
                    return;
                if (error == null && committed && requested) {
                    mRoomRef = roomRef;
                    mRoomRef.addValueEventListener(SharedRoomJoiner.this);
                    startWaitingTimer();
                } else if (currentData != null && currentData.exists()) {
                    // Someone else asked first.
                    finish().declined();
                } else {
                    // Reached when no room data is left after the attempt, including a failed
                    // attempt that returned no data.
                    finish().onFail();
                }
            }
        });
    }

    /**
     * Does not report anything; destroyRoom deletes the whole room record, not only this player's
     * request.
     */
    public void leaveRoom() {
        destroyRoom();
    }

    private void destroyRoom() {
        if (mRoomRef != null) {
            mRoomRef.removeEventListener(this);
            // Deleted after the listener is removed, so the deletion is not read back as a
            // vanished room.
            mRoomRef.setValue(null);
        }
        mRoomRef = null;
        if (waitingTimer != null)
            waitingTimer.cancel();
    }

    /** Ends the attempt; returns the callback to report to once. */
    private SharedRoomJoinerCallback finish() {
        // The callback is taken out before destroyRoom, so any event raised meanwhile finds
        // mCallback null; callers report on the returned reference.
        SharedRoomJoinerCallback callback = mCallback;
        mCallback = null;
        destroyRoom();
        return callback;
    }

    // The owner did not start the game within the waiting time.
    private void startWaitingTimer() {
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands the check to the main thread; the guard makes a firing
                // after any ending a no-op.
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    if (mRoomRef != null && mCallback != null)
                        finish().onFail();
                });
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (mRoomRef == null || mCallback == null)
            return;
        MatchRoom room = snapshot.getValue(MatchRoom.class);
        if (room == null) {
            // The owner left or the room expired.
            finish().onFail();
        } else if (room.getJoinerPlayerInfo() != null && !mPlayerInfo.equals(room.getJoinerPlayerInfo())) {
            // Another player was taken: the room is theirs now, so it is left in place.
            mRoomRef.removeEventListener(this);
            // With mRoomRef null, the destroyRoom inside finish skips its delete.
            mRoomRef = null;
            finish().declined();
        } else if (room.getJoinerPlayerInfo() != null && room.getFirstTurn() != MatchRoom.NOT_DECIDED) {
            // Only this player can be joiner here, since the branch above took every other joiner;
            // a decided first turn means the owner accepted.
            SharedRoomJoinerCallback callback = finish();
            SDKLoggingHelper.log(SharedRoomJoiner.class.getSimpleName(), "game started in room " + mRoom.getRoomId());
            // The room is already deleted by finish; the owner's side leaves that deletion to the
            // joiner after accepting.
            callback.startGame(room);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        SDKLoggingHelper.log(SharedRoomJoiner.class.getSimpleName(), "Cancelled: " + error.getMessage());
        finish().onFail();
    }
}
