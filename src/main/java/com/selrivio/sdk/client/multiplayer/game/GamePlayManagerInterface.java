/*
 * Declares the operations a game-play manager offers. They cover lifecycle hooks named for start,
 * stop and destroy, leaving or finishing a game, sending moves and chat text, and keeping a
 * drafted chat message. They also open and close chat and opponent-info views, and answer queries
 * about the toss, compression, ownership, both players' profiles, waiting times and match start
 * time.
 */
package com.selrivio.sdk.client.multiplayer.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selrivio.sdk.callback.CommonCallback;
import com.selrivio.sdk.entity.PlayerProfile;

public interface GamePlayManagerInterface {
	void startGame();
    void onStart();
	void onStop();
	void onDestroy();
	void leaveGame();
	void setGameFinished(boolean gameFinished);
	void sendMove(String param);
	void setDraftedMessage(String msg);
	String getDraftedMessage();
	void sendChatMessage(String msg);
	PopupWindow openLandscapeChat(
			PopupWindow popupWindow,View chatBubbleInitialPosition);
	void closeOpponentInfo(ViewGroup parent,boolean animate,CommonCallback callback);
	void closeChat(ViewGroup parent,boolean animate,CommonCallback callback);
	View openOpponentInfoPopup(ViewGroup parent);
	View openChat(ViewGroup parent);
	/**
	 * Overload that also receives keyboard and notification-bar heights, which the single-argument
	 * form does not get.
	 */
	View openChat(ViewGroup parent, int keyboardHeight, int notificationBarHeight);
	boolean isTossWon();
	boolean isGZIPEnabled();
	boolean isOwner();
	PlayerProfile opponentInfo();
	PlayerProfile myInfo();
	long opponentMoveWaitingTime();
	long ownMoveWaitingTime();
	long matchStartTime();
}
