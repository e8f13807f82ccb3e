/*
 * Keeps a two-player turn-based match in sync through one realtime-database node that holds a
 * GameRoomV3 as gzip-compressed, Base64-encoded JSON. The constructor attaches this object as the
 * node's value listener, and startGame writes the first room, arms the startup waiting timer and
 * registers the connectivity receiver. Each snapshot goes through onDataChange, which runs a
 * handshake in which each side writes its own player info, then exchanges moves with an
 * acknowledgement flag and passes chat. Countdown timers and connectivity checks lead into
 * handleNetworkLost, handleOpponentLeft or handleRoomError. Each of these detaches mCallback
 * before tearing down, so a later handler finds no callback and stays silent.
 */
package com.selrivio.sdk.client.multiplayer.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.R;
import com.selrivio.inappmarket.ui.network.NetworkManager;
import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.callback.GamePlayCallback;
import com.selrivio.sdk.callback.ServerTimeCallback;
import com.selrivio.sdk.client.multiplayer.quickmatch.joiner.QuickMatchRoomJoiner;
import com.selrivio.sdk.client.profile.PlayerProfilePopup;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.EmojiChat;
import com.selrivio.sdk.entity.GameRoomV3;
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
import com.selrivio.sdk.utils.SDKConstants;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.selrivio.sdk.utils.SDKUiUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Being a ValueEventListener lets Firebase call onDataChange and onCancelled for gameRef; both are
 * synchronized, so one snapshot is handled at a time.
 */
public class GamePlayManagerV3 implements ValueEventListener, GamePlayManagerInterface {
    private PlayerProfilePopup playerProfilePopup;
    private final Activity mActivity;
    private GamePlayCallback mCallback;
    private final String mPlayerId;
    private DatabaseReference gameRef;
    /**
     * Holds the room node after leaveGame has detached gameRef, so a later destroyRoomImmediately
     * can still delete the node.
     */
    private DatabaseReference expiredGameRef;
    /**
     * The last room state this side accepted or created; onDataChange compares its ack flag with
     * the next snapshot, and sendMove and sendChatMessage change and rewrite it.
     */
    private GameRoomV3 mGameRoomV3;
    private final MatchRoom mMatchRoom;
    private PlayerProfile myInfo;
    private PlayerProfile opponentInfo;
    /**
     * Switches onDataChange from the handshake branch to the move branch; the waitingTimer thread
     * also reads it.
     */
    private boolean isOpponentReady;
    private CountDownTimer myMoveWaitingTimer;
    private CountDownTimer opponentMoveWaitingTimer;
    /**
     * While true, no opponentLeft or onError notice is sent, and onDestroy does not mark the room
     * as left.
     */
    private boolean isGameFinished = false;
    private String draftedMessage;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Runs between sending a move and seeing the opponent's ack; it expires into a connectivity
     * check.
     */
    private CountDownTimer myMoveAckTimer;
    /**
     * A java.util.Timer rather than a CountDownTimer, so its task runs on a background thread.
     */
    private Timer waitingTimer;

    public GamePlayManagerV3(Activity activity, String playerId, MatchRoom matchRoom, GamePlayCallback gamePlayCallback) {
        mPlayerId = playerId;
        mMatchRoom = matchRoom;
        mCallback = gamePlayCallback;
        mActivity = activity;
        // The listener is attached here, before startGame, so snapshots can arrive as soon as the
        // manager exists.
        gameRef = SDKRemoteDatabaseHelper.gameRoomRecord(matchRoom.getGameId());
        gameRef.addValueEventListener(this);
        // Created here but registered only in onStart.
        networkChangeReceiver = new NetworkChangeReceiver();
    }

    /**
     * Tells this device's own connectivity loss apart from the opponent going silent. The
     * reachability probe does network I/O, so it runs on the pool, and its outcome is handled on
     * the main thread. The type prefixes the analytics label; for example, "Ack" with a reachable
     * network gives "Ack_checkNetwork_Connected" and then handleOpponentLeft.
     */
    private void checkNetworkForOpponentLeft(String type) {
        try {
            CustomThreadPoolExecutor.threadPoolExecutor.execute(() -> {
                boolean isGoogleAvailable = SDKNetworkHelper.isGoogleAvailable();
                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                    if (isGoogleAvailable) {
                        SDKAnalyticsCommon.sendEvent(
                                "SDK_ConnectionLost",
                                type + "_checkNetwork_Connected",
                                "checkNetwork_Connected"
                        );
                        handleOpponentLeft();
                    } else {
                        SDKAnalyticsCommon.sendEvent("SDK_ConnectionLost", type + "_checkNetwork_NotConnected",
                                "checkNetwork_NotConnected");
                        handleNetworkLost();
                    }
                });
            });
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
        }
    }

    private final Gson gson = new Gson();

    /**
     * Serializes the room with Gson, gzips the UTF-8 bytes and Base64-encodes them with
     * Base64.DEFAULT, which inserts line breaks. A null room returns null; a null passed to
     * setValue deletes the node, and destroyRoomImmediately relies on that.
     */
    public static String compressGameRoomV3(GameRoomV3 gameRoomV3) {
        if (gameRoomV3 == null) {
            return null;
        }

        String json = new Gson().toJson(gameRoomV3);

        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(json.getBytes("UTF-8"));
            // The stream is closed before toByteArray so the gzip trailer is flushed; without it
            // the output would be a truncated gzip stream.
            gzipStream.close();

            byte[] compressedBytes = byteStream.toByteArray();
            return Base64.encodeToString(compressedBytes, Base64.DEFAULT);
        } catch (IOException e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Reverses compressGameRoomV3: Base64, then gunzip, then UTF-8 text, then Gson. It returns
     * null on an IOException, and onDataChange treats that as the opponent leaving when the room
     * was active.
     */
    private GameRoomV3 decodeCompressedGameRoomV3(DataSnapshot gameDataSnapshot) {
        try {
            byte[] compressedBytes = Base64.decode(gameDataSnapshot.getValue(String.class), Base64.DEFAULT);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(compressedBytes);
            GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
            InputStreamReader inputStreamReader = new InputStreamReader(gzipStream, "UTF-8");

            StringBuilder stringBuilder = new StringBuilder();
            char[] buffer = new char[1024];
            int bytesRead;
            // read returns -1 at end of stream, so the > 0 test ends the loop.
            while ((bytesRead = inputStreamReader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, bytesRead);
            }
            inputStreamReader.close();
            gzipStream.close();

            return gson.fromJson(stringBuilder.toString(), GameRoomV3.class);
        } catch (IOException e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * Covers two cases. If this side is still attached, it removes the listener and deletes the
     * node through postData(null), but only when a room was ever seen. If leaveGame already handed
     * the node to expiredGameRef, it deletes that node instead. In both cases it then stops all
     * timers and the receiver. postData(null) skips the server-time step because the room is null.
     */
    private void destroyRoomImmediately() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if(mGameRoomV3 != null) {
                postData(null);
                gameRef = null;
            }
        } else if (expiredGameRef != null) {
            expiredGameRef.setValue(null);
            expiredGameRef = null;
        }
        removeListeners();
    }

    /**
     * The callback is captured and cleared before teardown, so timers or handlers that fire during
     * or after it find no callback. Unlike the two handlers below, this one notifies even when the
     * game is already finished.
     */
    private void handleNetworkLost() {
        GamePlayCallback capturedCallback = mCallback;
        mCallback = null;

        destroyRoomImmediately();

        // Notify ONLY if we were connected to a callback
        if (capturedCallback != null) {
            capturedCallback.onNetworkLost();
        }
    }

    private void handleOpponentLeft() {
        GamePlayCallback capturedCallback = mCallback;
        mCallback = null;

        destroyRoomImmediately();

        // Notify ONLY if we had a valid callback and the game wasn't already finished normally
        if (capturedCallback != null && !isGameFinished) {
            capturedCallback.opponentLeft();
        }
    }

    private void handleRoomError() {
        GamePlayCallback capturedCallback = mCallback;
        mCallback = null;

        destroyRoomImmediately();

        if (capturedCallback != null && !isGameFinished) {
            capturedCallback.onError();
        }
    }

    /**
     * Reached from the handshake once both players' info is in the room. It cancels the startup
     * timer and records the opponent as a recent player. It calls mCallback directly, which is
     * safe only because onDataChange has already checked that mCallback is not null.
     */
    private void onOpponentReady() {
        isOpponentReady = true;
        stopWaitingTimer();
        mCallback.opponentReady();
        PlayerInfo opponentPlayerInfo = isOwner() ? mMatchRoom.getJoinerPlayerInfo() : mMatchRoom.getOwnerPlayerInfo();
        PlayerDao.insertRecentPlayer(null, opponentPlayerInfo.buildRecentPlayerInfo());
    }

    /**
     * The chat field also carries control messages. The three draw-request phrases are matched
     * exactly and case-sensitively after trimming, including their double spaces. Next comes the
     * decline phrase, then emoji descriptions ignoring case. Anything else is delivered as
     * ordinary chat text.
     */
    private void parseMessage(String chatMsg) {
        String message = chatMsg.trim();
        if ("Asking for  Draw!?".equals(message)
                || "Asking for without result moves Draw!?".equals(message)
                || "Asking for Threefold repetition Draw!?".equals(message)) {
            mCallback.onDrawRequestReceived(SDKGameResultMethod.drawMethod(message));
            return;
        } else if ("Declined Draw  Request!!".equals(chatMsg.trim())) {
            mCallback.onDrawRequestDeclined();
            return;
        }

        for (EmojiChat emojiChat : EmojiChat.values()) {
            if (emojiChat.description().equalsIgnoreCase(chatMsg.trim())) {
                mCallback.onEmojiReceived(emojiChat);
                return;
            }
        }
        mCallback.onChatMessageReceived(chatMsg);
    }

    private void postData(GameRoomV3 gameRoomV3) {
        // A room whose ct is 0 first gets the server time stamped into it, asynchronously, and
        // only then is written. That stamp is what matchStartTime returns later.
        if (gameRoomV3 != null && gameRoomV3.getCt() == 0) {

            SDKRemoteDatabaseHelper.getServerTime(new ServerTimeCallback() {
                @Override
                public void onFailed() {
                    handleNetworkLost();
                }

                @Override
                public void onSuccess(long serverTime) {
                    if (serverTime > 0) {
                        gameRoomV3.setCt(serverTime);
                            // gameRef is checked again because leaveGame or destroyRoomImmediately
                            // may have nulled it while the server-time request was pending; in
                            // that case the write is dropped.
                            if (gameRef != null) {
                                gameRef.setValue(compressGameRoomV3(gameRoomV3));
                            }

                    } else {
                        // A server time that is zero or negative is treated the same way as a
                        // failed request.
                        handleNetworkLost();
                    }
                }
            });
            return;
        }
        // This direct path dereferences gameRef without a check, so it needs gameRef to still be
        // set.
        gameRef.setValue(compressGameRoomV3(gameRoomV3));
    }

    /**
     * The field is swapped to a local and nulled first, so a second stop does nothing and
     * startWaitingTimer's guard lets a new timer start.
     */
    private void stopWaitingTimer() {
        Timer timer = waitingTimer;
        waitingTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops all four timers and unregisters the receiver. If unregisterReceiver throws, for
     * example because the receiver was never registered, the field keeps its value.
     */
    private void removeListeners() {
        stopWaitingTimer();
        stopMyMoveWaitingTimer();
        stopOpponentMoveWaitingTimer();
        stopMyMoveAckWaitingTimer();

        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    /**
     * Armed by sendMove. Like the other two move timers, it first cancels all three, so only one
     * of them runs at a time. The 1000 ms tick does nothing; only expiry matters. It is cancelled
     * when onDataChange sees the ack and starts the opponent timer.
     */
    private void startMyMoveAckWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveAckTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveAckWaitingTime(), 1000) {
                @Override
                public void onTick(long timeRemaining) {
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Ack");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    /**
     * This player's turn countdown; every one-second tick is passed to the callback for display.
     */
    private void startMyMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            myMoveWaitingTimer = new CountDownTimer(SDKRemoteConfigHelper.ownMoveWaitingTime(), 1000) {
                @Override
                public void onTick(long timeRemaining) {
                    if (mCallback != null) {
                        mCallback.onTick(timeRemaining);
                    }
                }

                @Override
                public void onFinish() {
                    // When the opponent's sv is at least TIMEOUT_BOT_MOVE_SUPPORTED_VERSION and
                    // the device is connected, the expiry goes to onTimeout and the room stays
                    // open. Otherwise the room is destroyed and the app is told to quit.
                    if (opponentInfo().getSv() >= SDKConstants.TIMEOUT_BOT_MOVE_SUPPORTED_VERSION && NetworkManager.INSTANCE.isConnected()) {
                        if (mCallback != null) {
                            mCallback.onTimeout();
                        }
                    } else {
                        GamePlayCallback callback = mCallback;
                        mCallback = null;
                        destroyRoomImmediately();

                        if (callback != null) {
                            callback.quitGame();
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    /**
     * The opponent's turn. The duration gains the configured extra time when the opponent's sv
     * supports timeout handling; for example, settings of 30000 and 5000 give a 35000 ms timer.
     * Expiry leads to a connectivity check.
     */
    private void startOpponentMoveWaitingTimer() {
        try {
            stopMyMoveAckWaitingTimer();
            stopMyMoveWaitingTimer();
            stopOpponentMoveWaitingTimer();
            long timerDuration = opponentInfo().getSv() >= SDKConstants.TIMEOUT_BOT_MOVE_SUPPORTED_VERSION ? SDKRemoteConfigHelper.opponentMoveWaitingTime() + SDKRemoteConfigHelper.opponentMoveWaitingExtraTime()
                    : SDKRemoteConfigHelper.opponentMoveWaitingTime();
            opponentMoveWaitingTimer = new CountDownTimer(timerDuration, 1000) {
                @Override
                public void onTick(long timeRemaining) {
                }

                @Override
                public void onFinish() {
                    checkNetworkForOpponentLeft("Opp");
                }
            }.start();
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    private void startWaitingTimer() {
        // Ensures only one startup timer exists; a second startGame does not reset the deadline.
        if (waitingTimer != null) {
            return;
        }
        waitingTimer = new Timer();
        // A one-shot task that fires once, waitingTime() milliseconds after scheduling.
        waitingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // This runs on the Timer thread. It ends the game only when the callback is
                    // still attached and the opponent never became ready; the handling is posted
                    // to the main thread, where readiness is checked again.
                    if (mCallback != null && !isOpponentReady) {
                        CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                            // Checked again on the main thread, because onOpponentReady may have
                            // run between the Timer thread's check and this post.
                            if (!isOpponentReady) {
                                handleOpponentLeft();
                            }
                        });
                    }
                } catch (Exception e) {
                    SDKLoggingHelper.logException(QuickMatchRoomJoiner.class.getSimpleName(), e);
                }
            }
        }, SDKRemoteConfigHelper.waitingTime());
    }

    /**
     * These stop methods cancel their timer but keep the reference; cancelling a timer that is
     * already finished or cancelled is harmless.
     */
    private void stopMyMoveAckWaitingTimer() {
        try {
            if (myMoveAckTimer != null) {
                myMoveAckTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    private void stopMyMoveWaitingTimer() {
        try {
            if (myMoveWaitingTimer != null) {
                myMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    private void stopOpponentMoveWaitingTimer() {
        try {
            if (opponentMoveWaitingTimer != null) {
                opponentMoveWaitingTimer.cancel();
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    /**
     * Used by onStop and onDestroy. Because the field is nulled, onStart creates a new receiver
     * before it registers again.
     */
    private void unregisterNetworkChangeReceiver() {
        try {
            if (networkChangeReceiver != null) {
                mActivity.unregisterReceiver(networkChangeReceiver);
                networkChangeReceiver = null;
            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }

    /**
     * Always true, matching the compressed string format this class reads and writes.
     */
    @Override
    public boolean isGZIPEnabled(){
        return true;
    }

    /**
     * The animated hide is used only when the emoji popup root is actually inside parent;
     * otherwise the popup is hidden immediately.
     */
    @Override
    public void closeChat(ViewGroup parent, boolean animated, CommonCallback commonCallback) {
        if (animated && parent.findViewById(R.id.clEmojiPopupRoot) != null) {
            PopupViewUtils.hidePopupViewWithAnimation(parent, parent.findViewById(R.id.clEmojiPopupRoot), commonCallback);
        } else {
            PopupViewUtils.hidePopupView(parent, commonCallback);
        }
    }

    @Override
    public void closeOpponentInfo(ViewGroup parent, boolean animated, CommonCallback commonCallback) {
        PopupViewUtils.hidePopupView(parent, commonCallback);
    }

    @Override
    public String getDraftedMessage() {
        return draftedMessage;
    }

    /**
     * The owner is whichever player's uid matches the match room's owner info.
     */
    @Override
    public boolean isOwner() {
        return mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid());
    }

    @Override
    public boolean isTossWon() {
        // firstTurn 1 means the owner moves first and 2 means the joiner does; for example, the
        // joiner with firstTurn 2 gets true, and the owner with firstTurn 2 gets false.
        return isOwner() ? (mMatchRoom.getFirstTurn() == 1) : (mMatchRoom.getFirstTurn() == 2);
    }

    /**
     * The listener is removed before the room is marked inactive with this player's id, so the own
     * write does not come back here. The reference moves to expiredGameRef so a later
     * destroyRoomImmediately deletes the node. If the room is already inactive or absent, only the
     * listener and local timers are removed.
     */
    @Override
    public void leaveGame() {
        if (gameRef != null) {
            gameRef.removeEventListener(this);
            if (mGameRoomV3 != null && mGameRoomV3.isAct()) {
                mGameRoomV3.setAct(false, mPlayerId);
                postData(mGameRoomV3);
                expiredGameRef = gameRef;
                gameRef = null;
            }
        }
        removeListeners();
    }

    /**
     * Returns the server-stamped ct of the current room, so a room must have been received or
     * created first.
     */
    @Override
    public long matchStartTime() {
        return mGameRoomV3.getCt();
    }

    /**
     * Built once and cached. When the client supports avatars and the match info has no avatar id,
     * the signed-in user's avatar is written into the match room's player info before the lite
     * profile is built.
     */
    @Override
    public PlayerProfile myInfo() {
        if (myInfo != null) {
            return myInfo;
        } else {
            PlayerInfo playerInfo = isOwner() ? mMatchRoom.getOwnerPlayerInfo() : mMatchRoom.getJoinerPlayerInfo();
            if (SelriVioSDK.getInstance().getClient().isAvatarSupported() && SDKUiUtils.isEmpty(playerInfo.getAvatarId())) {
                playerInfo.setAvatarId(SelriVioSDK.getInstance().getUser().getAvatarId());
            }
            myInfo = playerInfo.buildPlayerInfoLite();
            return myInfo;
        }
    }

    @Override
    public synchronized void onCancelled(@NonNull DatabaseError databaseError) {
        // Any cancellation of the listener, such as a permission error, ends the room through
        // handleRoomError.
        SDKLoggingHelper.log("GameManager", "Cancelled: " + databaseError.getMessage());
        handleRoomError();
    }

    @Override
    public synchronized void onDataChange(@NonNull DataSnapshot snapshot) {
        // A deleted node (null value) is ignored here; teardown is driven by timers or by the
        // inactive flag.
        if (snapshot.getValue() != null) {
            GameRoomV3 gameRoom = decodeCompressedGameRoomV3(snapshot);
            // An undecodable payload in a room that was active is treated as the opponent having
            // left.
            if (gameRoom == null && mGameRoomV3 != null && mCallback != null && mGameRoomV3.isAct()) {
                handleOpponentLeft();
                return;
            }

            // The room is processed only when it decoded, a callback is attached, and either the
            // handshake is done or at least one player's info is present.
            if (gameRoom != null && mCallback != null && (isOpponentReady || gameRoom.getOpi() != null || gameRoom.getJpi() != null)) {
                if (gameRoom.isAct()) {
                    if (gameRoom.getCt() > 0) {
                        PrefDao.saveLongVal(mActivity,"pref_server_time", gameRoom.getCt());
                    }
                    if (isOpponentReady) {
                        // A move whose sender si is not this player is the opponent's. The first
                        // time it arrives without ack, this side sets ack, writes it back so the
                        // sender sees the acknowledgement, starts its own turn timer and delivers
                        // the move. The echo of that write arrives with ack already set and is
                        // ignored.
                        if (gameRoom.getMb() != null) {
                            // check Own move received;
                            if (!gameRoom.getSi().equals(mPlayerId)) {
                                if (!gameRoom.isAck()) {
                                    gameRoom.setAck(true);
                                    postData(gameRoom);
                                    startMyMoveWaitingTimer();
                                    mCallback.onMoveReceived(gameRoom.getMb());
                                }
                            } else if (gameRoom.isAck() && !mGameRoomV3.isAck()) {
                                startOpponentMoveWaitingTimer();
                                mCallback.onMoveSent();
                            }
                        }

                        // check chat message received;
                        if (gameRoom.getCm() != null && !gameRoom.getCm().isEmpty() && gameRoom.getCsi() != null && !gameRoom.getCsi().equals(mPlayerId)) {
                            parseMessage(gameRoom.getCm());
                            gameRoom.setCm(null, null);
                            postData(gameRoom);
                        }
                        mGameRoomV3 = gameRoom;

                    } else {
                        // Handshake: each side writes its own info into opi (owner) or jpi
                        // (joiner) and becomes ready once the other's info is present. For
                        // example, the owner creates a room with opi; the joiner sees jpi missing
                        // and writes it; the owner's next snapshot has both, and the joiner's echo
                        // shows opi, so both become ready.
                        if (isOwner()) {
                            if (gameRoom.getOpi() == null) {
                                gameRoom.setOpi(mMatchRoom.getOwnerPlayerInfo());
                                postData(gameRoom);
                            } else if (gameRoom.getJpi() != null) {
                                onOpponentReady();
                            }
                        } else {
                            if (gameRoom.getJpi() == null) {
                                gameRoom.setJpi(mMatchRoom.getJoinerPlayerInfo());
                                postData(gameRoom);
                            } else if (gameRoom.getOpi() != null) {
                                onOpponentReady();
                            }
                        }
                        mGameRoomV3 = gameRoom;
                        // Runs on every handshake snapshot, so the turn timer restarts each time.
                        if (isTossWon()) {
                            startMyMoveWaitingTimer();
                        } else {
                            startOpponentMoveWaitingTimer();
                        }
                    }
                } else {
                    // An inactive room is acted on only while this side still holds gameRef,
                    // meaning it has not left itself. A non-empty qui naming the other player
                    // means the opponent quit; an empty qui triggers a connectivity check; qui
                    // equal to this player is ignored.
                    if (gameRef != null) {
                        mGameRoomV3 = gameRoom;
                        if(gameRoom.getQui() != null && !gameRoom.getQui().isEmpty()) {
                            if(!gameRoom.getQui().equals(mPlayerId)) {
                                handleOpponentLeft();
                            }
                        }
                        else {
                            checkNetworkForOpponentLeft("inactive");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        mCallback = null;
        unregisterNetworkChangeReceiver();
        if (gameRef != null && mGameRoomV3 != null && mGameRoomV3.isAct() && !isGameFinished) {
            leaveGame();
        }
        destroyRoomImmediately();
    }

    @Override
    public void onStart(){
        try {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                if (networkChangeReceiver == null) {
                    networkChangeReceiver = new NetworkChangeReceiver();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mActivity.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mActivity.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }

            }
        } catch (Exception e) {
            SDKLoggingHelper.logException(GamePlayManagerV3.class.getSimpleName(), e);
        }
    }
    @Override
    public void onStop(){
        unregisterNetworkChangeReceiver();
    }
    @Override
    public void setGameFinished(boolean gameFinished) {
        isGameFinished = gameFinished;
    }

    @Override
    public View openChat(ViewGroup rootView) {
        return SDKUiUtils.showEmojiPopup(rootView ,mActivity, mCallback);
    }
    @Override
    public View openChat(ViewGroup rootView,int xOffset, int yOffset) {
        return SDKUiUtils.showEmojiPopup(rootView, mActivity, mCallback, xOffset, yOffset);
    }

    @Override
    public PopupWindow openLandscapeChat(PopupWindow window, View rootView) {
        return mCallback != null
                ? SDKUiUtils.showLandscapeEmojiWindow(window, mActivity, rootView, mCallback)
                : window;
    }

    @Override
    public View openOpponentInfoPopup(ViewGroup rootView) {
        if (playerProfilePopup == null) {
            playerProfilePopup = new PlayerProfilePopup(mActivity, SelriVioSDK.getInstance().getClientCallback().sdkTheme(), rootView, opponentInfo().getUid(),mMatchRoom.getGameVariant(),"Game");
        }
        return playerProfilePopup.show(opponentInfo, null);
    }

    @Override
    public PlayerProfile opponentInfo() {
        if (opponentInfo != null) {
            return opponentInfo;
        } else {
            PlayerInfo playerInfo = isOwner() ? mMatchRoom.getJoinerPlayerInfo() : mMatchRoom.getOwnerPlayerInfo();
            opponentInfo = playerInfo.buildPlayerInfoLite();
            return opponentInfo;
        }
    }

    @Override
    public long opponentMoveWaitingTime() {
        return  SDKRemoteConfigHelper.opponentMoveWaitingTime();
    }

    @Override
    public long ownMoveWaitingTime() {
        return  SDKRemoteConfigHelper.ownMoveWaitingTime();
    }

    @Override
    public void sendChatMessage(String message) {
        draftedMessage = null;
        if (gameRef != null && mGameRoomV3 != null) {
            if(opponentInfo().getSv() > 0) {
                mGameRoomV3.setOpi(null);
                mGameRoomV3.setJpi(null);
                mGameRoomV3.setMb(null);
            }
            mGameRoomV3.setCm(mPlayerId, message);
            postData(mGameRoomV3);
        }
    }

    @Override
    public void sendMove(String move) {
        if (gameRef != null && mGameRoomV3 != null) {
            if(opponentInfo().getSv() > 0) {
                mGameRoomV3.setOpi(null);
                mGameRoomV3.setJpi(null);
                mGameRoomV3.setCm(null,null);
            }
            mGameRoomV3.setMb(mPlayerId, move);
            postData(mGameRoomV3);
            startMyMoveAckWaitingTimer();
        }
    }

    @Override
    public void setDraftedMessage(String message) {
        draftedMessage = message;
    }

    @Override
    public void startGame() {
        if (mPlayerId.equals(mMatchRoom.getOwnerPlayerInfo().getUid())) {
            if (mMatchRoom.getFirstTurn() == 1) {
                mGameRoomV3 = new GameRoomV3(mMatchRoom.getOwnerPlayerInfo(), null);
                postData(mGameRoomV3);
            }
        } else {
            if (mMatchRoom.getFirstTurn() == 2) {
                mGameRoomV3 = new GameRoomV3(null, mMatchRoom.getJoinerPlayerInfo());
                postData(mGameRoomV3);
            }
        }
        PrefDao.saveStringVal(mActivity, "pref_last_saved_game_id", mMatchRoom.getGameId());
        startWaitingTimer();
        onStart();
    }

    /**
     * On a disconnect it checks reachability up to networkCheckCounter times, waiting
     * networkCheckDelay before each probe. Only when every probe fails does it report network
     * loss, on the main thread. A reconnect is only logged.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }

            try {
                boolean isNetworkConnected = SDKNetworkHelper.isConnected(context);
                if (!isNetworkConnected) {
                    SDKAnalyticsCommon.sendEvent(
                            "SDK_ConnectionLost",
                            "NetworkChange_NotConnected",
                            "NetworkChange_NotConnected"
                    );
                    CustomThreadPoolExecutor.threadPoolExecutor.execute(() -> {
                        boolean isGoogleAvailable = false;
                        int retryCount = 1;
                        try {
                            // retryCount starts at 1 and is incremented before each probe, so the
                            // reported count is one more than the number of probes; for example,
                            // success on the first probe reports 2.
                            while (retryCount <= SDKRemoteConfigHelper.networkCheckCounter() && !isGoogleAvailable) {
                                Thread.sleep(SDKRemoteConfigHelper.networkCheckDelay());
                                retryCount++;
                                isGoogleAvailable = SDKNetworkHelper.isGoogleAvailable();
                            }

                            if (isGoogleAvailable) {
                                SDKAnalyticsCommon.sendEvent(
                                        "SDK_ConnectionLost",
                                        "NetworkChange_GoogleAvailable",
                                        "NetworkChange_GoogleAvailable_" + retryCount
                                );
                            } else {
                                CustomThreadPoolExecutor.mainThreadExecutor.execute(() -> {
                                    SDKAnalyticsCommon.sendEvent(
                                            "SDK_ConnectionLost",
                                            "NetworkChange_GoogleNotAvailable",
                                            "NetworkChange_GoogleNotAvailable_"
                                    );
                                    handleNetworkLost();
                                });
                            }
                        } catch (Exception e) {
                            SDKLoggingHelper.logException(GamePlayManager.class.getSimpleName(), e);
                        }
                    });
                } else {
                    SDKAnalyticsCommon.sendEvent(
                            "SDK_ConnectionLost",
                            "NetworkChange_Connected",
                            "NetworkChange_Connected"
                    );
                }
            } catch (Throwable t) {
                // Catching Throwable keeps the broadcast callback from crashing; a non-Exception
                // is wrapped in an Exception so the logger accepts it.
                SDKLoggingHelper.logException(
                        GamePlayManagerV3.class.getSimpleName(),
                        t instanceof Exception ? (Exception) t : new Exception(t)
                );
            }
        }
    }
}
