/*
 * Accepts a friend's invitation from this player's own inbox in the realtime database. joinRoom
 * claims the joiner slot in a transaction, and only when that claim commits does it listen to the
 * record and start a waiting timer. onDataChange then reports startGame once the owner has set a
 * first turn, or fails if the record disappears or names another joiner. The game-start path, fail
 * and leaveRoom all end in destroyRoom, which stops listening, deletes the inbox record and
 * cancels the timer.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.join.invitation;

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
 * Accepts an invitation: claims the joiner slot of the room in this player's inbox
 * (friends_match/rooms/<me>/<roomId>) in a transaction and waits until the owner decides the first
 * turn, then removes the invitation, as the quick match joiner removes its room.
 */
public class InvitationRoomJoiner implements ValueEventListener {
    /**
     * Selects the per-variant inbox path, together with the player's uid.
     */
    private final int gameVariant;
    private final PlayerInfo mPlayerInfo;
    private InvitationRoomJoinerCallback mCallback;
    private DatabaseReference mRoomRef;
    /**
     * Written by each run of doTransaction and read in onComplete, where it tells a real claim
     * from a commit that changed nothing.
     */
    private boolean joined;
    private Timer waitingTimer;

    public InvitationRoomJoiner(int gameVariant, PlayerInfo playerInfo, InvitationRoomJoinerCallback callback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = playerInfo;
        this.mCallback = callback;
    }

    public void joinRoom(MatchRoom room) {
        // The room is read again from the inbox by its id, so the claim checks the server's
        // current state rather than the passed object.
        DatabaseReference roomRef = SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant,
                mPlayerInfo.getUid(), room.getRoomId());
        roomRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                MatchRoom remoteRoom = currentData.getValue(MatchRoom.class);
                // The slot counts as free only when neither joiner nor to-be-joiner is set;
                // otherwise the data is returned unchanged.
                joined = remoteRoom != null && remoteRoom.getJoinerPlayerInfo() == null
                        && remoteRoom.getToBeJoiner() == null;
                if (joined) {
                    remoteRoom.setJoinerPlayerInfo(mPlayerInfo);
                    currentData.setValue(remoteRoom);
                }
                // Success is returned even when nothing changed, so committed alone does not mean
                // this player became joiner.
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                if (mCallback == null)
                    return;
                if (error == null && committed && joined) {
                    // mRoomRef is set only after a successful claim, so onDataChange and the timer
                    // ignore everything before it.
                    mRoomRef = roomRef;
                    mRoomRef.addValueEventListener(InvitationRoomJoiner.this);
                    startWaitingTimer();
                } else {
                    // mRoomRef is still null here, so destroyRoom deletes no record.
                    fail();
                }
            }
        });
    }

    /**
     * Leaves without reporting; the inbox record is deleted only if the claim had already
     * succeeded.
     */
    public void leaveRoom() {
        destroyRoom();
    }

    private void destroyRoom() {
        if (mRoomRef != null) {
            mRoomRef.removeEventListener(this);
            // Deleting after the listener is removed keeps this removal from reaching onDataChange
            // as a null room.
            mRoomRef.setValue(null);
        }
        mRoomRef = null;
        if (waitingTimer != null)
            waitingTimer.cancel();
    }

    private void fail() {
        InvitationRoomJoinerCallback callback = mCallback;
        mCallback = null;
        destroyRoom();
        // The null check covers a failure that arrives after the callback was already taken.
        if (callback != null)
            callback.onFail();
    }

    // The owner did not start the game within the waiting time.
    private void startWaitingTimer() {
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the main thread and rechecks state, so a timer firing after the game
                // started or failed does nothing.
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    if (mRoomRef != null && mCallback != null)
                        fail();
                });
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (mRoomRef == null || mCallback == null)
            return;
        MatchRoom room = snapshot.getValue(MatchRoom.class);
        // Relies on PlayerInfo.equals to match the joiner written by the claim.
        if (room == null || !mPlayerInfo.equals(room.getJoinerPlayerInfo())) {
            // The owner withdrew the invitation (or it expired), or the slot is not ours.
            fail();
        } else if (room.getFirstTurn() != MatchRoom.NOT_DECIDED) {
            // Any first turn other than NOT_DECIDED starts the game; the inbox record is deleted
            // before startGame is called.
            InvitationRoomJoinerCallback callback = mCallback;
            mCallback = null;
            destroyRoom();
            SDKLoggingHelper.log(InvitationRoomJoiner.class.getSimpleName(), "game started");
            callback.startGame(room);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        SDKLoggingHelper.log(InvitationRoomJoiner.class.getSimpleName(), "Cancelled: " + error.getMessage());
        // fail skips reporting on its own when mCallback is already null.
        fail();
    }
}
