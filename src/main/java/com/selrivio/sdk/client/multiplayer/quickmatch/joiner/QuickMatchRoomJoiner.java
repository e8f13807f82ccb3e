/*
 * Finds an open quick-match room for one game variant in the Firebase Realtime Database and claims
 * it for this player as joiner. queryRooms reads the room table once, deletes rooms owned by this
 * player or past the configured expiry, and shuffles the rest into fetchedRooms. joinRoom then
 * tries those rooms one at a time with a transaction that writes the joiner's PlayerInfo only into
 * a room that has no joiner. After a claim succeeds, the class listens on that room record and
 * reports onMatchFound once firstTurn leaves -1, while a timer abandons the room if that has not
 * happened within the configured waiting time. The room fields are shared between database
 * callbacks and the timer thread, and the callback reference is cleared after a final result is
 * delivered.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.joiner;


import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as the value listener on the claimed room record only; the table scan uses its own
 * anonymous listener.
 */
public class QuickMatchRoomJoiner implements ValueEventListener
{
    /**
     * Reference to the claimed room record, non-null only while this joiner listens on it;
     * onDataChange and the timer use it to tell whether the claim is still live.
     */
    private DatabaseReference mRoomRef;
    private QuickMatchRoomJoinerCallback mCallback;
    private PlayerInfo mPlayerInfo;
    /**
     * Room this player has claimed; set inside the join transaction and cleared whenever the claim
     * is given up.
     */
    private MatchRoom mRoom;
    /**
     * Server clock reading given at construction; isExpiredRoom compares room creation times
     * against it, not the device clock.
     */
    private long serverTime;
    private Activity activity;
    private int gameVariant;
    private Timer waitingTimer;
    /**
     * Being reentrant lets the timer task call destroyRoom while it already holds this lock.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Used only as labels in the RoomJoined analytics event; for example 2 and 1 give j_2_c_1.
     */
    private int roomJoinIteration, roomCreateIteration;
    /**
     * Lets a late table snapshot be ignored once a scan has already ended in a join attempt or a
     * no-rooms result.
     */
    private boolean isLookingForRooms = true;
    private List<MatchRoom> fetchedRooms;
    /**
     * Index of the next room in fetchedRooms that joinRoom will try.
     */
    private int scannedIndex = 0;

    public QuickMatchRoomJoiner(Activity activity,
                                int gameVariant,
                                PlayerInfo playerInfo,
                                long serverTime,
                                QuickMatchRoomJoinerCallback callback,
                                int roomJoinIteration,
                                int roomCreateIteration)
    {
        this.mCallback = callback;
        this.mPlayerInfo = playerInfo;
        this.serverTime = serverTime;
        this.activity = activity;
        this.gameVariant = gameVariant;
        this.roomJoinIteration = roomJoinIteration;
        this.roomCreateIteration = roomCreateIteration;
    }

    /**
     * Gives up the claimed room: deletes the whole room record rather than only the joiner entry,
     * stops listening, and cancels the waiting timer, but sends no callback itself.
     */
    private void destroyRoom()
    {
        try
        {
            mRoom = null;
            lock.lock();
            if (mRoomRef != null)
            {
                // The value is removed before the listener, so this joiner's own onDataChange may
                // still get the null snapshot; it returns early because mRoom is already null.
                mRoomRef.setValue(null);
                mRoomRef.removeEventListener(this);
            }
            mRoomRef = null;

            if(waitingTimer != null)
            {
                waitingTimer.cancel();
            }
        }
        finally
        {
            if(lock != null)
            {
                lock.unlock();
            }
        }
    }

    /**
     * Expired means created before serverTime minus the configured expiry; with serverTime 10000
     * and expiry 3000, a room created at 6999 is expired and one created at 7000 is kept.
     */
    private boolean isExpiredRoom(MatchRoom room)
    {
        return room.getCreationTimeLong() < (serverTime - SDKRemoteConfigHelper.expiryTime());
    }

    /**
     * Restarts the give-up countdown; any earlier timer is cancelled first so only one is pending.
     */
    private void startWaitingTimer()
    {
        if(waitingTimer != null)
        {
            waitingTimer.cancel();
        }

        // Gives up on the joined room if the game has not started within the waiting time
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try
                {
                    lock.lock();
                    // Acts only if a claim is still held and no first turn has been set; after
                    // onDataChange reports the match, mRoomRef is null and the task does nothing.
                    if(mRoom != null && mCallback != null
                            && mRoom.getFirstTurn() == -1 && mRoomRef != null)
                    {
                        // Cancelled from its own task, which lets this run finish, and cleared
                        // first so destroyRoom does not cancel it again.
                        waitingTimer.cancel();
                        waitingTimer = null;
                        destroyRoom();
                        // A failed wait is reported to the callback as no rooms available rather
                        // than retried here.
                        handleNoRooms();
                    }
                }
                catch (Exception e)
                {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(),e);
                }
                finally
                {
                    lock.unlock();
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    /**
     * Public way to abandon the claim; the room record is deleted through destroyRoom and no
     * callback is sent.
     */
    public void leaveRoom()
    {
        destroyRoom();
    }

    /**
     * Handles three cases for the claimed room: the record is gone, so the search ends with no
     * rooms; another player now holds the joiner slot, so this claim is dropped without deleting
     * the room and a fresh scan starts; or firstTurn is set, so the match is reported.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
    {
        try
        {
            lock.lock();
            MatchRoom room  = dataSnapshot.getValue(MatchRoom.class);
            // Snapshots that arrive after the claim was dropped are ignored.
            if(mRoom == null || mRoomRef == null)
            {
                return;
            }

            if(room == null)
            {
                destroyRoom();
                handleNoRooms();
                return;
            }
            if(!mPlayerInfo.equals(room.getJoinerPlayerInfo()))
            {
                // The record is left in place here because it now belongs to the other joiner.
                mRoom = null;
                mRoomRef.removeEventListener(this);
                mRoomRef = null;
                queryRooms();
                return;
            }
            // While firstTurn is still -1 nothing happens and the waiting timer stays armed.
            if (room.getFirstTurn() != -1)
            {
                mRoom = room;

                if (mCallback != null)
                {
                    mCallback.onMatchFound(room);
                    // Cleared so no later path can deliver a second result to the same callback.
                    mCallback = null;
                }
                mRoomRef.removeEventListener(this);
                // Once the match starts the room record is deleted, so later table scans no longer
                // see it.
                mRoomRef.setValue(null);
                mRoomRef = null;

                if(waitingTimer != null)
                {
                    waitingTimer.cancel();
                }
                SDKLoggingHelper.log(QuickMatchRoomJoiner.class.getSimpleName(),"Found match, onComplete");
            }
        }
        finally
        {
            if(lock != null)
            {
                lock.unlock();
            }
        }
    }

    /**
     * Error code -3 is handled like losing the slot: the claim is dropped and the table scanned
     * again. Offline is detected only by message text and ends the search with onFail; any other
     * error deletes the room and reports no rooms.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError)
    {
        if(databaseError.getCode() == -3)
        {
            mRoom = null;
            mRoomRef.removeEventListener(this);
            mRoomRef = null;
            queryRooms();
        }
        else if(databaseError.getMessage().contains("because the client is offline"))
        {
            SDKAnalyticsCommon.sendCustomEvent("QuickMatchMakerFailed","OnlineQuickMatch","Failed","Client_Offline");
            mCallback.onFail();
            mCallback = null;
        }
        else
        {
            destroyRoom();
            handleNoRooms();
        }
    }

    /**
     * Resets the scan state and reads the variant's room table once. A room becomes a candidate
     * only if it exists, has no joiner, and has an owner with a uid; rooms owned by this player's
     * uid or past expiry are deleted from the table as they are skipped.
     */
    public void queryRooms()
    {
        SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms");
        DatabaseReference reference =  SDKRemoteDatabaseHelper.quickMatchRoomsTable(gameVariant);
        SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms reference");
        fetchedRooms = new ArrayList<>();
        scannedIndex = 0;
        isLookingForRooms = true;
        reference.addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                if(!isLookingForRooms)
                {
                    reference.removeEventListener(this);
                    return;
                }
                SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms onDataChange");
                for (DataSnapshot snapshot : dataSnapshot.getChildren())
                {
                    if (null != snapshot)
                    {
                        MatchRoom room = snapshot.getValue(MatchRoom.class);
                        PlayerInfo info = null;
                        if(room != null)
                        {
                            info = room.getOwnerPlayerInfo();
                        }
                        if (room == null || room.getJoinerPlayerInfo() != null
                                || info == null || info.getUid() == null)
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms occupied room");
                            continue;
                        }
                        if ((mPlayerInfo != null && info.getUid().equals(mPlayerInfo.getUid())) || isExpiredRoom(room))
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms ownRoom or Expired Room");
                            // Deleting own and expired rooms here also removes stale entries that
                            // other scanning players would otherwise see.
                            SDKRemoteDatabaseHelper.quickMatchRoomRecord(room.getRoomId(), gameVariant).setValue(null);
                            continue;
                        }
                        fetchedRooms.add(room);
                    }
                }
                reference.removeEventListener(this);
                if(fetchedRooms != null && fetchedRooms.size() > 0)
                {
                    SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner empty room");
                    isLookingForRooms = false;
                    // Shuffling makes clients that read the same table try rooms in different
                    // orders, so they are less likely to race for the same room.
                    Collections.shuffle(fetchedRooms);
                    joinRoom();
                }
                else
                {
                    SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms No room found");
                    handleNoRooms();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                // Only this message text marks the offline case; every other cancellation is
                // reported as no rooms.
                if(databaseError.getMessage().contains("because the client is offline"))
                {
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchMakerFailed","OnlineQuickMatch","Failed","Client_Offline");
                    mCallback.onFail();
                    mCallback = null;
                }
                else
                {
                    SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms onCancelled");
                    handleNoRooms();
                }
            }
        });
    }

    /**
     * Takes the next candidate and advances scannedIndex before the transaction, so each retry
     * moves on. With three rooms, failures at indexes 0, 1 and 2 leave scannedIndex at 3, and the
     * next call reports no rooms.
     */
    private void joinRoom()
    {
        if(fetchedRooms == null || fetchedRooms.size() == 0 || scannedIndex >= fetchedRooms.size())
        {
            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner queryRooms All rooms scanned,No room found");
            handleNoRooms();
            return;
        }
        MatchRoom room = fetchedRooms.get(scannedIndex);
        scannedIndex++;
        SDKRemoteDatabaseHelper.quickMatchRoomRecord(room.getRoomId(), gameVariant)
                .runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData)
                    {
                        MatchRoom remoteRoom = currentData.getValue(MatchRoom.class);
                        if (remoteRoom != null )
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom start");
                            if (remoteRoom.getJoinerPlayerInfo() == null)
                            {
                                SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom set info");
                                remoteRoom.setJoinerPlayerInfo(mPlayerInfo);
                                mRoom = remoteRoom;
                                currentData.setValue(remoteRoom);
                                return Transaction.success(currentData);
                            }
                            else if(!remoteRoom.getJoinerPlayerInfo().equals(mPlayerInfo))
                            {
                                SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom already occupied");
                                mRoom = null;
                            }
                        }
                        else
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom null remote");
                            mRoom = null;
                        }
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot)
                    {
                        SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom onComplete");
                        if (mRoom != null && databaseError == null)
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom onComplete onPlayerFound");
                            mRoomRef = SDKRemoteDatabaseHelper.quickMatchRoomRecord(mRoom.getRoomId(), gameVariant);
                            mRoomRef.addValueEventListener(QuickMatchRoomJoiner.this);
                            if(mCallback != null)
                            {
                                mCallback.onPlayerFound(mRoom);
                            }
                            SDKAnalyticsCommon.sendCustomEvent("RoomJoined","OnlineQuickMatch","Success","j_"+roomJoinIteration+"_c_"+roomCreateIteration);
                            startWaitingTimer();
                        }
                        else if(databaseError != null)
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom onComplete databaseError");
                            joinRoom();
                        }
                        else
                        {
                            SDKLoggingHelper.log("QuickMatchMaker","QuickMatchRoomJoiner joinRoom onComplete no error query again");
                            joinRoom();
                        }
                    }
                });
    }

    /**
     * Ends the search with noRoomsAvailable and stops any pending table snapshot from being
     * processed.
     */
    private void handleNoRooms()
    {
        isLookingForRooms = false;
        mCallback.noRoomsAvailable();
        mCallback = null;
    }

    /**
     * Ends the search by asking the callback to query again, with the same scan shutdown as
     * handleNoRooms.
     */
    private void queryAgain()
    {
        isLookingForRooms = false;
        mCallback.queryAgain();
        mCallback = null;
    }
}
