/*
 * Defines a navigable social screen that opens a tab chosen by an integer code, renders the
 * friends flow, and sends users on to room creation, quick match or joining a room by id. Content
 * gets a SocialViewModel, maps defaultTab to a SocialTab once, and sends each UI callback to
 * analytics, the player cache, the view model or navigation. One AtomicBoolean is shared by the
 * join-result handler, the missing-user effect and the close button, so leaving the screen or
 * launching a game is not triggered twice. A join starts in the bottom sheet, which sets
 * pendingJoinCode; that value is passed to NavigateForResult, whose callback starts the online
 * game on success. The companion builds routes and rebuilds the screen from back-stack arguments.
 */
package com.selrivio.inappmarket.ui.screen.friends

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomResult
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.SDKConstants
import java.util.concurrent.atomic.AtomicBoolean

/**
 * defaultTab is one of the DEFAULT_TAB_* codes, and any other value falls back to Followers in
 * Content; entryPoint is passed unchanged to FriendsFlowContent.
 */
data class SocialScreen(
    val defaultTab: Int,
    val entryPoint: Int = ENTRY_POINT_CLIENT_APP
) : BaseScreen() {

    override val routePattern: String = ROUTE_PATTERN
    /**
     * Built from the fields in the same order as ROUTE_PATTERN, so SocialScreen(3, 1) gives
     * friends/3/1, which from() parses back to defaultTab 3 and entryPoint 1.
     */
    override val route: String get() = "friends/$defaultTab/$entryPoint"
    override val analyticsSource: String = ANALYTICS_SOURCE
    override val screenBackgroundDrawableId: Int = com.selrivio.inappmarket.ui.theme.ComposeDrawableId.SOCIAL_BG
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required(true)
    override fun screenId() = ScreenId.SOCIAL_SCREEN

    override fun onSignInFailed(navigator: SelriVioNavigator) {
        // Social screen needs signed-in profile — dismiss when sign-in fails
        navigator.popBackStackOrExit("friends")
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        // viewModel() returns the instance held by the current ViewModelStoreOwner, so the same
        // view model is reused across recompositions.
        val viewModel: SocialViewModel = viewModel()
        val context = LocalContext.current

        // Apply the tab requested at construction time once per (defaultTab)
        // value.
        LaunchedEffect(defaultTab) {
            // DEFAULT_TAB_FRIENDS and unknown codes both resolve to Followers, and only
            // DEFAULT_TAB_LAST_USED reads the stored tab. For example, 2 gives Followers, 3 gives
            // RecentPlayers and 4 gives restoreLastSelectedTab().
            viewModel.init(
                when (defaultTab) {
                    DEFAULT_TAB_FOLLOWERS -> SocialTab.Followers
                    DEFAULT_TAB_FOLLOWING -> SocialTab.Following
                    DEFAULT_TAB_RECENT -> SocialTab.RecentPlayers
                    // Resolved when the effect runs, not when the screen object is constructed.
                    DEFAULT_TAB_LAST_USED -> SocialViewModel.restoreLastSelectedTab()
                    DEFAULT_TAB_FRIENDS -> SocialTab.Followers
                    else -> SocialTab.Followers
                }
            )
        }

        // Guards against launching a game or leaving the screen twice
        val selectHandled = remember { AtomicBoolean(false) }

        // Join Room bottom sheet visibility and the join screen to open for a result
        var showJoinRoomSheet by remember { mutableStateOf(false) }
        // Null means no join has been requested; the sheet's onJoin sets it to the JoinRoomScreen
        // that NavigateForResult receives.
        var pendingJoinCode by remember { mutableStateOf<JoinRoomScreen?>(null) }

        // Reading the entry as state recomposes this code when the back stack changes, and the
        // result hookup is skipped while there is no entry.
        val backStackEntry = navigator.navController().currentBackStackEntryAsState().value
        if (backStackEntry != null) {
            navigator.NavigateForResult(
                pendingJoinCode,
                backStackEntry,
                JoinRoomResult.Companion::fromBundle
            ) { result ->
                when (result) {
                    is JoinRoomResult.Success -> {
                        // getAndSet claims the guard atomically, so a repeated success result
                        // cannot start two games. The flag is cleared after launch, so later joins
                        // still go through.
                        if (!selectHandled.getAndSet(true)) {
                            SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin","Joined","Joined")
                            navigator.platform.startOnlineGame(result)
                            viewModel.onGameLaunched()
                            selectHandled.set(false)
                        }
                    }
                    // A failed join releases the guard so the user can try another room id.
                    JoinRoomResult.Failed -> selectHandled.set(false)
                }
            }
        }
        // Leave the screen once the user turns out to be missing
        val state by viewModel.viewState.collectAsStateWithLifecycle()
        // Keyed on state, so the effect reruns for each new view state. The early return stops a
        // second pop once a close, or an earlier missing-user pass, has already taken the guard.
        LaunchedEffect(state) {
            if (selectHandled.get()) return@LaunchedEffect
            if (state is SocialViewState.UserMissing) {
                selectHandled.set(true)
                navigator.popBackStackOrExit("friends")
            }
        }


    // onSelect and onSendInvite both store the user in PlayWithFriendsCache before navigating with
    // that user's uid. onSelect passes -1 as the third CreateRoomScreen argument when
    // defaultSelect is true, and Int.MIN_VALUE when it is false. onSendInvite always passes -1 and
    // dismisses the search profile first.
    FriendsFlowContent(
            state = state,
        viewModel = viewModel,
        entryPoint = entryPoint,
        onClose = {
            SDKAnalyticsCommon.sendCustomEvent("InviteFriendsClosed", "InviteFriends","Closed","Closed")
            // Set the guard before popping so a rapid double-tap can't
            // pop the stack twice.
            if (!selectHandled.getAndSet(true)) {
                // Uses the same "friends" prefix as the sign-in-failure and missing-user exits.
                navigator.popBackStackOrExit("friends")
            }
                    },
                    onCreateRoom = {
                        SDKAnalyticsCommon.sendCustomEvent("CreateRoomClicked",
                            "CreateRoomClicked", "CreateRoomClicked", "CreateRoomClicked")
                        navigator.navigate(CreateRoomScreen(viewModel.currentGameVariant(), null, -1, false))
                    },
                    onSharingRoomJoin = {
                        SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin","EnterRoomID","EnterRoomID")
                        showJoinRoomSheet = true
                    },
            onSearch = viewModel::openSearch,
            onQuickMatch = {
                navigator.navigate(QuickMatchScreen(viewModel.currentGameVariant()))
            },
            onCloseSearch = {
                SDKAnalyticsCommon.sendCustomEvent("SearchNewPlayerClosed", "InviteFriends","Closed","Closed")
                viewModel.closeSearch()
            },
                    onSelect = { user, defaultSelect ->
                        PlayWithFriendsCache.getInstance().addPlayerInfo(user)
                        navigator.navigate(CreateRoomScreen(viewModel.currentGameVariant(), user.uid, if(defaultSelect) -1 else Int.MIN_VALUE, false))
                    },
            onSendInvite = { user ->
                SDKAnalyticsCommon.sendCustomEvent("InviteNewFriend","InviteFriends", "Send", "Send")
                viewModel.dismissSearchPlayerProfile()
                PlayWithFriendsCache.getInstance().addPlayerInfo(user)
                navigator.navigate(CreateRoomScreen(viewModel.currentGameVariant(), user.uid, -1, false))
            }
        )

        // Bottom sheet for typing the id of a room to join.
        JoinRoomBottomSheet(
            showJoinRoomSheet,
            onJoin = { roomId ->
                SDKAnalyticsCommon.sendCustomEvent("SharingRoomJoin", "SharingRoomJoin","JoinClick","JoinClick")
                showJoinRoomSheet = false
                val joinEntity = JoinRoomScreen(
                    roomId = roomId,
                    requestCode = SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID,
                    gameVariant = viewModel.currentGameVariant()
                )
                pendingJoinCode = joinEntity
            },
            onDismiss = { showJoinRoomSheet = false }
        )
    }

    companion object {
        /**
         * The placeholder names match ARG_DEFAULT_TAB and ARG_ENTRY_POINT, which from() reads back
         * as strings.
         */
        const val ROUTE_PATTERN = "friends/{defaultTab}/{entryPoint}"

        /**
         * Reserved `defaultTab` value that resolves at render time to
         * [SocialViewModel.restoreLastSelectedTab].
         */
        const val DEFAULT_TAB_LAST_USED = 4

        /** Default tab — opens the Followers tab. */
        const val DEFAULT_TAB_FOLLOWERS = 0
        /**
         * Opens the Following tab.
         */
        const val DEFAULT_TAB_FOLLOWING = 1
        /** Opens the Recent Players tab. */
        const val DEFAULT_TAB_RECENT = 3

        /**
         * Has no tab of its own, so Content maps it to Followers.
         */
        const val DEFAULT_TAB_FRIENDS = 2

        /** Source reported as this screen's analytics source. */
        const val ANALYTICS_SOURCE = "friends"

        /** Default entry point — opened from the client app. */
        const val ENTRY_POINT_CLIENT_APP = 0
        /** Opened from the profile page. */
        const val ENTRY_POINT_PROFILE = 1

        /**
         * Route arguments carrying the tab to open on entry (`defaultTab`)
         * and the originating surface (`entryPoint`, one of
         * [ENTRY_POINT_CLIENT_APP] / [ENTRY_POINT_PROFILE]).
         */
        const val ARG_DEFAULT_TAB = "defaultTab"
        const val ARG_ENTRY_POINT = "entryPoint"

        /**
         * Entry-point construction, preferred over hand-rolled `friends/{tab}/{entryPoint}`
         * strings. Defaults open the Followers tab from the client app.
         */
        @JvmOverloads
        fun routeFor(
            defaultTab: Int = DEFAULT_TAB_FOLLOWERS,
            entryPoint: Int = ENTRY_POINT_CLIENT_APP
        ): String = SocialScreen(defaultTab, entryPoint).route

        /**
         * Both arguments are parsed from strings. A missing or non-numeric value falls back to the
         * default, and a tab of -1 also becomes DEFAULT_TAB_FOLLOWERS. For example, "x" gives 0,
         * "-1" gives 0, "3" gives 3, and a missing entryPoint gives ENTRY_POINT_CLIENT_APP.
         */
        fun from(backStackEntry: NavBackStackEntry) = SocialScreen(
            backStackEntry.arguments?.getString(ARG_DEFAULT_TAB)?.toIntOrNull()
                ?.takeIf { it != -1 } ?: DEFAULT_TAB_FOLLOWERS,
            backStackEntry.arguments?.getString(ARG_ENTRY_POINT)?.toIntOrNull() ?: ENTRY_POINT_CLIENT_APP
        )
    }
}
