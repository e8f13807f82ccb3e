/*
 * Runs the owner side of a shareable room in the realtime database. createRoom reserves an id from
 * a shared counter in a transaction, then insertRoom writes the room, listens to it and starts an
 * expiry timer. The first requester seen in onDataChange is copied into the joiner slot with a
 * decided turn, and the room is written back for that player to pick up. mRoom and mRoomRef are
 * non-null only while the room waits. mCallback is cleared once an outcome is reported, so later
 * database events and the timer find it null and do nothing.
 */
package com.selrivio.sdk.client.multiplayer.friends.room.create;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.SelriVioSDK;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Creates a room anyone can join by its id (friends_match/sharing_room/<id>): reserves the next id
 * from a counter, writes the room and waits for a player to ask to join (the room's requester).
 * The first one asking becomes the joiner; the turn is decided at random. Each outcome clears
 * mCallback after reporting.
 */
public class SharableRoomCreator implements ValueEventListener {
    /**
     * Passed both to the share URL builder and into the room record.
     */
    private final int gameVariant;
    private final PlayerInfo mPlayerInfo;
    /**
     * Non-null from construction until a final outcome; every handler returns early once it is
     * null.
     */
    private SharableRoomCreatorCallback mCallback;
    /**
     * Set by insertRoom; cleared together with mRoomRef when the room is deleted or handed to the
     * joiner.
     */
    private MatchRoom mRoom;
    private DatabaseReference mRoomRef;
    /**
     * Id computed by the transaction; it stays set after the room ends, so roomShareUrl keeps
     * returning the link.
     */
    private String mRoomId;
    private Timer waitingTimer;

    public SharableRoomCreator(int gameVariant, PlayerInfo playerInfo, SharableRoomCreatorCallback callback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = playerInfo;
        this.mCallback = callback;
    }

    public void createRoom() {
        // Reserves the next id as quick match does; ids are shown and typed as 8 digits (the join
        // popup takes exactly 8), e.g. counter 41 becomes 42 and the room id "00000042".
        SDKRemoteDatabaseHelper.lastSharedMatchRoomTable().runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                Object value = mutableData.getValue();
                // The counter may be stored as a number or as text; a missing counter counts as 0,
                // so the very first room gets "00000001".
                long current = value == null ? 0 : value instanceof Long ? (long) value : Long.parseLong((String) value);
                // doTransaction can run again when the counter changed on the server; each run
                // overwrites mRoomId, so after a commit it holds the id of the run that committed.
                mRoomId = String.format(Locale.US, "%08d", current + 1);
                mutableData.setValue(current + 1);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                if (mCallback == null)
                    return;
                // The callback is taken out of the field before reporting, so no later event
                // reports a second outcome.
                if (error != null || !committed || mRoomId == null) {
                    SharableRoomCreatorCallback callback = mCallback;
                    mCallback = null;
                    callback.onRoomIdGenerateFailed();
                } else {
                    // insertRoom runs first, so mRoomRef and the expiry timer are set before the
                    // caller gets the id; mCallback stays set because the room is now waiting.
                    insertRoom(mRoomId);
                    mCallback.onRoomIdGenerateSuccess(mRoomId);
                }
            }
        });
    }

    /** The link to this room, or null before its id is generated. */
    public String roomShareUrl() {
        return mRoomId == null ? null
                : SelriVioSDK.getInstance().getClient().sharableRoomUrl(gameVariant, mRoomId);
    }

    /**
     * Clearing mCallback also makes a still-running id transaction return early in onComplete, so
     * no room is written after leaving.
     */
    public void leaveRoom() {
        mCallback = null;
        destroyRoom();
    }

    /** Deletes the room and stops listening; a second call finds mRoomRef null. */
    private void destroyRoom() {
        mRoom = null;
        if (mRoomRef != null) {
            // The listener goes before the delete, so the owner's own removal never comes back to
            // onDataChange as a null room.
            mRoomRef.removeEventListener(this);
            mRoomRef.setValue(null);
        }
        mRoomRef = null;
        if (waitingTimer != null)
            waitingTimer.cancel();
    }

    private void insertRoom(String roomId) {
        // push() only makes a new unique key under the game rooms table; the game record itself is
        // written by pushEmptyGameRoomRecord once a joiner is accepted.
        DatabaseReference gameRef = SDKRemoteDatabaseHelper.gameRoomTable().push();
        mRoomRef = SDKRemoteDatabaseHelper.getSharedMatchRoomRef(roomId);
        mRoom = new MatchRoom(mPlayerInfo, roomId, gameRef.getKey(), gameVariant, null);
        // The owner's own write arrives as a room with no requester, which matches neither branch
        // of onDataChange.
        mRoomRef.addValueEventListener(this);
        mRoomRef.setValue(mRoom);
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    // The room may have ended between scheduling and running; these checks turn a
                    // late expiry into a no-op.
                    if (mRoom != null && mCallback != null && mRoomRef != null) {
                        destroyRoom();
                        mCallback.roomExpired();
                        mCallback = null;
                    }
                });
            }
        }, SDKRemoteConfigHelper.sharedRoomExpiryTime());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (mRoom == null || mRoomRef == null || mCallback == null)
            return;
        MatchRoom room = snapshot.getValue(MatchRoom.class);
        SharableRoomCreatorCallback callback = mCallback;
        // The owner's own deletions happen after the listener is removed, so a null room here
        // means another client deleted it.
        if (room == null) {
            mCallback = null;
            destroyRoom();
            callback.onFail();
        } else if (room.getRequester() != null && room.getJoinerPlayerInfo() == null) {
            PlayerInfo requester = room.getRequester();
            callback.opponentRequested(requester);
            mCallback = null;
            room.setJoinerPlayerInfo(requester);
            // With a minimum of 5 and a requester on version 4, the room is deleted and
            // opponentOldApp receives the room with the requester already set as joiner.
            if (requester.getSdkVersion() < SelriVioSDK.getInstance().getClient().minSupportedSDKVersionRematch()) {
                destroyRoom();
                callback.opponentOldApp(room);
                return;
            }
            // The joiner starts on seeing itself as joiner with a decided turn, and removes the room.
            room.decideTurn(MatchRoom.NOT_DECIDED);
            // Removed before the write, so the updated room, now holding a joiner, is not read
            // back here.
            mRoomRef.removeEventListener(this);
            mRoomRef.setValue(room);
            SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(room.getGameId(), requester);
            // The fields are nulled directly instead of calling destroyRoom, which would delete
            // the room the joiner still has to read.
            mRoom = null;
            mRoomRef = null;
            if (waitingTimer != null)
                waitingTimer.cancel();
            SDKLoggingHelper.log(SharableRoomCreator.class.getSimpleName(), "opponent joined");
            callback.opponentJoined(room);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // A cancelled listener ends the room the same way a deletion does.
        SDKLoggingHelper.log(SharableRoomCreator.class.getSimpleName(), "Cancelled: " + error.getMessage());
        if (mCallback != null) {
            SharableRoomCreatorCallback callback = mCallback;
            mCallback = null;
            destroyRoom();
            callback.onFail();
        }
    }
}
