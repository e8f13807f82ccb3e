package com.selrivio.inappmarket.ui.screen.signin

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.sdk.entity.ScreenId

/** Sign-in screen.
 *
 *  Renders the sign-in overlay and hands its [SignInResult] back to the
 *  previous back-stack entry, or finishes the host with it when there is
 *  no previous entry.
 */
internal data class SignInScreen(
    /** Whether the sign-in sheet exposes a "continue as guest" button. */
    val showGuestLogin: Boolean,
    val showBlocking: Boolean,
) : BaseScreen() {

    override val routePattern: String get() = ROUTE_PATTERN
    /**
     * Must fill ROUTE_PATTERN's placeholders in the same order. Booleans print as "true"/"false",
     * which from() reads back strictly. For example, (true, false) gives "signin/true/false".
     */
    override val route: String get() = "signin/$showGuestLogin/$showBlocking"
    override fun screenId(): ScreenId = ScreenId.SIGN_IN
    override val screenBackgroundDrawableId: Int get() = -1
    override val analyticsSource: String get() = ANALYTICS_SOURCE

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        RenderSignInOverlay(
            navigator = navigator,
            showGuestLogin = showGuestLogin,
            showBlocking = showBlocking,
            onResult = { result -> dispatchResult(navigator, result) },
        )
    }

    private fun dispatchResult(navigator: SelriVioNavigator, result: SignInResult) {
        // A screen pushed on top of another pops with its result. A screen that is the only entry
        // finishes the host instead, so the result always reaches someone.
        if (navigator.hasPreviousBackStackEntry()) {
            navigator.popBackStackWithResult(result)
        } else {
            navigator.platform.finishWithResult(result)
        }
    }

    companion object {
        internal const val ROUTE_PATTERN =
            "signin/{showGuestLogin}/{showBlocking}"
        internal const val ANALYTICS_SOURCE = "signin"

        /**
         * These must equal the placeholder names in ROUTE_PATTERN, or from() finds no argument and
         * reads false.
         */
        const val ARG_SHOW_GUEST_LOGIN = "showGuestLogin"
        const val ARG_SHOW_BLOCKING = "showBlocking"

        /** Rebuilds the screen from the back-stack entry's route arguments;
         *  missing or unparsable values read as false. */
        fun from(backStackEntry: NavBackStackEntry): SignInScreen = SignInScreen(
            showGuestLogin = backStackEntry
                .arguments
                ?.getString(ARG_SHOW_GUEST_LOGIN)
                ?.toBooleanStrictOrNull() ?: false,
            showBlocking = backStackEntry
                .arguments
                ?.getString(ARG_SHOW_BLOCKING)
                ?.toBooleanStrictOrNull() ?: false,
        )

        /**
         * Builds through the same route property, so callers and the screen cannot drift apart on
         * the format.
         */
        fun routeFor(showGuestLogin: Boolean, showBlocking: Boolean): String =
            SignInScreen(showGuestLogin, showBlocking).route
    }
}
