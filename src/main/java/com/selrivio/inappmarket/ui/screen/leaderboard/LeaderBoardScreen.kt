package com.selrivio.inappmarket.ui.screen.leaderboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId

data class LeaderBoardScreen(
    val gameVariant: Int,
    val leaderboardTypeId: Int
) : BaseScreen() {
    override val routePattern: String get() = ROUTE_PATTERN
    override fun screenId(): ScreenId = ScreenId.LEADERBOARD
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    /**
     * Must fill ROUTE_PATTERN in the same order, e.g. gameVariant 3 and type 2 give
     * "leaderboard/3/2", which from() parses back.
     */
    override val route: String get() = "leaderboard/$gameVariant/$leaderboardTypeId"

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val model: LeaderBoardViewModel = viewModel()
        // Re-initialize the view model whenever the screen arguments change.
        LaunchedEffect(gameVariant, leaderboardTypeId) { model.init(gameVariant, leaderboardTypeId) }
        val state by model.viewState.collectAsStateWithLifecycle()
        // Keyed on state so the check reruns on each new state; a UserMissing state leaves the
        // screen instead of showing an empty board.
        LaunchedEffect(state) {
            if (state is LeaderBoardViewState.UserMissing) {
                navigator.popBackStackOrExit(ANALYTICS_SOURCE)
            }
        }

        val sdk = SelriVioSDK.getInstance()
        val gameName: String?
        val icon: Int
        // Only the ALIGN_IT_2 client supplies a variant title and image; other clients pass no
        // name and icon id 0.
        if (sdk.client == Client.ALIGN_IT_2) {
            gameName = sdk.clientCallback.gameVariantTitle(gameVariant)
            icon = sdk.clientCallback.gameVariantImage(gameVariant)
        } else {
            icon = 0
            gameName = null
        }

        // Plain remember, so an open popup is lost if the screen state is recreated.
        var selectedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        LeaderBoardScreenContent(
            model = model,
            onBack = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
            onPlayerTap = { row ->
                // Tapping your own row does not open a profile popup
                if (row.uid != SelriVioSDK.getInstance().userId()) {
                    selectedRow = row
                }
            },
            gameName = gameName,
            gameIconResId = icon
        )

        selectedRow?.let { row ->
            PlayerProfilePopup(
                playerId = row.uid,
                gameVariant = gameVariant,
                source = ANALYTICS_SOURCE,
                prefetchStats = row.populateProfile(),
                prefetchMini = MiniPlayerProfile(
                    uid = row.uid,
                    playerName = row.pn,
                    image = row.pi,
                    avatarId = row.ai,
                    countryCode = row.cc
                ),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() { selectedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // The chosen player is cached before opening the room screen that
                        // auto-invites player.uid.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(
                            CreateRoomScreen(
                                gameVariant = gameVariant,
                                autoInviteUid = player.uid,
                                psId = -1,
                                autoCreate = false
                            )
                        )
                        // Cleared after navigating so the popup is not shown again when this
                        // screen returns.
                        selectedRow = null
                    }
                }
            )
        }
    }

    companion object {
        const val ANALYTICS_SOURCE = "leaderboard"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEADERBOARD_TYPE_ID = "leaderboardTypeId"
        const val ROUTE_PATTERN = "leaderboard/{gameVariant}/{leaderboardTypeId}"

        fun from(backStackEntry: NavBackStackEntry): LeaderBoardScreen {
            val arguments = backStackEntry.arguments
            // Path segments arrive as strings, so each is parsed; a missing or non-numeric value
            // falls back, e.g. "leaderboard/abc/x" gives gameVariant 0 and the lifetime
            // leaderboard id.
            val gv = arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull() ?: 0
            val type = arguments?.getString(ARG_LEADERBOARD_TYPE_ID)?.toIntOrNull()
                ?: LeaderboardType.LIFETIME_LEADERBOARD.id()
            return LeaderBoardScreen(gameVariant = gv, leaderboardTypeId = type)
        }
    }
}
