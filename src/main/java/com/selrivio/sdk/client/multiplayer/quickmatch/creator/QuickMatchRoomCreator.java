/*
 * Runs the room-creating side of quick matchmaking over Firebase Realtime Database. createRoom
 * atomically increments a per-variant counter to claim a numeric room id, then writes a room
 * record holding this player and listens on it; if the claim fails, the caller is told to look for
 * existing rooms instead. While the room waits, a value listener detects a joiner and starts the
 * match. An expiry timer tears the room down and reports a timeout, and an optional one-shot
 * rescan may abandon the room when more newer rooms wait than older ones. Timer threads and
 * database callbacks share mRoom, mRoomRef and mCallback under one reentrant lock.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch.creator;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class QuickMatchRoomCreator implements ValueEventListener {
    /**
     * Local copy of the waiting room; it becomes null once the room is matched, destroyed or left,
     * and the timers and listeners check it before acting.
     */
    private MatchRoom mRoom;
    // record of the newly created room, watched to learn when someone joins it
    private DatabaseReference mRoomRef;
    private PlayerInfo mPlayerInfo;
    /**
     * Cleared by leaveRoom and around each final result, so the transaction completion and the
     * timers, which test it, do nothing afterwards.
     */
    private QuickMatchRoomCreatorCallback mCallback;
    private Activity activity;
    private int gameVariant;
    private String mRoomId;
    private Timer waitingTimer;
    /**
     * Both iteration counts are used only to label the CreateRoomJoined analytics event, for
     * example j_2_c_1.
     */
    private int roomJoinIteration;
    private int roomCreateIteration;
    private Timer rescanTimer;
    /**
     * Reentrant so destroyRoom can take it again while onDataChange, the expiry task or the rescan
     * handler already hold it; it guards state touched by Timer threads and database callbacks
     * alike.
     */
    private Lock lock=new ReentrantLock();
    public QuickMatchRoomCreator(Activity activity, int gameVariant,
                                 PlayerInfo playerInfo, QuickMatchRoomCreatorCallback callback
            , int roomJoinIteration, int roomCreateIteration){
        this.mPlayerInfo = playerInfo;
        mCallback = callback;
        this.activity=activity;
        this.gameVariant=gameVariant;
        this.roomJoinIteration=roomJoinIteration;
        this.roomCreateIteration=roomCreateIteration;
    }
    /**
     * Claims the next room id through a transaction on the variant's last-room counter; insertRoom
     * runs only from the completion handler, after the increment has been committed.
     */
    public void createRoom(){
        SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom");
        DatabaseReference lastQuickMatchRoomTable=SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(gameVariant);
        lastQuickMatchRoomTable.runTransaction(new Transaction.Handler(){
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // An absent counter is committed unchanged and leaves mRoomId null, so onComplete
                // reports emptyRoomExist rather than inserting a room.
                if(mutableData.getValue()==null) {
                    return Transaction.success(mutableData);
                }
                long currentMaxRoomId;
                // The counter may be stored as a number or as a numeric string; both are read as a
                // long, so 41 and "41" give 41 alike.
                if(mutableData.getValue() instanceof Long){
                    currentMaxRoomId=(long)mutableData.getValue();
                }else{
                    currentMaxRoomId=Long.parseLong((String)mutableData.getValue());
                }
                SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom doTransaction");
                // doTransaction can rerun when the server value has changed, so mRoomId holds the
                // id from the run that committed: counter 41 becomes 42 and the room id is "42".
                long nextAvailableId=currentMaxRoomId+1;
                mRoomId=Long.toString(nextAvailableId);
                mutableData.setValue(nextAvailableId);
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                if(mCallback==null)
                    return;
                // A missing id, any error or an uncommitted transaction sends the caller to look
                // for existing rooms instead of inserting one.
                if(mRoomId==null||mRoomId.isEmpty()||error!=null||!committed) {
                    SDKLoggingHelper.log("QuickMatchMaker",
                            "QuickMatchRoomCreator createRoom emptyRoomExist");
                    mCallback.emptyRoomExist();
                }else{
                    SDKLoggingHelper.log("QuickMatchMaker", "QuickMatchRoomCreator createRoom insertRoom "+mRoomId);
                    insertRoom(mRoomId);
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationSuccess", "OnlineQuickMatch", "Success", "Success");
                }
            }
        });
    }
    /**
     * Drops the callback first, so listeners and timers already in flight report nothing, then
     * deletes the room.
     */
    public void leaveRoom(){
       mCallback=null;
       destroyRoom();
    }
    private void destroyRoom(){
        try {
            // Clearing mRoom before the delete makes onDataChange ignore any value event raised
            // for the removed record instead of treating it as a failure.
            mRoom=null;
            lock.lock();
            if(mRoomRef!=null) {
                // Writing null removes the remote record; the listener is detached only
                // afterwards.
                mRoomRef.setValue(null);
                mRoomRef.removeEventListener(this);
            }
            mRoomRef=null;
            // cancel only stops future runs; a task already running still rechecks mRoom, which is
            // null by now.
            if(waitingTimer!=null)
                waitingTimer.cancel();
            if(rescanTimer!=null)
                rescanTimer.cancel();
        }finally {
            if(lock!=null)
                lock.unlock();
        }
    }
    // creates new room in firebase db
    // register listener with the room to get notified if someone joins the room
    // also starts a timer that will on timeout destroy this room
    // and call the timeout callback, and the timer that rescans for other waiting rooms
    private void insertRoom(String roomId){
        // push() generates a fresh child key without writing anything; that key is passed to
        // MatchRoom next to the room key and later read back as the game id.
        DatabaseReference gameRoomsTable=SDKRemoteDatabaseHelper.gameRoomTable().push();
        mRoomRef= SDKRemoteDatabaseHelper.quickMatchRoomRecord(roomId,gameVariant);
        mRoom = new MatchRoom(mPlayerInfo,mRoomRef.getKey(),gameRoomsTable.getKey(),
                gameVariant,null);
        // Listening starts before the write, so a joiner's update to this record cannot arrive
        // unseen.
        mRoomRef.addValueEventListener(this);
        mRoomRef.setValue(mRoom);
        startWaitingTimer();
        startRescanTimer();
    }
    /**
     * Schedules at most one rescan, and only when remote config enables it; the delay is
     * rescanTime() milliseconds.
     */
    private void startRescanTimer() {
        if(!SDKRemoteConfigHelper.canRescanForRooms())
            return;
        if(rescanTimer!=null)
            return;
        rescanTimer=new Timer();
        rescanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Acts only while this room is still held, not joined according to the local
                    // copy, and a callback remains; cancelling and nulling rescanTimer here means
                    // the rescan happens once.
                    if (mRoom != null && mCallback != null && mRoom.getJoinerPlayerInfo() == null
                            && mRoomRef != null) {
                        rescanTimer.cancel();
                        rescanTimer=null;
                        DatabaseReference tableRef= SDKRemoteDatabaseHelper.quickMatchRoomsTable(gameVariant);
                        SDKLoggingHelper.log("QuickMatchRoomCreator",
                                "QuickMatchRoomCreator rescan rooms");
                        tableRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                SDKLoggingHelper.log("QuickMatchRoomCreator",
                                        "QuickMatchRoomCreator rooms rescanned");
                                if (mRoom != null && mCallback != null && mRoom.getJoinerPlayerInfo() == null
                                        && mRoomRef != null) {
                                    // Counts other players' open rooms by whether their id is
                                    // above or below this room's id.
                                    int waitingRoomForOlderIds=0;
                                    int waitingRoomForHigherIds=0;
                                    for(DataSnapshot child:snapshot.getChildren()){
                                        if( child!=null) {
                                            MatchRoom room = child.getValue(MatchRoom.class);
                                            // Rooms that are missing, already joined or lacking an
                                            // owner uid are not counted.
                                            if (room == null
                                                    || room.getJoinerPlayerInfo() != null
                                                    || room.getOwnerPlayerInfo().getUid() == null) {
                                                SDKLoggingHelper.log("QuickMatchMaker",
                                                        "QuickMatchRoomJoiner queryRooms occupied room");
                                                continue;
                                            }
                                            // Rooms owned by this player are skipped; ids are
                                            // parsed as numbers, so 9 ranks below 10, and an equal
                                            // id counts as older.
                                            if(!room.getOwnerPlayerInfo().getUid()
                                                    .equals(mPlayerInfo.getUid())&&mRoom!=null){
                                                if(Long.parseLong(mRoom.getRoomId())
                                                        < Long.parseLong(room.getRoomId()))
                                                    ++waitingRoomForHigherIds;
                                                else
                                                    ++waitingRoomForOlderIds;
                                            }
                                        }
                                    }
                                    // State is checked again under the lock, because a joiner or
                                    // the expiry timer may have ended the wait while the table was
                                    // being read.
                                    lock.lock();
                                    try {
                                        if (mRoom != null && mCallback != null && mRoom.getJoinerPlayerInfo() == null
                                                && mRoomRef != null) {
                                            // Gives up only when strictly more waiting rooms are
                                            // newer. With own id 10 and others 12, 15 and 8, the
                                            // count is 2 against 1, so the room is deleted and the
                                            // caller is sent to join. With 12 and 8 the count is 1
                                            // against 1, and the room keeps waiting.
                                            if(waitingRoomForHigherIds>waitingRoomForOlderIds){
                                                // The callback is copied and cleared before
                                                // destroyRoom, so no other path reports for this
                                                // room.
                                                QuickMatchRoomCreatorCallback localCallback=mCallback;
                                                mCallback=null;
                                                destroyRoom();
                                                localCallback.emptyRoomExist();

                                            }
                                        }
                                    } finally {
                                        lock.unlock();
                                    }
                                }
                                tableRef.removeEventListener(this);
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                SDKLoggingHelper.log("QuickMatchRoomCreator",
                                        "QuickMatchRoomCreator room rescan onCancelled");
                            }
                        });
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(), e);
                }
            }

        },SDKRemoteConfigHelper.rescanTime());
    }
    /**
     * After expiryTime() milliseconds, deletes a room whose first turn is still -1 and reports a
     * timeout; a room that already started a match has cleared mRoom, so the task then does
     * nothing.
     */
    private void startWaitingTimer() {
        if(waitingTimer!=null)
            return;
        waitingTimer =new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    lock.lock();
                    if (mRoom != null && mCallback != null && mRoom.getFirstTurn() == -1
                            && mRoomRef != null) {
                        final QuickMatchRoomCreatorCallback localCallback=mCallback;
                        mCallback = null;
                        destroyRoom();
                        waitingTimer =null;
                        // timeout() runs on the main thread rather than the Timer thread, through
                        // the copied reference because mCallback is already null.
                        CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                    localCallback.timeout();

                            }
                        });
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(), e);
                } finally {
                    lock.unlock();
                }
            }
        },SDKRemoteConfigHelper.expiryTime());
    }
    /**
     * Handles each value change of this room's record under the lock; events arriving after mRoom
     * or mRoomRef has been cleared are ignored.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        try{
            lock.lock();
            MatchRoom room=snapshot.getValue(MatchRoom.class);
            if(mRoom!=null&&mRoomRef!=null){
                if(room!=null){
                    // Proceeds only when a joiner is present and no turn has been decided; a
                    // record still holding just the owner, such as the echo of the insert, falls
                    // through unchanged.
                    if(room.getJoinerPlayerInfo()!=null
                            &&room.getFirstTurn()==-1){
                        // Adopts the remote copy so the joiner's data is kept, decides the first
                        // turn and writes it back, and creates an empty game record under the game
                        // id before telling the caller about the match.
                        mRoom = room;
                        mRoom.decideTurn(-1);
                        mRoomRef.setValue(mRoom);
                        SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(mRoom.getGameId(),mRoom.getJoinerPlayerInfo());
                        mCallback.onMatchFound(mRoom);
                        // Clearing mRoom and the reference means the echo of the write above, and
                        // any later event, is ignored.
                        mRoom = null;
                        mRoomRef.removeEventListener(this);
                        mRoomRef=null;
                        SDKAnalyticsCommon.sendCustomEvent("CreateRoomJoined", "OnlineQuickMatch", "Success", "j_" + roomJoinIteration + "_c_" + roomCreateIteration);
                        if (waitingTimer != null)
                            waitingTimer.cancel();
                        if (rescanTimer != null)
                            rescanTimer.cancel();
                        SDKLoggingHelper.log(QuickMatchRoomCreator.class.getSimpleName(),
                                "Room Creator, onDataChange found match");
                    }
                }else {
                    // A null snapshot while the room is still held means the record vanished
                    // without local teardown, since destroyRoom clears mRoom first; the wait ends
                    // in onFail.
                    destroyRoom();
                    SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Failed_1");
                    mCallback.onFail();
                    mCallback = null;
                }
            }
        }finally {
            if(lock!=null)
                lock.unlock();
        }
    }
    /**
     * Cancellation ends the wait. Error code -3 sends the caller to look for existing rooms. Other
     * errors report onFail, with an analytics label that tells offline clients apart by the error
     * message, and every branch clears the callback afterwards.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        if(error.getCode()==-3){
            mCallback.emptyRoomExist();
            mCallback=null;
        }else  if(error.getMessage().contains("because the client is offline")){
            SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Client_Offline");
            mCallback.onFail();
            mCallback=null;
        }else{
            SDKAnalyticsCommon.sendCustomEvent("QuickMatchRoomCreationFailed", "OnlineQuickMatch", "Failed", "Failed_2");
            mCallback.onFail();
            mCallback=null;
        }
        SDKLoggingHelper.log(QuickMatchRoomCreator.class.getSimpleName(), "Cancelled: "+ error.getMessage());
    }
}
