/*
 * Runs one two-player online match over a single realtime database record, which both sides read
 * and overwrite as a whole GameRoom object at gameRef. onDataChange turns each snapshot into
 * callbacks for opponent readiness, received moves, move acknowledgements, draw requests, emoji
 * and chat. startGame writes the first record and arms a handshake timeout. Each side then fills
 * in its own player slot until both are present, after which three CountDownTimers track my move,
 * the ack of my move and the opponent's move; each start cancels all three, so at most one runs.
 * End paths null mCallback before calling it, so a later end path finds it null and reports
 * nothing, and destroyRoomImmediately removes the listener, deletes the record when one is held,
 * and stops the timers and network receiver.
 */
package com.selrivio.sdk.client.multiplayer.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.R;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.GamePlayCallback;
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner;
import com.selrivio.sdk.client.profile.PlayerProfilePopup;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.entity.GameRoom;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.PlayerInfo;
import com.selrivio.sdk.entity.PlayerProfile;
import com.selrivio.sdk.entity.SDKGameResultMethod;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.CustomThreadPoolExecutor;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.PrefDao;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the ValueEventListener on the room record; its two listener methods are
 * synchronized, so snapshot handling and cancellation never interleave on the same instance.
 */
public class GamePlayManager implements ValueEventListener, GamePlayManagerInterface {
    private final Activity mActivity;
    private final String mPlayerId;
    private final MatchRoom mMatchRoom;
    /**
     * Holds the record after leaveGame wrote the inactive room and cleared gameRef, so
     * destroyRoomImmediately can still delete it.
     */
    private DatabaseReference expiredGameRef;
    private DatabaseReference gameRef;
    /**
     * Last room state seen or written; onDataChange compares a new snapshot against it to spot the
     * acknowledgement change, and sendMove and sendChatMessage modify and write it back.
     */
    private GameRoom mGameRoom;
    /**
     * A null value marks the game as ended or the manager as destroyed; most handlers return early
     * or skip their callback when it is null.
     */
    private GamePlayCallback mCallback;
    /**
     * Becomes true once both player slots are seen; it moves onDataChange from the handshake
     * branch to the move branch and stops the handshake timeout from firing.
     */
    private boolean isOpponentReady;
    private Timer waitingTimer;
    private CountDownTimer myMoveWaitingTimer, myMoveAckTimer, opponentMoveWaitingTimer;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Unsent chat text that is kept between popup openings and cleared by sendChatMessage.
     */
    private String draftedMessage;
    private PlayerProfilePopup playerProfilePopup;
    /**
     * Lazily built caches filled by myInfo() and opponentInfo().
     */
    private PlayerProfile opponentInfo, myInfo;
    /**
     * Set by the caller; while it is true, opponentLeft and onError are suppressed and onDestroy
     * does not mark the room left.
     */
    private boolean isGameFinished = false;

    /**
     * The listener is attached at once, so snapshots can arrive before startGame; onDataChange
     * ignores them until a room holding player info shows up. The receiver is created here but
     * only registered in onStart.
     */
    public GamePlayManager(Activity activity, String playerId, MatchRoom matchRoom,
                           GamePlayCallback callback) {
        this.mPlayerId = playerId;
        this.mMatchRoom = matchRoom;
        this.mCallback = callback;
        this.mActivity = activity;
        this.gameRef = SDKRemoteDatabaseHelper.gameRoomRecord(matchRoom.getGameId());
        gameRef.addValueEventListener(this);
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * Runs the blocking reachability probe on the pool thread, then acts on the main thread. If
     * the probe succeeds, our own link works, so the silence is blamed on the opponent; otherwise
     * the network is reported lost. callingMethod tags the event, e.g. "Ack" gives
     * "Ack_checkNetwork_Connected".
     */
    private void checkNetworkForOpponentLeft(final String callingMethod) {
        try {
            CustomThreadPoolExecutor.threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean connected = SDKNetworkHelper.isGoogleAvailable();
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (connected) {
                                SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                                        callingMethod + "_checkNetwork_Connected", "checkNetwork_Connected");
                                handleOpponentLeft();
                            } else {
                                SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                                        callingMethod + "_checkNetwork_NotConnected", "checkNetwork_NotConnected");
                                handleNetworkLost();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * When gameRef is still set but no room was ever seen, only the listener is removed and
     * nothing is deleted. expiredGameRef is used only after leaveGame cleared gameRef. Timers and
     * the receiver are stopped on every path.
     */
    private void destroyRoomImmediately() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoom != null) {
                gameRef.setValue(null);
                gameRef = null;
            }
        } else if (expiredGameRef != null) {
            expiredGameRef.setValue(null);
            expiredGameRef = null;
        }
        removeListeners();
    }

    /**
     * Unlike the opponent-left and error paths, this reports even when the game is already marked
     * finished.
     */
    private void handleNetworkLost() {
        GamePlayCallback callback = this.mCallback;
        this.mCallback = null;
        destroyRoomImmediately();
        if (callback != null) {
            callback.onNetworkLost();
        }
    }

    /**
     * The callback is captured and the field cleared before teardown, so a second trigger (timer,
     * snapshot, receiver) gets null and does nothing.
     */
    private void handleOpponentLeft() {
        GamePlayCallback callback = this.mCallback;
        this.mCallback = null;
        destroyRoomImmediately();
        if (callback != null && !isGameFinished) {
            callback.opponentLeft();
        }
    }

    private void handleRoomError() {
        GamePlayCallback callback = this.mCallback;
        this.mCallback = null;
        destroyRoomImmediately();
        if (callback != null && !isGameFinished) {
            callback.onError();
        }
    }

    /**
     * Callers reach this only from onDataChange after its null check on mCallback. The opponent's
     * info is the other role's slot in the match room, and it is stored as a recent player.
     */
    private void onOpponentReady() {
        isOpponentReady = true;
        mCallback.opponentReady();
        PlayerInfo info;
        if (isOwner()) {
            info = mMatchRoom.getJoinerPlayerInfo();
        } else {
            info = mMatchRoom.getOwnerPlayerInfo();
        }
        PlayerDao.insertRecentPlayer(null, info.buildRecentPlayerInfo());
    }

    /**
     * Checks are ordered: the three draw-request phrases (matched exactly after trimming, inner
     * double spaces included), then the decline phrase, then any emoji description matched
     * case-insensitively; anything else goes out as chat in its original untrimmed form. E.g. "
     * Declined Draw  Request!! " trims to the decline phrase.
     */
    private void parseMessage(String message) {
        String trimmed = message.trim();
        if ("Asking for  Draw!?".equals(trimmed) || "Asking for without result moves Draw!?".equals(trimmed)
                || "Asking for Threefold repetition Draw!?".equals(trimmed)) {
            mCallback.onDrawRequestReceived(SDKGameResultMethod.drawMethod(trimmed));
            return;
        }
        if ("Declined Draw  Request!!".equals(message.trim())) {
            mCallback.onDrawRequestDeclined();
            return;
        }
        for (EmojiChat chat : EmojiChat.values()) {
            if (chat.description().equalsIgnoreCase(message.trim())) {
                mCallback.onEmojiReceived(chat);
                return;
            }
        }
        mCallback.onChatMessageReceived(message);
    }

    /**
     * waitingTimer is cancelled but keeps its reference, so a later startWaitingTimer call returns
     * without scheduling.
     */
    private void removeListeners() {
        if (waitingTimer != null) {
            waitingTimer.cancel();
        }
        stopMyMoveWaitingTimer();
        stopOpponentMoveWaitingTimer();
        stopMyMoveAckWaitingTimer();
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * Armed by sendMove: if the opponent's snapshot does not acknowledge my move within
     * ownMoveAckWaitingTime ms, the network check decides between opponent-left and network-lost.
     * onDataChange cancels it indirectly through startOpponentMoveWaitingTimer once the ack
     * arrives.
     */
    private void startMyMoveAckWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveAckTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveAckWaitingTime(), 1000) {

                @Override
                public void onTick(long millis) {
                    // Nothing to do
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Ack");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * My turn clock: each 1000 ms tick is forwarded to the callback for display, and running out
     * tears the room down and reports quitGame, even when the game is marked finished.
     */
    private void startMyMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveWaitingTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveWaitingTime(), 1000) {

                @Override
                public void onFinish() {
                    GamePlayCallback callback = mCallback;
                    mCallback = null;
                    destroyRoomImmediately();
                    if (callback != null) {
                        callback.quitGame();
                    }
                }

                @Override
                public void onTick(long millis) {
                    if (mCallback != null) {
                        mCallback.onTick(millis);
                    }
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * Started once my move is acknowledged or when the opponent moves first; expiry triggers the
     * same network check as a missing ack, tagged "Opp".
     */
    private void startOpponentMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            opponentMoveWaitingTimer = new CountDownTimer(SDKRemoteConfigHelper.opponentMoveWaitingTime(), 1000) {

                @Override
                public void onTick(long millis) {
                    // Nothing to do
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Opp");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * Handshake timeout on a java.util.Timer background thread, armed at most once while the
     * reference is set. mCallback and isOpponentReady are checked on the timer thread and again
     * after the hop to the main thread, because the opponent may become ready in between.
     */
    private void startWaitingTimer() {
        if (waitingTimer != null) {
            return;
        }
        waitingTimer = new Timer();
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mCallback == null || isOpponentReady) {
                        return;
                    }
                    // Cancelling and clearing before posting keeps this task from being handled
                    // twice and lets a fresh timer be scheduled later.
                    waitingTimer.cancel();
                    waitingTimer = null;
                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback == null || isOpponentReady) {
                                return;
                            }
                            handleOpponentLeft();
                        }
                    });
                } catch (Exception e) {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(), e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    /**
     * The reference is kept after cancel; each start method cancels this before creating a new
     * instance.
     */
    private void stopMyMoveAckWaitingTimer() {
        try {
            if (myMoveAckTimer != null) {
                myMoveAckTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    private void stopMyMoveWaitingTimer() {
        try {
            if (myMoveWaitingTimer != null) {
                myMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    private void stopOpponentMoveWaitingTimer() {
        try {
            if (opponentMoveWaitingTimer != null) {
                opponentMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * Clearing the field makes onStart build a new receiver. Android throws when unregistering a
     * receiver that was never registered, e.g. when onStart skipped registration because the
     * activity was finishing; that exception is only logged.
     */
    private void unregisterNetworkChangeReceiver() {
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    /**
     * The animated hide is used only for a user-driven close while the emoji popup root is
     * present; otherwise the popup is removed directly.
     */
    @Override
    public void closeChat(ViewGroup parentViewGroup, boolean clickHide, CommonCallback commonCallback) {
        if (clickHide && parentViewGroup.findViewById(R.id.clEmojiPopupRoot) != null) {
            PopupViewUtils.hidePopupViewWithAnimation(parentViewGroup,
                    parentViewGroup.findViewById(R.id.clEmojiPopupRoot), commonCallback);
        } else {
            PopupViewUtils.hidePopupView(parentViewGroup, commonCallback);
        }
    }

    @Override
    public void closeOpponentInfo(ViewGroup parentViewGroup, boolean clickHide,
                                              CommonCallback commonCallback) {
        PopupViewUtils.hidePopupView(parentViewGroup, commonCallback);
    }

    @Override
    public String getDraftedMessage() {
        return draftedMessage;
    }

    @Override
    public boolean isGZIPEnabled() {
        return false;
    }

    /**
     * Ownership is decided by comparing uids, so the match room's owner info must be non-null.
     */
    @Override
    public boolean isOwner() {
        return mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid());
    }

    /**
     * firstTurn 1 means the owner moves first and 2 means the joiner does; e.g. a joiner with
     * firstTurn 2 gets true, an owner with firstTurn 2 gets false.
     */
    @Override
    public boolean isTossWon() {
        if (isOwner()) {
            return mMatchRoom.getFirstTurn() == 1;
        } else {
            return mMatchRoom.getFirstTurn() == 2;
        }
    }

    /**
     * The room is written back inactive with mPlayerId passed to setActive; the other side's
     * onDataChange compares getQuitterId against its own id and reports opponentLeft. gameRef
     * moves to expiredGameRef so a later destroyRoomImmediately deletes the record. If no active
     * room is held, gameRef stays and nothing is written.
     */
    @Override
    public void leaveGame() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoom != null && mGameRoom.isActive()) {
                mGameRoom.setActive(false, mPlayerId);
                gameRef.setValue(mGameRoom);
                expiredGameRef = gameRef;
                gameRef = null;
            }
        }
        removeListeners();
    }

    /**
     * Requires that a room has been seen or created first; before that mGameRoom is null.
     */
    @Override
    public long matchStartTime() {
        return mGameRoom.getCreationDateLong();
    }

    /**
     * The avatar of the signed-in user is copied into the match room's own PlayerInfo when avatars
     * are supported and the slot has none, so this mutates the shared match room before caching
     * the lite profile.
     */
    @Override
    public PlayerProfile myInfo() {
        if (myInfo != null) {
            return myInfo;
        }
        PlayerInfo myPlayerInfo;
        if (isOwner()) {
            myPlayerInfo = mMatchRoom.getOwnerPlayerInfo();
        } else {
            myPlayerInfo = mMatchRoom.getJoinerPlayerInfo();
        }
        if (SelriVioSDK.getInstance().getClient().isAvatarSupported()
                && SDKUiUtils.isEmpty(myPlayerInfo.getAvatarId())) {
            myPlayerInfo.setAvatarId(SelriVioSDK.getInstance().getUser().getAvatarId());
        }
        myInfo = myPlayerInfo.buildPlayerInfoLite();
        return myInfo;
    }

    /**
     * A cancelled listener ends the game through the error path; isGameFinished suppresses the
     * callback.
     */
    @Override
    public synchronized void onCancelled(@NonNull DatabaseError error) {
        SDKLoggingHelper.log("GameManager", "Cancelled: " + error.getMessage());
        handleRoomError();
    }

    @Override
    public synchronized void onDataChange(@NonNull DataSnapshot snapshot) {
        // A deleted record arrives as a null value and is turned into a null room.
        GameRoom gameRoom = snapshot.getValue() == null ? null : snapshot.getValue(GameRoom.class);
        // A vanished record after an active room was seen means the other side deleted it, so it
        // counts as the opponent leaving; before any room is seen, or after it went inactive, it
        // is ignored.
        if (gameRoom == null) {
            if (mGameRoom == null || mCallback == null || !mGameRoom.isActive()) {
                return;
            }
            handleOpponentLeft();
            return;
        }
        // Ignored after the game ended, and during the handshake while neither side has written
        // its info yet.
        if (mCallback == null || (!isOpponentReady && gameRoom.getOwnerPlayerInfo() == null &&
                gameRoom.getJoinerPlayerInfo() == null)) {
            return;
        }
        if (!gameRoom.isActive()) {
            // A null gameRef means leaveGame already ran here, so this is the echo of our own
            // inactive write.
            if (gameRef == null) {
                return;
            }
            mGameRoom = gameRoom;
            // An empty quitter id gives no reason, so the network check decides; our own id as
            // quitter is ignored.
            if (gameRoom.getQuitterId() == null || gameRoom.getQuitterId().isEmpty()) {
                checkNetworkForOpponentLeft("inactive");
            } else if (!gameRoom.getQuitterId().equals(mPlayerId)) {
                handleOpponentLeft();
            }
            return;
        }
        // The room's creation time is stored as server time for other code that reads the
        // preference; zero or negative values are skipped.
        if (gameRoom.getCreationDateLong() > 0) {
            PrefDao.saveLongVal(mActivity, "pref_server_time",
                    gameRoom.getCreationDateLong());
        }
        // Each side writes only its own slot and becomes ready once the other slot is filled. E.g.
        // the owner creates the room with owner info; the joiner sees its slot empty and writes
        // it; on the next snapshot both see two slots and call onOpponentReady. The turn timer is
        // restarted on every handshake snapshot.
        if (!isOpponentReady) {
            if (isOwner()) {
                if (gameRoom.getOwnerPlayerInfo() == null) {
                    gameRoom.setOwnerPlayerInfo(mMatchRoom.getOwnerPlayerInfo());
                    gameRef.setValue(gameRoom);
                } else if (gameRoom.getJoinerPlayerInfo() != null) {
                    onOpponentReady();
                }
            } else {
                if (gameRoom.getJoinerPlayerInfo() == null) {
                    gameRoom.setJoinerPlayerInfo(mMatchRoom.getJoinerPlayerInfo());
                    gameRef.setValue(gameRoom);
                } else if (gameRoom.getOwnerPlayerInfo() != null) {
                    onOpponentReady();
                }
            }
            mGameRoom = gameRoom;
            if (isTossWon()) {
                startMyMoveWaitingTimer();
            } else {
                startOpponentMoveWaitingTimer();
            }
            return;
        }

        // Only the receiver acknowledges: the opponent's unacknowledged move is flagged, written
        // back, starts my clock and is delivered. For my own move, the change from unacknowledged
        // in mGameRoom to acknowledged in the snapshot fires onMoveSent once and starts the
        // opponent's clock.
        if (gameRoom.getMoveBody() != null) {
            if (!gameRoom.getSenderId().equals(mPlayerId)) {
                if (!gameRoom.isAcknowledged()) {
                    gameRoom.setAcknowledged(true);
                    gameRef.setValue(gameRoom);
                    startMyMoveWaitingTimer();
                    mCallback.onMoveReceived(gameRoom.getMoveBody());
                }
            } else {
                if (gameRoom.isAcknowledged() && !mGameRoom.isAcknowledged()) {
                    startOpponentMoveWaitingTimer();
                    mCallback.onMoveSent();
                }
            }
        }
        // Chat is handled only from the opponent and then cleared in the record, so the same
        // message is not delivered again on later snapshots.
        if (gameRoom.getChatMessage() != null && !gameRoom.getChatMessage().isEmpty()
                && gameRoom.getChatSenderId() != null && !gameRoom.getChatSenderId().equals(mPlayerId)) {
            parseMessage(gameRoom.getChatMessage());
            gameRoom.setChatMessage(null, null);
            gameRef.setValue(gameRoom);
        }

        mGameRoom = gameRoom;
    }

    /**
     * The callback is cleared first so that leaving and teardown report nothing. The room is
     * marked left only while still active and unfinished; after leaveGame, destroyRoomImmediately
     * deletes the record through expiredGameRef.
     */
    @Override
    public void onDestroy() {
        mCallback = null;
        unregisterNetworkChangeReceiver();
        if (gameRef != null && mGameRoom != null && mGameRoom.isActive() && !isGameFinished) {
            leaveGame();
        }
        destroyRoomImmediately();
    }

    /**
     * Registration is skipped while the activity is finishing or destroyed. On Android 13
     * (TIRAMISU) and later an export flag is passed with registerReceiver, here
     * RECEIVER_NOT_EXPORTED; older versions use the two-argument call.
     */
    @Override
    public void onStart() {
        try {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (networkChangeReceiver == null) {
                    networkChangeReceiver = new NetworkChangeReceiver();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mActivity.registerReceiver(networkChangeReceiver,
                            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mActivity.registerReceiver(networkChangeReceiver,
                            new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                }
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    @Override
    public void onStop() {
        unregisterNetworkChangeReceiver();
    }

    @Override
    public View openChat(ViewGroup rootView, int offsetX, int offsetY) {
        // mCallback is passed as is and may be null after the game ended.
        return SDKUiUtils.showEmojiPopup(rootView, mActivity, mCallback, offsetX, offsetY);
    }

    @Override
    public View openChat(ViewGroup rootView) {
        return SDKUiUtils.showEmojiPopup(rootView, mActivity, mCallback);
    }

    /**
     * After the game ended, the given window is returned unchanged and no chat window is shown.
     */
    @Override
    public PopupWindow openLandscapeChat(PopupWindow alignmentDrawer, View anchorView) {
        if (mCallback != null) {
            return SDKUiUtils.showLandscapeEmojiWindow(alignmentDrawer, mActivity, anchorView,
                    mCallback);
        }
        return alignmentDrawer;
    }

    /**
     * The popup is built once, bound to the opponent uid; calling opponentInfo() there also fills
     * the opponentInfo field passed to show.
     */
    @Override
    public View openOpponentInfoPopup(ViewGroup parentViewGroup) {
        if (playerProfilePopup == null) {
            playerProfilePopup = new PlayerProfilePopup(mActivity,
                    SelriVioSDK.getInstance().getClientCallback().sdkTheme(), parentViewGroup,
                    opponentInfo().getUid(), mMatchRoom.getGameVariant(), "game");
        }
        return playerProfilePopup.show(opponentInfo, null);
    }

    /**
     * The opponent is the other role's slot in the match room, converted once and cached.
     */
    @Override
    public PlayerProfile opponentInfo() {
        if (opponentInfo != null) {
            return opponentInfo;
        }
        PlayerInfo opponentPlayerInfo;
        if (isOwner()) {
            opponentPlayerInfo = mMatchRoom.getJoinerPlayerInfo();
        } else {
            opponentPlayerInfo = mMatchRoom.getOwnerPlayerInfo();
        }
        opponentInfo = opponentPlayerInfo.buildPlayerInfoLite();
        return opponentInfo;
    }

    @Override
    public long opponentMoveWaitingTime() {
        return SDKRemoteConfigHelper.opponentMoveWaitingTime();
    }

    @Override
    public long ownMoveWaitingTime() {
        return SDKRemoteConfigHelper.ownMoveWaitingTime();
    }

    /**
     * When the opponent's sv is positive, player infos and the move body are removed from the
     * stored room before writing, so the write carries the chat and not those fields; they stay
     * cleared in mGameRoom for later writes. With sv 0 the full room is written.
     */
    @Override
    public void sendChatMessage(String message) {
        draftedMessage = null;
        if (gameRef != null && mGameRoom != null) {
            if (opponentInfo().getSv() > 0) {
                mGameRoom.setOwnerPlayerInfo(null);
                mGameRoom.setJoinerPlayerInfo(null);
                mGameRoom.setMoveBody(null);
            }
            mGameRoom.setChatMessage(mPlayerId, message);
            gameRef.setValue(mGameRoom);
        }
    }

    /**
     * The same sv rule applies, clearing player infos and chat instead. After the write, the ack
     * timer waits for the opponent to acknowledge this move.
     */
    @Override
    public void sendMove(String body) {
        if (gameRef != null && mGameRoom != null) {
            if (opponentInfo().getSv() > 0) {
                mGameRoom.setOwnerPlayerInfo(null);
                mGameRoom.setJoinerPlayerInfo(null);
                mGameRoom.setChatMessage(null, null);
            }
            mGameRoom.setMoveBody(mPlayerId, body);
            gameRef.setValue(mGameRoom);
            startMyMoveAckWaitingTimer();
        }
    }

    @Override
    public void setDraftedMessage(String message) {
        draftedMessage = message;
    }

    /**
     * Only stores the flag; it takes effect in the end paths and in onDestroy.
     */
    @Override
    public void setGameFinished(boolean gameFinished) {
        isGameFinished = gameFinished;
    }

    /**
     * Only the player who moves first creates the record with its own slot filled; e.g. an owner
     * with firstTurn 2 writes nothing and waits for the joiner's room. Then it saves the game id,
     * arms the handshake timeout and registers the network receiver.
     */
    @Override
    public void startGame() {
        if (mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid())) {
            if (mMatchRoom.getFirstTurn() == 1) {
                mGameRoom = new GameRoom(mMatchRoom.getOwnerPlayerInfo(), null);
                gameRef.setValue(mGameRoom);
            }
        } else if (mMatchRoom.getFirstTurn() == 2) {
            mGameRoom = new GameRoom(null, mMatchRoom.getJoinerPlayerInfo());
            gameRef.setValue(mGameRoom);
        }
        PrefDao.saveStringVal(mActivity, "pref_last_saved_game_id", mMatchRoom.getGameId());
        startWaitingTimer();
        onStart();
    }

    /**
     * A disconnect broadcast is not final: it probes up to networkCheckCounter times, sleeping
     * networkCheckDelay ms before each probe, and reports network-lost on the main thread only if
     * every probe fails. E.g. success on the second probe leaves counter at 3, so the event is
     * tagged "_3".
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }
            try {
                if (!SDKNetworkHelper.isConnected(context)) {
                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                            "NetworkChange_NotConnected", "NetworkChange_NotConnected");
                    CustomThreadPoolExecutor.threadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean googleAccessible = false;
                                int counter = 1;
                                while (counter <= SDKRemoteConfigHelper.networkCheckCounter() && !googleAccessible) {
                                    Thread.sleep(SDKRemoteConfigHelper.networkCheckDelay());
                                    googleAccessible = SDKNetworkHelper.isGoogleAvailable();
                                    counter++;
                                }
                                if (googleAccessible) {
                                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                                            "NetworkChange_GoogleAvailable", "NetworkChange_GoogleAvailable_" + counter);
                                } else {
                                    CustomThreadPoolExecutor.mainThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                                                    "NetworkChange_GoogleNotAvailable", "NetworkChange_GoogleNotAvailable_");
                                            handleNetworkLost();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
                            }
                        }
                    });
                } else {
                    SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost",
                            "NetworkChange_Connected", "NetworkChange_Connected");
                }
            } catch (Throwable e) {
                SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(),
                        e instanceof Exception ? (Exception) e : new Exception(e));
            }
        }
    }
}
