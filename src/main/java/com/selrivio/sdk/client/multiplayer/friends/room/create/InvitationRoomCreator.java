package com.selrivio.sdk.client.multiplayer.friends.room.create;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.NotificationData;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Invites one friend: writes a room under the friend's inbox (friends_match/rooms/<friend>/<me>,
 * room id = own uid, as the inbox reads it) and waits there for the friend to join. The first
 * turn is the one the caller chose, or decided at random for -1 / Int.MIN_VALUE. Each outcome
 * clears mCallback after reporting.
 */
public class InvitationRoomCreator implements ValueEventListener {
    private final int gameVariant;
    private final PlayerInfo mPlayerInfo;
    private final PlayerInfo mOpponentInfo;
    private InvitationRoomCreatorCallback mCallback;
    private MatchRoom mRoom;
    private DatabaseReference mRoomRef;
    private int firstTurn = MatchRoom.NOT_DECIDED;
    private Timer waitingTimer;

    public InvitationRoomCreator(int gameVariant, PlayerInfo playerInfo, PlayerInfo opponentInfo,
                                 InvitationRoomCreatorCallback callback) {
        this.gameVariant = gameVariant;
        this.mPlayerInfo = playerInfo;
        this.mOpponentInfo = opponentInfo;
        this.mCallback = callback;
    }

    public void createRoom(int firstTurn) {
        this.firstTurn = firstTurn == Integer.MIN_VALUE ? MatchRoom.NOT_DECIDED : firstTurn;
        // The push key becomes the room's game id, as in quick match.
        DatabaseReference gameRef = SDKRemoteDatabaseHelper.gameRoomTable().push();
        mRoomRef = SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant,
                mOpponentInfo.getUid(), mPlayerInfo.getUid());
        mRoom = new MatchRoom(mPlayerInfo, mPlayerInfo.getUid(), gameRef.getKey(), gameVariant,
                new NotificationData(mPlayerInfo.getUid(), mPlayerInfo.getPlayerName(),
                        mPlayerInfo.getFcmToken()));
        // Listening before the write, so the room's own creation and every later change arrive.
        mRoomRef.addValueEventListener(this);
        mRoomRef.setValue(mRoom);
        startWaitingTimer();
    }

    public void leaveRoom() {
        destroyRoom();
    }

    /** Deletes the invitation and stops listening; a second call finds mRoomRef null. */
    private void destroyRoom() {
        mRoom = null;
        if (mRoomRef != null) {
            mRoomRef.removeEventListener(this);
            mRoomRef.setValue(null);
        }
        mRoomRef = null;
        if (waitingTimer != null)
            waitingTimer.cancel();
    }

    // Nobody joined within the expiry time the inbox also uses to hide old invitations.
    private void startWaitingTimer() {
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    if (mRoom != null && mCallback != null && mRoomRef != null) {
                        destroyRoom();
                        mCallback.roomExpired();
                        mCallback = null;
                    }
                });
            }
        }, SDKRemoteConfigHelper.expiryTime());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (mRoom == null || mRoomRef == null || mCallback == null)
            return;
        MatchRoom room = snapshot.getValue(MatchRoom.class);
        InvitationRoomCreatorCallback callback = mCallback;
        if (room == null) {
            // The friend declined (the inbox deletes the record) or the invitation was removed.
            mCallback = null;
            destroyRoom();
            callback.onFail();
        } else if (room.getJoinerPlayerInfo() != null && room.getFirstTurn() == MatchRoom.NOT_DECIDED) {
            mCallback = null;
            if (room.getJoinerPlayerInfo().getSdkVersion()
                    < SelriVioSDK.getInstance().getClient().minSupportedSDKVersionRematch()) {
                destroyRoom();
                callback.opponentOldApp(room);
                return;
            }
            // The creator decides the turn, writes the room back and creates the game record;
            // the joiner starts on seeing the turn and removes the invitation.
            room.decideTurn(firstTurn);
            mRoomRef.removeEventListener(this);
            mRoomRef.setValue(room);
            SDKRemoteDatabaseHelper.pushEmptyGameRoomRecord(room.getGameId(), room.getJoinerPlayerInfo());
            mRoom = null;
            mRoomRef = null;
            if (waitingTimer != null)
                waitingTimer.cancel();
            SDKLoggingHelper.log(InvitationRoomCreator.class.getSimpleName(), "opponent joined");
            callback.opponentJoined(room);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        SDKLoggingHelper.log(InvitationRoomCreator.class.getSimpleName(), "Cancelled: " + error.getMessage());
        if (mCallback != null) {
            InvitationRoomCreatorCallback callback = mCallback;
            mCallback = null;
            destroyRoom();
            callback.onFail();
        }
    }
}
