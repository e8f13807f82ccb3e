/*
 * Shows a sign-in popup offering Google or guest login, swaps it for a loader while a platform
 * sign-in request is pending, and reports a single SignInResult to the caller. While composed, the
 * overlay registers a result handler on navigator.platform, and the platform later calls that
 * handler with the outcome. The remembered authKind state picks what is drawn: null shows the
 * popup, and either kind shows the loader. The shared completed flag guards every path to
 * onResult: a platform result, a second back press, closing the popup, and an offline immediate
 * start.
 */
package com.selrivio.inappmarket.ui.navigation

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.inappmarket.ui.theme.ComposeThemeHelper
import com.selrivio.sdk.client.signin.SignInLoader
import com.selrivio.sdk.client.signin.SignInPopup
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.SDKNetworkHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * When startGoogleImmediately is true, Google sign-in begins on first composition without waiting
 * for a button press; showPopup both installs the back handler and is passed to the popup as
 * dismissDisabled.
 */
@Composable
internal fun SignInOverlay(
    navigator: SelriVioNavigator,
    allowGuestLogin: Boolean,
    showPopup: Boolean,
    startGoogleImmediately: Boolean = false,
    sendGoogleClickAnalytics: Boolean = true,
    onResult: (SignInResult) -> Unit
) {
    val context = LocalContext.current
    // Ensures onResult is delivered at most once.
    val completed = remember { AtomicBoolean(false) }
    // The first back press only shows a toast; the next one cancels. Nothing here sets the flag
    // back to false.
    val backPressedOnce = remember { mutableStateOf(false) }
    // Starting in the Google state when startGoogleImmediately is set means the loader is drawn
    // from the first frame, before the launched effect runs.
    val authKind = remember {
        mutableStateOf(
            if (startGoogleImmediately) OverlayAuthKind.Google else null
        )
    }
    // Kept in remembered state so that a later relaunch of the effect in the same composition does
    // not send a second Google request.
    val immediateStartDispatched = remember { mutableStateOf(false) }
    // Guest login needs both the caller's permission and the remote config switch, and both are
    // read again on every recomposition.
    val showGuestLogin = allowGuestLogin && SDKRemoteConfigHelper.guestLoginEnabled()

    // Keyed on navigator, so a new navigator gets its own handler. onDispose removes the handler
    // so the platform stops calling into a composition that is gone.
    DisposableEffect(navigator) {
        navigator.platform.setSignInResultHandler { success ->
            // Reset intermediate loading state before forwarding final result.
            authKind.value = null
            // If the user already cancelled with back, compareAndSet fails here, so only the
            // loader state is reset and onResult is not called again.
            if (completed.compareAndSet(false, true)) {
                onResult(if (success.hasSuccessfulResult) SignInResult.Success else SignInResult.Failed)
            }
        }
        onDispose {
            navigator.platform.setSignInResultHandler(null)
        }
    }

    if (showPopup) {
        BackHandler(enabled = true) {
            if (backPressedOnce.value) {
                if (completed.compareAndSet(false, true)) {
                    onResult(SignInResult.Cancelled)
                }
            } else {
                backPressedOnce.value = true
                Toast.makeText(
                    context,
                    context.getString(R.string.press_back_again_to_exit),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    LaunchedEffect(startGoogleImmediately) {
        if (startGoogleImmediately && !immediateStartDispatched.value) {
            immediateStartDispatched.value = true
            startGoogleSignIn(
                sendAnalytics = sendGoogleClickAnalytics,
                context = context,
                startGoogleImmediately = startGoogleImmediately,
                completed = completed,
                onResult = onResult,
                navigator = navigator,
                authKind = authKind
            )
        }
    }

    when (authKind.value) {
        null -> {
            // Read on each recomposition of the popup branch and passed to the popup as its data.
            val loginRewardData = SelriVioSDK.getInstance().client.loginRewardData()
            SignInPopup(
                showGuestLogin = showGuestLogin,
                dismissDisabled = showPopup,
                data = loginRewardData,
                onGoogleClick = {
                    startGoogleSignIn(
                        sendAnalytics = sendGoogleClickAnalytics,
                        context = context,
                        startGoogleImmediately = startGoogleImmediately,
                        completed = completed,
                        onResult = onResult,
                        navigator = navigator,
                        authKind = authKind
                    )
                },
                onGuestClick = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "PlayAsGuestClickedPopup",
                        "GuestLogin",
                        "LoginWithGoogleClickedPopup",
                        "LoginWithGoogleClickedPopup"
                    )
                    if (!SDKNetworkHelper.isConnected(context)) {
                        // When offline, the guest path keeps the popup open and reports nothing,
                        // so the user can try again.
                        Toast.makeText(
                            context,
                            context.getString(R.string.no_internet_message),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // The state is set before the request, so the loader replaces the popup on
                        // the next recomposition.
                        authKind.value = OverlayAuthKind.Guest
                        navigator.platform.requestGuestLogin()
                    }
                },
                onClose = {
                    SDKAnalyticsCommon.sendCustomEvent(
                        "GuestLoginPopupClosed",
                        "GuestLogin",
                        "GuestLoginPopupClosed",
                        "GuestLoginPopupClosed"
                    )
                    if (completed.compareAndSet(false, true)) {
                        onResult(SignInResult.Failed)
                    }
                }
            )
        }
        // Both kinds show the same loader, and only the color argument passed to
        // ComposeThemeHelper changes.
        OverlayAuthKind.Google, OverlayAuthKind.Guest -> {
            SignInLoader(
                ComposeThemeHelper.color(
                    if (authKind.value == OverlayAuthKind.Google) {
                        26
                    } else {
                        35
                    }
                )
            )
        }
    }
}

/**
 * Shared by the Google button and the immediate start: it logs analytics if asked, checks the
 * network, and then moves to the loader and asks the platform for Google sign-in.
 */
private fun startGoogleSignIn(
    sendAnalytics: Boolean,
    context: Context,
    startGoogleImmediately: Boolean,
    completed: AtomicBoolean,
    onResult: (SignInResult) -> Unit,
    navigator: SelriVioNavigator,
    authKind: MutableState<OverlayAuthKind?>
) {
    if (sendAnalytics) {
        SDKAnalyticsCommon.sendCustomEvent(
            "LoginWithGoogleClickedPopup",
            "Login",
            "LoginWithGoogleClickedPopup",
            "LoginWithGoogleClickedPopup"
        )
    }
    if (!SDKNetworkHelper.isConnected(context)) {
        Toast.makeText(
            context,
            context.getString(R.string.no_internet_message),
            Toast.LENGTH_LONG
        ).show()
        // Only an immediate start reports Failed when offline, because no popup is open to retry
        // from. A button click leaves authKind null, so the popup stays.
        if (startGoogleImmediately && completed.compareAndSet(false, true)) {
            onResult(SignInResult.Failed)
        }
        return
    }

    // The state is set before the request so the loader appears at once. The result arrives later
    // through the handler registered in SignInOverlay.
    authKind.value = OverlayAuthKind.Google
    navigator.platform.requestGoogleSignIn()
}
