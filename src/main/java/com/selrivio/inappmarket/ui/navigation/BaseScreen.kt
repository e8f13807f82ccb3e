package com.selrivio.inappmarket.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.sdk.entity.ScreenId

/**
 * Base for SDK composable screens.
 *
 * Each screen provides [route], an optional [authRequirement] and its [Content]. Override [onResume] / [onPause] for lifecycle hooks.
 * Override [onSignInFailed] to change what happens when sign-in fails (default: [SelriVioNavigator.popBackStackOrExit]).
 */
abstract class BaseScreen {
    abstract val route: String
    abstract val routePattern: String
    abstract fun screenId(): ScreenId
    open val analyticsSource: String get() = ""

    /** When not [AuthRequirement.None], [Content] runs only after [SignInGate] when signed in as required. */
    open val authRequirement: AuthRequirement get() = AuthRequirement.None

    /** Background id passed to [Platform.setScreenBackground]; override when a screen uses another background. */
    open val screenBackgroundDrawableId: Int get() = 3

    @Composable
    protected open fun Content(navigator: SelriVioNavigator) { /* override for composable UI */ }

    /** Renders the screen and forwards lifecycle resume/pause to [onResume] / [onPause]. */
    @Composable
    fun onRender(navigator: SelriVioNavigator) {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the owner, so a new owner moves the observer to it. Removing it on dispose
        // stops resume/pause hooks after the screen leaves composition.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> onResume()
                    Lifecycle.Event.ON_PAUSE -> onPause()
                    else -> Unit
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Read once into a local so that the None check and the value handed to SignInGate are the
        // same instance, since an open getter may return a new value on each call.
        val requirement = authRequirement
        if (requirement is AuthRequirement.None) {
            RenderAuthenticatedContent(navigator)
        } else {
            // Content is composed only inside this lambda, so the background is not set and the UI
            // is not shown until the gate lets it through.
            SignInGate(
                navigator = navigator,
                requirement = requirement,
                onSignInFailed = { onSignInFailed(navigator) }
            ) {
                RenderAuthenticatedContent(navigator)
            }
        }
    }

    @Composable
    private fun RenderAuthenticatedContent(navigator: SelriVioNavigator) {
        // Keyed on the navigator and the id, so the background is set on entry and again only when
        // either changes, not on every recomposition.
        LaunchedEffect(navigator, screenBackgroundDrawableId) {
            navigator.platform.setScreenBackground(screenBackgroundDrawableId)
        }
        Content(navigator = navigator)
    }

    /** Called when [SignInGate] reports a failed sign-in; pops back or exits by default. */
    protected open fun onSignInFailed(navigator: SelriVioNavigator) {
        // The screen's analyticsSource is passed as the source.
        navigator.popBackStackOrExit(analyticsSource)
    }

    /** Renders [SignInOverlay] for [navigator]; [onResult] receives the overlay's result. */
    @Composable
    internal fun RenderSignInOverlay(
        navigator: SelriVioNavigator,
        showGuestLogin: Boolean,
        showBlocking: Boolean,
        startGoogleImmediately: Boolean = false,
        sendGoogleClickAnalytics: Boolean = true,
        onResult: (SignInResult) -> Unit
    ) {
        SignInOverlay(
            navigator = navigator,
            allowGuestLogin = showGuestLogin,
            showPopup = showBlocking,
            startGoogleImmediately = startGoogleImmediately,
            sendGoogleClickAnalytics = sendGoogleClickAnalytics,
            onResult = onResult
        )
    }

    /** Lifecycle hook when the host resumes. */
    open fun onResume() {}

    /** Lifecycle hook when the host pauses. */
    open fun onPause() {}

    companion object {
        /** No host background drawable. */
        const val SCREEN_BG_NONE: Int = -1
    }
}
