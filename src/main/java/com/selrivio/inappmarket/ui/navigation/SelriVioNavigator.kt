package com.selrivio.inappmarket.ui.navigation

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.compose.rememberNavController
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen
import com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.utils.SDKConstants
import androidx.navigation.NavHostController

/**
 * Navigator wrapper for [NavHostController] that enforces network availability for network-required screens.
 */
data class SelriVioNavigator(
    private val navController: NavHostController,
    val platform: Platform
) {
    /**
     * Holds at most one deferred screen; a later deferral replaces an earlier one. Not part of
     * equals or hashCode, which use only the constructor properties.
     */
    private var pendingGameVariantScreen: BaseScreen? = null

    /**
     * A current entry below RESUMED means a transition is still running. With no current entry
     * this returns false.
     */
    private fun isTransitionInFlight(): Boolean {
        val currentEntry = navController.currentBackStackEntry ?: return false
        return !currentEntry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    /**
     * Navigates to [screen]. When the destination returns a [ScreenResult], [onResult] is invoked
     * when the result is available.
     *
     * The result is read from the saved state of [callerEntry] each time the caller resumes.
     */
    @Composable
    fun <T : ScreenResult> NavigateForResult(
        screen: BaseScreen?,
        callerEntry: androidx.navigation.NavBackStackEntry,
        fromBundle: (Bundle) -> T,
        onResult: (T) -> Unit
    ) {
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(lifecycleOwner, callerEntry) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    val entry = callerEntry
                    // Re-read on every ON_RESUME of the lifecycle owner, using the same key that
                    // popBackStackWithResult writes.
                    val bundle = entry.savedStateHandle.get<Bundle>("screen_result_bundle")
                    if (bundle != null) {
                        // Removed before onResult so the same result is never delivered twice on
                        // later resumes.
                        entry.savedStateHandle.remove<Bundle>("screen_result_bundle")
                        onResult(fromBundle(bundle))
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // Navigate whenever the trigger screen changes.
        LaunchedEffect(screen) {
            if (screen != null) {
                navigate(screen)
            }
        }
    }

    /**
     * Navigates to a screen. For network-required screens, checks connectivity first.
     *
     * For game variant entry destinations ([com.selrivio.inappmarket.ui.screen.quickmatch.QuickMatchScreen],
     * [com.selrivio.inappmarket.ui.screen.createroom.CreateRoomScreen]) when the platform opens a
     * variant selection dialog, navigation is deferred until variant selection
     * completes. Other screens navigate immediately.
     */
    fun navigate(screen: BaseScreen, skipGameVariantCheck: Boolean = false) {
        // BADGES and PROFILE skip the connectivity check. Other screens show the popup and never
        // navigate while offline.
        if (screen.screenId() != ScreenId.BADGES &&
            screen.screenId() != ScreenId.PROFILE && !NetworkManager.isConnected()
        ) {
            val requiredAction =
                NoNetworkPopupView.NetworkRequiredActionType.forScreenId(screen.screenId())
            platform.showNoNetworkPopup(requiredAction)
            return
        }

        if (!skipGameVariantCheck) {
            val needsVariantPicker = screen.screenId() == ScreenId.ONLINE_QUICK_GAME ||
                screen.screenId() == ScreenId.CREATE_ROOM
            if (needsVariantPicker) {
                // Dialog id of the variant selection to request.
                val sdkGameVariantDialogId =
                    if (screen.screenId() == ScreenId.CREATE_ROOM) {
                        // A CREATE_ROOM id must come from a CreateRoomScreen, or this cast throws.
                        val opponent = (screen as CreateRoomScreen).opponentUid
                        // A null or empty opponent gives 9015, any other opponent gives 9016, and
                        // a quick game gives 9017.
                        if (opponent.isNullOrEmpty()) {
                            SDKConstants.REQUEST_CODE_CREATE_ROOM_SELECT_GAME_VARIANT
                        } else {
                            SDKConstants.REQUEST_CODE_INVITE_ROOM_SELECT_GAME_VARIANT
                        }
                    } else {
                        SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT
                    }
                // When the platform declines, this falls through to navigate immediately.
                if (platform.requestGameVariantSelection(sdkGameVariantDialogId)) {
                    pendingGameVariantScreen = screen
                    return
                }
            }
        }

        navController.navigate(screen.route)
    }

    /**
     * Call after the variant-selection dialog completes; pushes the deferred [navigate] destination if any.
     */
    fun navigatePendingAfterVariantSelection() {
        val deferred = pendingGameVariantScreen ?: return
        // Cleared first so repeated calls navigate at most once.
        pendingGameVariantScreen = null
        // Re-read the selected variant from the SDK when pushing the deferred screen.
        val selected = SelriVioSDK.getInstance().clientCallback.selectedGameVariant()
        // The variant is read at completion, not when navigation was deferred. Only these two
        // screen types take it.
        val route =
            when (deferred) {
                is QuickMatchScreen -> deferred.copy(gameVariant = selected).route
                is CreateRoomScreen -> deferred.copy(gameVariant = selected).route
                else -> deferred.route
            }
        navController.navigate(route)
    }

    /** Clears a pending variant-selection navigation (e.g. user cancelled). */
    fun clearPendingVariantSelection() {
        pendingGameVariantScreen = null
    }

    //region Using the Navigation Back Stack

    /** Exposes the [NavHostController] used for navigation. */
    fun navController(): NavHostController = navController

    /**
     * Returns true if there's a previous back stack entry available.
     *
     * Use this to check whether popping the back stack will actually navigate back.
     */
    fun hasPreviousBackStackEntry(): Boolean {
        return navController.previousBackStackEntry != null
    }

    /**
     * Pops the back stack if possible; otherwise signals exit via [Platform.onExit].
     *
     * Use for top-level screens where back navigation should either go to a previous screen
     * or exit.
     */
    fun popBackStackOrExit(source: String) {
        // Back presses during a transition are ignored so one press cannot pop twice.
        if (isTransitionInFlight()) return
        // With no previous entry, or when popBackStack returns false, this exits instead.
        if (navController.previousBackStackEntry == null || !navController.popBackStack()) {
            platform.onExit(source)
        }
    }

    /**
     * Pops back and returns [result] to the previous destination.
     * Stores the result bundle in the previous entry's SavedStateHandle.
     */
    fun popBackStackWithResult(result: ScreenResult): Boolean {
        if (isTransitionInFlight()) return false
        val previousEntry = navController.previousBackStackEntry ?: return false
        // Stored before the pop so the result is already there when the previous entry resumes.
        previousEntry.savedStateHandle["screen_result_bundle"] = result.toBundle()
        return navController.popBackStack()
    }

    //endregion
}


@Composable
fun rememberSelriVioNavigator(
    platform: Platform,
    navController: NavHostController = rememberNavController()
): SelriVioNavigator {
    // A new navController or platform gives a new navigator, dropping any pending screen.
    return remember(navController, platform) {
        SelriVioNavigator(navController, platform)
    }
}
