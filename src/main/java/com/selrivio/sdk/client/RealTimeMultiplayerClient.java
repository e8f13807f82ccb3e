/*
 * Builds Intents that open the SDK's navigation host activity on one multiplayer screen, and
 * starts games for cached match rooms. Every Intent targets SdkNavHostActivity and carries a route
 * string under the "start_route" extra, built by the target screen's routeFor from the variant,
 * opponent uid or room id. Overloads without a game variant use the SDK client's
 * defaultGameVariant(). The match-again and play-again resolvers read the match_type, opponent_uid
 * and room_owner extras and launch quick match, the invitation inbox or the waiting room.
 * startGame looks the room up in MultiPlayerDataCache and returns a started game-play manager, or
 * null.
 */
package com.selrivio.sdk.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen;
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen;
import com.selrivio.inappmarket.ui.screen.invitationinbox.InvitationInboxScreen;
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen;
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen;
import com.selrivio.sdk.callback.GamePlayCallback;
import com.selrivio.sdk.client.league.SdkNavHostActivity;
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache;
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManager;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface;
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3;
import com.selrivio.sdk.dao.PlayerDao;
import com.selrivio.sdk.entity.MatchRoom;
import com.selrivio.sdk.entity.RecentPlayerInfo;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper;
import com.selrivio.sdk.utils.SDKConstants;

public class RealTimeMultiplayerClient {
    /**
     * Serves as the context of each Intent built here and as the launcher of the screens chosen by
     * the resolve methods.
     */
    private final Activity activity;

    public RealTimeMultiplayerClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getInvitationInboxIntent() {
        return  getInvitationInboxIntent(SelriVioSDK.getInstance().getClient().defaultGameVariant());
    }

    public Intent getJoinRoomIntent(int gameVariant) {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = JoinRoomScreen.Companion.routeFor(gameVariant, null,
                SelriVioSDK.getInstance().getClient().defaultGameVariant());
        intent.putExtra("start_route", route);
        return intent;
    }

    public Intent getOnlineQuickMatchIntent() {
        return getOnlineQuickMatchIntent(SelriVioSDK.getInstance().getClient().defaultGameVariant());
    }

    public Intent getSocialScreenIntent() {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = SocialScreen.Companion.routeFor(4);
        intent.putExtra("start_route", route);
        return intent;
    }

    /**
     * Shorthand for rejectInvitation(int, String) with the client's default game variant.
     */
    public void rejectInvitation(String oppUid) {
        rejectInvitation(SelriVioSDK.getInstance().getClient().defaultGameVariant(),
                oppUid);
    }

    /**
     * Shorthand for the two-argument overload with the client's default game variant.
     */
    public void resolveMatchAgainRequest(Intent matchAgainIntent) {
        resolveMatchAgainRequest(matchAgainIntent,
                SelriVioSDK.getInstance().getClient().defaultGameVariant());
    }

    /**
     * Shorthand for the two-argument overload with the client's default game variant.
     */
    public void resolvePlayAgainRequest(Intent playAgainIntent) {
        resolvePlayAgainRequest(playAgainIntent,
                SelriVioSDK.getInstance().getClient().defaultGameVariant());
    }

    /**
     * Returns null when MultiPlayerDataCache finds no room with this id, neither in memory nor in
     * preferences; the current user's uid identifies the local player to the manager.
     */
    public GamePlayManagerInterface startGame(String mRoomId, GamePlayCallback gamePlayCallback) {
        User user = SelriVioSDK.getInstance().getUser();
        MatchRoom matchRoom = MultiPlayerDataCache.getInstance()
                .getCurrentMatchRoom(activity, mRoomId);
        if (matchRoom != null) {
            GamePlayManagerInterface gamePlayManager;
            // The V3 manager is used only when both players run SDK version 76 or later
            if (matchRoom.getOwnerPlayerInfo().getSdkVersion() >= SDKConstants.GZIP_SUPPORTED_VERSION
                    && matchRoom.getJoinerPlayerInfo().getSdkVersion() >= SDKConstants.GZIP_SUPPORTED_VERSION) {
                gamePlayManager =
                        new GamePlayManagerV3(activity, user.getUid(), matchRoom, gamePlayCallback);
            } else {
                gamePlayManager =
                        new GamePlayManager(activity, user.getUid(), matchRoom, gamePlayCallback);
            }
            // The game is started here, so callers receive a manager that is already running
            // rather than one to start themselves.
            gamePlayManager.startGame();
            return gamePlayManager;
        }
        return null;
    }

    public Intent getInvitationInboxIntent(int gameVariant) {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = InvitationInboxScreen.Companion.routeFor(gameVariant, null);
        intent.putExtra("start_route", route);
        return intent;
    }

    /**
     * Example: a bundle with opponent_uid "u1" gives the CreateRoomScreen route for "u1"; a null
     * bundle, or a missing or empty uid, gives the social screen route.
     */
    private Intent getInviteOpponentWaitingRoomScreenIntent(Bundle matchAgainIntent, int gameVariant) {
        String oppUid = matchAgainIntent != null ? matchAgainIntent.getString("opponent_uid") : null;
        Intent intent = new Intent(activity,
                SdkNavHostActivity.class);
        String route;
        if (oppUid == null || oppUid.isEmpty()) {
            // 3 is the recent-players tab: the variant stood in the tab's place and 3 in the entry
            // point's, which also hid the room bar.
            route = SocialScreen.Companion.routeFor(3);
        } else {
            route = CreateRoomScreen.Companion.routeFor(gameVariant, oppUid, -1,
                    true);
        }
        intent.putExtra("start_route", route);
        return intent;
    }

    public Intent getOnlineQuickMatchIntent(int gameVariant) {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = QuickMatchScreen.Companion.routeFor(gameVariant);
        intent.putExtra("start_route", route);
        return intent;
    }

    /**
     * Deletes the invitation record kept under this variant, the current user's uid and the
     * opponent's uid, since setValue(null) removes a node in Firebase Realtime Database; with no
     * signed-in user nothing happens.
     */
    public void rejectInvitation(int gameVariant, String oppUid) {
        User user = SelriVioSDK.getInstance().getUser();
        if (user != null) {
            SDKRemoteDatabaseHelper.friendsMatchRoomRecord(gameVariant, user.getUid(), oppUid)
                    .setValue(null);
        }
    }

    /**
     * An absent match_type counts as 1, which goes straight to quick match; any other type, such
     * as 2, is passed to resolvePlayAgainRequest, which reads the same extra again and so never
     * takes its type-1 branch on this path.
     */
    public void resolveMatchAgainRequest(Intent matchAgainIntent, int gameVariant) {
        int matchType = matchAgainIntent.getIntExtra("match_type", 1);
        if (matchType == 1) {
            activity.startActivity(getOnlineQuickMatchIntent(gameVariant));
        } else {
            resolvePlayAgainRequest(matchAgainIntent, gameVariant);
        }
    }

    /**
     * Falls back to quick match unless the opponent uid is present and the opponent is found in
     * PlayerDao's recent players; otherwise the screen depends on match_type and, for type 1, on
     * room_owner.
     */
    public void resolvePlayAgainRequest(Intent playAgainIntent, int gameVariant) {
        int matchType = playAgainIntent.getIntExtra("match_type", 1);
        String oppUid = playAgainIntent.getStringExtra("opponent_uid");
        if (oppUid != null && !oppUid.isEmpty()) {
            RecentPlayerInfo recentPlayerInfo = PlayerDao.recentPlayerInfo(oppUid);
            if (recentPlayerInfo != null) {
                // Caching the opponent first makes their PlayerInfo available through
                // PlayWithFriendsCache.getPlayerInfo(uid) by the time the next screen opens.
                PlayWithFriendsCache.getInstance().addPlayerInfo(recentPlayerInfo.buildPlayerInfo());
                if (matchType == 1) {
                    // Example: match_type 1 with room_owner true reopens the waiting room, and
                    // because opponent_uid is non-empty here the CreateRoomScreen route is chosen
                    // rather than the social screen.
                    boolean isRoomOwner = playAgainIntent.getBooleanExtra("room_owner", false);
                    if (isRoomOwner) {
                        activity.startActivity(getInviteOpponentWaitingRoomScreenIntent(playAgainIntent
                                .getExtras(), gameVariant));
                    } else {
                        activity.startActivity(getInvitationInboxIntent(playAgainIntent
                                .getExtras(), gameVariant));
                    }
                } else if (matchType == 2) {
                    activity.startActivity(getInvitationInboxIntent(playAgainIntent
                            .getExtras(), gameVariant));
                } else {
                    // Every type other than 1 or 2, for example 3, lands in the waiting room for
                    // this opponent.
                    activity.startActivity(getInviteOpponentWaitingRoomScreenIntent(playAgainIntent
                            .getExtras(), gameVariant));
                }
            } else {
                activity.startActivity(getOnlineQuickMatchIntent(gameVariant));
            }
        } else {
            activity.startActivity(getOnlineQuickMatchIntent(gameVariant));
        }
    }

    /**
     * A null bundle or missing opponent_uid passes null, giving the same route as
     * getInvitationInboxIntent(int).
     */
    public Intent getInvitationInboxIntent(Bundle matchAgainIntent, int gameVariant) {
        String oppUid = matchAgainIntent != null ? matchAgainIntent.getString("opponent_uid") : null;
        Intent intent = new Intent(activity,
                SdkNavHostActivity.class);
        String route = InvitationInboxScreen.Companion.routeFor(gameVariant, oppUid);
        intent.putExtra("start_route", route);
        return intent;
    }

    /**
     * autoStartTimeInSeconds goes into the JoinRoomScreen route unchanged.
     */
    public Intent getJoinRoomIntent(int gameVariant, String roomId, int autoStartTimeInSeconds) {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = JoinRoomScreen.Companion.routeFor(gameVariant, roomId,
                autoStartTimeInSeconds);
        intent.putExtra("start_route", route);
        return intent;
    }

    public Intent getJoinRoomIntent(int gameVariant, String roomId) {
        Intent intent = new Intent(activity, SdkNavHostActivity.class);
        String route = JoinRoomScreen.Companion.routeFor(gameVariant, roomId,
                SelriVioSDK.getInstance().getClient().defaultGameVariant());
        intent.putExtra("start_route", route);
        return intent;
    }
}
