/*
 * Gates a composable destination behind sign-in. A one-time effect decides access: a bypass is
 * checked first, then `evaluateGate`'s login and deprecated-guest checks. Depending on that
 * decision, either the content or an inline sign-in overlay is shown. The three saveable flags are
 * shared by the effect, the render branch and the overlay callback. A successful overlay sign-in
 * is re-checked against the requirement, and every other outcome calls `onSignInFailed`.
 */
package com.selrivio.inappmarket.ui.navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.selrivio.inappmarket.ui.screen.signin.SignInResult
import com.selrivio.sdk.utils.GameServiceUtils

/**
 * Auth guard for composable destinations.
 *
 * On first composition, evaluates [requirement]:
 *  - [AuthRequirement.None] → content shown immediately.
 *  - [AuthRequirement.Required] → checks [GameServiceUtils.isLoggedIn] and
 *    [GameServiceUtils.isDeprecatedGuestLoggedIn].
 *
 * If auth fails, [SignInOverlay] is shown inline. Once auth passes, [content] is shown.
 */
@Composable
fun SignInGate(
    navigator: SelriVioNavigator,
    requirement: AuthRequirement,
    onSignInFailed: () -> Unit,
    content: @Composable () -> Unit
) {
    // Saveable flags survive recreation, so a restored `authResolved` of true stops the effect
    // from deciding again.
    var authResolved by rememberSaveable { mutableStateOf(false) }
    var authPassed by rememberSaveable { mutableStateOf(false) }
    var showSignInOverlay by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current

    // Evaluate auth on first composition only.
    LaunchedEffect(Unit) {
        if (authResolved) return@LaunchedEffect

        // If there's a bypass, we check it first
        if (requirement is AuthRequirement.Required && requirement.bypass()) {
            authPassed = true
            authResolved = true
            return@LaunchedEffect
        }

        if (evaluateGate(context, requirement)) {
            authPassed = true
            authResolved = true
        } else {
            // `authPassed` stays false here, so rendering falls to the overlay branch.
            showSignInOverlay = true
            authResolved = true
        }
    }

    if (authPassed) {
        content()
    } else {
        // This is re-read on each recomposition of this branch, and guest login is offered only
        // when no account is signed in.
        val isLoggedOut = !GameServiceUtils.isLoggedIn(context)
        // Keyed on the flag, so the background is set each time the overlay becomes visible.
        LaunchedEffect(showSignInOverlay) {
            if (showSignInOverlay) {
                // White background behind the sign-in overlay
                navigator.platform.setScreenBackground(android.graphics.Color.WHITE)
            }
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            if (showSignInOverlay) {
                SignInOverlay(
                    navigator = navigator,
                    allowGuestLogin = isLoggedOut,
                    showPopup = false
                ) { result ->
                    showSignInOverlay = false
                    when (result) {
                        SignInResult.Success -> {
                            // A Success result alone does not pass, because a deprecated guest
                            // with `allowDeprecatedGuest` false still fails here.
                            if (evaluateGate(context, requirement)) {
                                authPassed = true
                                authResolved = true
                            } else {
                                onSignInFailed()
                            }
                        }
                        else -> {
                            onSignInFailed()
                        }
                    }
                }
            }
        }
    }
}

// ── Helpers ───────────────────────────────────────────────────────────────────

private fun evaluateGate(context: Context, requirement: AuthRequirement): Boolean {
    if (requirement is AuthRequirement.None) return true
    // Any requirement that is not `None` is cast to `Required`, and the cast throws for any other
    // type.
    val req = requirement as AuthRequirement.Required
    if (!GameServiceUtils.isLoggedIn(context)) return false
    // For example, a signed-in deprecated guest with `allowDeprecatedGuest` false gets false,
    // which shows the overlay.
    if (GameServiceUtils.isDeprecatedGuestLoggedIn()) return req.allowDeprecatedGuest
    return true
}
