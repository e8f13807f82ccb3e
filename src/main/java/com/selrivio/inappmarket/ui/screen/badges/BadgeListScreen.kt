package com.selrivio.inappmarket.ui.screen.badges

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * Lists all badges. [preferredBadgeKey], [showBadgePopupOnLoad] and [popupBadgeId] come from
 * the route and are handed to the view model when the screen is shown.
 */
data class BadgeListScreen(
    val preferredBadgeKey: String?,
    val showBadgePopupOnLoad: Boolean,
    val popupBadgeId: Int,
) : BaseScreen() {

    /**
     * A null key is written as the sentinel so the path segment is never empty. Since from maps it
     * back to null, a real key equal to the sentinel also reads back as null.
     */
    override val route: String
        get() = "badges/${preferredBadgeKey ?: ABSENT_KEY_SENTINEL}/$showBadgePopupOnLoad/$popupBadgeId"

    override val routePattern: String
        get() = ROUTE_PATTERN

    override fun screenId(): ScreenId = ScreenId.BADGES

    override val analyticsSource: String
        get() = ANALYTICS_SOURCE

    override val authRequirement: AuthRequirement
        get() = AuthRequirement.None

    override fun onResume() {
        super.onResume()
    }

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val viewModel: BadgeListViewModel = viewModel()

        // Because it is keyed on the three arguments, init runs once per distinct argument set,
        // not on every recomposition.
        LaunchedEffect(
            preferredBadgeKey,
            showBadgePopupOnLoad,
            popupBadgeId,
        ) {
            viewModel.init(
                preferredBadgeKey = preferredBadgeKey,
                showBadgePopupOnLoad = showBadgePopupOnLoad,
                popupBadgeId = popupBadgeId,
            )
        }

        val onBack = { navigator.popBackStackOrExit(source = ANALYTICS_SOURCE) }
        // The game variant is read when the button is clicked, not when the screen is composed.
        val onPlayOnline = {
            SDKAnalyticsCommon.sendCustomEvent("BadgesPlayOnlineClick", "Badges", "PlayOnlineClick", "PlayOnlineClick")
            navigator.navigate(QuickMatchScreen(viewModel.currentGameVariant())) }
        val onBadgeClick = { userBadge: UserBadge ->
            navigator.platform.onLegacyAutoRevealRequested(userBadge)
        }

        BadgeListScreenContent(
            viewModel = viewModel,
            onBack = onBack,
            onPlayOnline = onPlayOnline,
            onBadgeClick = onBadgeClick,
        )
    }

    companion object {
        const val ANALYTICS_SOURCE = "badges"
        const val ARG_PREFERRED_KEY = "preferredKey"
        const val ARG_SHOW_POPUP = "showPopup"
        const val ARG_POPUP_BADGE_ID = "popupBadgeId"
        /** Sentinel substituted when [preferredBadgeKey] is `null`. Mapped back to `null` in [from]. */
        const val ABSENT_KEY_SENTINEL = "_"

        /**
         * The segment order and placeholder names must match route, since from reads each argument
         * by its placeholder name.
         */
        const val ROUTE_PATTERN =
            "badges/{$ARG_PREFERRED_KEY}/{$ARG_SHOW_POPUP}/{$ARG_POPUP_BADGE_ID}"

        /**
         * Builds the route for the given arguments.
         */
        fun routeFor(
            preferredBadgeKey: String? = null,
            showBadgePopupOnLoad: Boolean = false,
            popupBadgeId: Int = -1,
        ): String = BadgeListScreen(preferredBadgeKey, showBadgePopupOnLoad, popupBadgeId).route

        /**
         * Missing or unparseable arguments fall back to false and -1, the same defaults routeFor
         * uses. Only the exact text "true" or "false" parses as the flag.
         */
        fun from(backStackEntry: NavBackStackEntry): BadgeListScreen {
            val raw = backStackEntry.arguments?.getString(ARG_PREFERRED_KEY)
            return BadgeListScreen(
                preferredBadgeKey = raw?.takeIf { it != ABSENT_KEY_SENTINEL },
                showBadgePopupOnLoad = backStackEntry.arguments?.getString(ARG_SHOW_POPUP)
                    ?.toBooleanStrictOrNull() ?: false,
                popupBadgeId = backStackEntry.arguments?.getString(ARG_POPUP_BADGE_ID)
                    ?.toIntOrNull() ?: -1,
            )
        }
    }
}
