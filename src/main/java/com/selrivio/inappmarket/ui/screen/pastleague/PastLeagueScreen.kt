package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId

data class PastLeagueScreen(
    val gameVariant: Int,
    val leagueTypeId: Int,
) : BaseScreen() {

    /**
     * Must stay in step with ROUTE_PATTERN and fromRoute: PastLeagueScreen(2, 1) gives
     * "pastleague/2/1".
     */
    override val route: String
        get() = "pastleague/$gameVariant/$leagueTypeId"
    override val routePattern: String
        get() = ROUTE_PATTERN
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required()
    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    // Unknown league type ids fall back to the weekly league.
    override val screenBackgroundDrawableId: Int
        get() = backgroundDrawableId(LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY)

    /**
     * The league type is resolved with the same weekly fallback as the background, so an unknown
     * id shows a weekly past league.
     */
    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        val type = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        val viewModel: PastLeagueViewModel = viewModel()
        // Keyed on both ids, so init runs once per screen pair and again only when either id
        // changes, not on every recomposition.
        LaunchedEffect(gameVariant, leagueTypeId) {
            viewModel.init(gameVariant, type, null, null)
        }
        // A non-null row shows the profile popup; clearing it back to null hides the popup.
        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }
        PastLeagueScreenContent(
            viewModel = viewModel,
            leagueType = type,
            onPlayerTap = { tappedRow = it },
            onCancel = { navigator.popBackStackOrExit(ANALYTICS_SOURCE) },
        )
        tappedRow?.let { row ->
            PlayerProfilePopup(
                playerId = row.uid,
                gameVariant = gameVariant,
                source = ANALYTICS_SOURCE,
                currentPlayer = row.populateProfile(),
                miniPlayerProfile = MiniPlayerProfile(
                    row.uid,
                    row.pn,
                    row.pi,
                    row.ai,
                    row.cc,
                ),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() {
                        tappedRow = null
                    }

                    override fun onPlayRequest(player: PlayerInfo) {
                        // The player is put into PlayWithFriendsCache before navigating to room
                        // creation.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(
                            CreateRoomScreen(
                                gameVariant = gameVariant,
                                friendId = player.uid,
                                coins = -1,
                                isTournament = false,
                            ),
                        )
                        // Cleared after navigating so the popup is not shown again when this
                        // screen recomposes.
                        tappedRow = null
                    }
                },
            )
        }
    }

    companion object {
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID = "leagueTypeId"
        const val ROUTE_PATTERN = "pastleague/{$ARG_GAME_VARIANT}/{$ARG_LEAGUE_TYPE_ID}"
        const val ANALYTICS_SOURCE = "past_league"

        fun from(backStackEntry: NavBackStackEntry): PastLeagueScreen {
            val arguments = backStackEntry.arguments
            // A missing or non-integer argument throws IllegalStateException. If arguments is null
            // this line throws, so the next line can read it without a null check.
            val gv = arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val typeId = arguments.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return PastLeagueScreen(gameVariant = gv, leagueTypeId = typeId)
        }

        /**
         * Returns null unless the route is exactly three segments starting with "pastleague" and
         * followed by two integers. "pastleague/2" and "pastleague/x/1" both give null. Unknown
         * league type ids are still accepted here.
         */
        fun fromRoute(route: String): PastLeagueScreen? {
            val parts = route.split("/")
            if (parts.size != 3) return null
            if (parts[0] != "pastleague") return null
            val gv = parts[1].toIntOrNull() ?: return null
            val typeId = parts[2].toIntOrNull() ?: return null
            return PastLeagueScreen(gameVariant = gv, leagueTypeId = typeId)
        }
    }

    /**
     * Any id other than monthly, including unknown ones, reports the weekly screen id.
     */
    override fun screenId(): ScreenId =
        if (LeagueType.valueOf(leagueTypeId) == LeagueType.MONTHLY) ScreenId.MONTHLY_PAST_LEAGUE else ScreenId.WEEKLY_PAST_LEAGUE
}
