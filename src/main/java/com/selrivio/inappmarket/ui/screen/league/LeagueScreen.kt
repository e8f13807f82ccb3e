package com.selrivio.inappmarket.ui.screen.league

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.pastleague.PastLeagueScreen
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopup
import com.selrivio.inappmarket.ui.screen.playerprofile.PlayerProfilePopupCallback
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.entity.LeaderBoardRow
import com.selrivio.sdk.entity.MiniPlayerProfile
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * League screen for one [LeagueType]. The [LeagueType] is taken from navigation args; unknown ids
 * fall back to [LeagueType.WEEKLY]. The screen requires sign-in (see [getAuthRequirement]).
 *
 * Build from a nav back-stack entry via [from], or from a route string via [fromRoute].
 */
data class LeagueScreen(val gameVariant: Int, val leagueTypeId: Int) : BaseScreen() {

    // Kept so onResume/onPause can drive game-variant refresh and auto-refresh. Null before the
    // first composition, where onResume/onPause do nothing.
    private var leagueViewModel: LeagueViewModel? = null

    // Tracks the game variant the LeagueViewModel was last initialised with; drives LaunchedEffect
    // re-init when the selected game variant changes while this screen is on the back stack.
    private val selectedVariantState = mutableStateOf(gameVariant)

    override val routePattern: String get() = ROUTE_PATTERN

    /**
     * Must stay in step with ROUTE_PATTERN and fromRoute, e.g. gameVariant 5 and leagueTypeId 1
     * give "league/5/1".
     */
    override val route: String get() = "league/$gameVariant/$leagueTypeId"

    override val analyticsSource: String get() = ANALYTICS_SOURCE

    /**
     * LeagueType.valueOf returns null for unknown ids, which are never MONTHLY, so unknown ids
     * report WEEKLY_LEAGUE, matching the WEEKLY fallback used elsewhere.
     */
    override fun screenId(): ScreenId =
        if (LeagueType.valueOf(leagueTypeId) == LeagueType.MONTHLY) ScreenId.MONTHLY_LEAGUE
        else ScreenId.WEEKLY_LEAGUE

    override val authRequirement: AuthRequirement get() = AuthRequirement.Required()

    override val screenBackgroundDrawableId: Int
        get() = backgroundDrawableId(LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY)

    // Re-initialises on a changed game variant, otherwise resumes auto-refresh; onPause stops it
    // while the screen is not visible.
    override fun onResume() {
        val currentVariant = SelriVioSDK.getInstance().clientCallback.selectedGameVariant()
        // Writing selectedVariantState also changes the LaunchedEffect key in Content, so a
        // recomposition re-runs init with the new variant.
        if (currentVariant != selectedVariantState.value) {
            selectedVariantState.value = currentVariant
            leagueViewModel?.onGameVariantChanged(currentVariant)
        } else {
            leagueViewModel?.onForeground()
        }
    }

    override fun onPause() {
        leagueViewModel?.onBackground()
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        val leagueType = LeagueType.valueOf(leagueTypeId) ?: LeagueType.WEEKLY
        // Returns the same instance across recompositions for the current ViewModelStoreOwner, so
        // the reference kept below stays stable.
        val viewModel: LeagueViewModel = viewModel()
        // Retain for onResume/onPause; assigned during composition so resume events have a target.
        leagueViewModel = viewModel

        // Data loading. Re-runs when the game variant changes so the matching league/reward data is shown.
        LaunchedEffect(selectedVariantState.value, leagueTypeId) {
            // Reads the state when the effect starts, so it uses the variant that triggered this
            // run.
            viewModel.init(selectedVariantState.value, leagueType)
        }

        var tappedRow by remember { mutableStateOf<LeaderBoardRow?>(null) }

        LeagueScreenContent(
            viewModel = viewModel,
            leagueType = leagueType,
            onBack = remember(navigator) { { navigator.popBackStackOrExit(ANALYTICS_SOURCE) } },
            onPlayNow = remember(viewModel, platform, leagueType, navigator, selectedVariantState) {
                {
                    // Flagged before navigating away, so the flag is already set when this
                    // screen's onResume runs on return.
                    viewModel.markRefreshOnNextResume()
                    platform.onPlayNow(leagueType)
                    navigator.navigate(QuickMatchScreen(selectedVariantState.value))
                }
            },
            onRowSelected = remember { { row: LeaderBoardRow -> tappedRow = row } },
            onPastResults = remember(navigator, selectedVariantState, this) {
                {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "LeaguePastResultsClick",
                        "League",
                        "LeaguePastResultsClick",
                        "LeaguePastResultsClick",
                    )
                    navigator.navigate(PastLeagueScreen(selectedVariantState.value, leagueTypeId))
                }
            },
        )

        // The popup stays shown while tappedRow is non-null; both callbacks clear it to close the
        // popup.
        tappedRow?.let { row ->
            PlayerProfilePopup(
                uid = row.uid,
                gameVariant = selectedVariantState.value,
                analyticsFrom = ANALYTICS_SOURCE,
                // Populate names from the already-loaded league data.
                cachedProfile = row.populateProfile(),
                cachedMiniPlayerProfile = MiniPlayerProfile(
                    row.uid,
                    row.pn,
                    row.pi,
                    row.ai,
                    row.cc,
                ),
                callback = object : PlayerProfilePopupCallback {
                    override fun onDismiss() { tappedRow = null }
                    override fun onPlayRequest(player: PlayerInfo) {
                        // Cached before navigating, so the player info is already stored when
                        // CreateRoomScreen is created.
                        PlayWithFriendsCache.getInstance().addPlayerInfo(player)
                        navigator.navigate(CreateRoomScreen(selectedVariantState.value, player.uid, -1, false))
                        // Cleared after navigating, so the popup is closed.
                        tappedRow = null
                    }
                },
            )
        }
    }

    companion object {
        const val ANALYTICS_SOURCE = "league"
        const val ARG_GAME_VARIANT = "gameVariant"
        const val ARG_LEAGUE_TYPE_ID = "leagueTypeId"
        const val ROUTE_PATTERN = "league/{gameVariant}/{leagueTypeId}"

        fun from(backStackEntry: NavBackStackEntry): LeagueScreen {
            // error throws IllegalStateException when the argument is absent or not an integer.
            val gameVariant = backStackEntry.arguments?.getString(ARG_GAME_VARIANT)?.toIntOrNull()
                ?: error("Missing arg: $ARG_GAME_VARIANT")
            val leagueTypeId = backStackEntry.arguments?.getString(ARG_LEAGUE_TYPE_ID)?.toIntOrNull()
                ?: error("Missing arg: $ARG_LEAGUE_TYPE_ID")
            return LeagueScreen(gameVariant, leagueTypeId)
        }

        /** Reconstruct from a route string produced by [getRoute]. Returns null if the route doesn't match. */
        fun fromRoute(route: String): LeagueScreen? {
            val parts = route.split("/")
            // Exactly three segments are required, so a trailing slash ("league/5/1/") yields four
            // parts and returns null.
            if (parts.size != 3 || parts[0] != "league") return null
            // A non-numeric segment returns null here, whereas from throws on the same input.
            val variant = parts[1].toIntOrNull() ?: return null
            val typeId  = parts[2].toIntOrNull() ?: return null
            return LeagueScreen(variant, typeId)
        }
    }
}
