/*
 * Shows the signed-in user's profile and turns the ProfileViewModel's UI states into SDK calls and
 * host actions. Button callbacks check the network and call a request method on the view model.
 * That moves a state flow to Deleting, SigningOut or Saving. A LaunchedEffect collector sees the
 * new state and calls UserClient, and the SDK callback reports the result back to the view model.
 * The guards and the view model reference live on the screen instance, so they outlast
 * recompositions of Content. onResume compares the game variant and sends either a variant change
 * or a foreground event to the view model.
 */
package com.selrivio.inappmarket.ui.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.ui.navigation.SelriVioNavigator
import com.selrivio.inappmarket.ui.navigation.AuthRequirement
import com.selrivio.inappmarket.ui.navigation.BaseScreen
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.inappmarket.ui.screen.badges.BadgeListScreen
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.screen.leaderboard.LeaderBoardScreen
import com.selrivio.sdk.client.EditProfileCallback
import com.selrivio.sdk.client.EditProfileError
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.ScreenId
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon

/**
 * The screen object owns the guard flags and the variant state, so every composition of Content on
 * this instance shares them, while showSignInOverlay is recreated each time Content enters
 * composition.
 */
class ProfileScreen : BaseScreen() {

    companion object {
        /**
         * One string serves as the route, the route pattern and the key passed to
         * popBackStackOrExit.
         */
        const val ROUTE_PATTERN = "profile"
        const val ANALYTICS_SOURCE = "profile"
    }

    override val route: String get() = ROUTE_PATTERN
    override val routePattern: String get() = ROUTE_PATTERN
    override val analyticsSource: String get() = ANALYTICS_SOURCE
    override fun screenId(): ScreenId = ScreenId.PROFILE
    override val authRequirement: AuthRequirement
        get() = AuthRequirement.Required(true)

    /**
     * ViewModel of the latest composition, kept so [onResume] can forward
     * foreground and game-variant changes to it.
     */
    private var viewModel: ProfileViewModel? = null
    /**
     * Read once when the screen object is built; after that only onResume writes it. Content reads
     * it through a delegate, so a write recomposes Content and refreshes the variant captured by
     * the online-stats callback.
     */
    private val selectedVariantState = mutableStateOf(SelriVioSDK.getInstance().clientCallback.selectedGameVariant())

    /**
     * Guards that keep each SDK call (delete, sign out, edit) and each failure
     * toast from firing twice when a collector sees the same state again.
     */
    private val sideEffectGuards = ProfileSideEffectGuards()

    @Composable
    override fun Content(navigator: SelriVioNavigator) {
        val platform = navigator.platform
        val context = LocalContext.current
        // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so
        // recompositions get the same object and reassigning the field each time keeps onResume
        // pointed at it.
        val viewModel = viewModel<ProfileViewModel>()
        this.viewModel = viewModel
        val variant by selectedVariantState

        // Keyed on Unit, so init runs once per entry into composition with the variant of that
        // moment; later variant changes reach the view model through onResume instead.
        LaunchedEffect(Unit) { viewModel.init(variant) }

        // Lets the host reload the profile after a sign-in that completes while it is visible.
        DisposableEffect(viewModel, platform) {
            platform.setProfileReloadAfterSignInWhileHostVisible {
                viewModel.reloadAfterExternalChange()
            }
            // Clearing both host hooks keeps the host from calling into a disposed screen, and
            // from blocking back forever if the screen leaves mid-operation.
            onDispose {
                platform.setProfileReloadAfterSignInWhileHostVisible(null)
                platform.setProfileLoaderBlocksBack(false)
            }
        }

        // UserMissing → leave the screen.
        LaunchedEffect(viewModel) {
            viewModel.viewState.collect { snapshot ->
                if (snapshot is ProfileViewState.UserMissing) {
                    navigator.popBackStackOrExit(ROUTE_PATTERN)
                }
            }
        }

        // Kept in composition rather than in the view model, so the overlay closes when the screen
        // leaves composition.
        var showSignInOverlay by remember { mutableStateOf(false) }

        val deleteState by viewModel.deleteAccountUiState.collectAsStateWithLifecycle()
        val signOutState by viewModel.signOutUiState.collectAsStateWithLifecycle()
        val editProfileState by viewModel.editProfileUiState.collectAsStateWithLifecycle()

        // Hold the host's back press while a delete, sign-out or save is in progress.
        val isLoaderVisible =
            deleteState is DeleteAccountUiState.Deleting ||
                signOutState is SignOutUiState.SigningOut ||
                editProfileState is EditProfileUiState.Saving
        // Re-keyed on the boolean, so the host flag follows every switch between busy and idle.
        LaunchedEffect(isLoaderVisible, platform) {
            platform.setProfileLoaderBlocksBack(isLoaderVisible)
        }

        // --- Side effects driven by the ViewModel's UI states -------------
        // The side-effect guards keep a restarted collector from firing the
        // same SDK call again.

        // Delete account.
        LaunchedEffect(viewModel, context) {
            viewModel.deleteAccountUiState.collect { state ->
                if (state == DeleteAccountUiState.Deleting) {
                    // A StateFlow hands a new collector its current value at once. If this effect
                    // restarts with a new context while the state is still Deleting, the flag
                    // skips a second deleteAccount call. Only the failure callback clears it.
                    if (sideEffectGuards.deleteFired) return@collect
                    sideEffectGuards.deleteFired = true
                    UserClient.deleteAccount(
                        context,
                        object : IAMRequestCallback {
                            override fun onSuccess() {
                                viewModel.onDeleteAccountSuccess()
                            }

                            override fun onFailure() {
                                sideEffectGuards.deleteFired = false
                                viewModel.onDeleteAccountFailure()
                            }
                        },
                    )
                } else if (state == DeleteAccountUiState.Failed) {
                    // The toast is shown before dismissDeleteWarning, and this branch has no guard
                    // of its own.
                    platform.showToastMessage(
                        context.getString(R.string.error_while_processing),
                    )
                    viewModel.dismissDeleteWarning()
                }
            }
        }

        // Sign out.
        LaunchedEffect(viewModel, context) {
            viewModel.signOutUiState.collect { state ->
                if (state == SignOutUiState.SigningOut) {
                    // This class sets signOutFired and never clears it, so signOut is called at
                    // most once per screen instance.
                    if (sideEffectGuards.signOutFired) return@collect
                    sideEffectGuards.signOutFired = true
                    UserClient.signOut(context)
                }
            }
        }

        // Edit profile (visible/saving/error toast).
        LaunchedEffect(viewModel, context, platform) {
            viewModel.editProfileUiState.collect { state ->
                when (state) {
                    is EditProfileUiState.Hidden -> {
                        // Re-arm the failure guard so the next failure is shown again.
                        sideEffectGuards.lastEditFailureToken = null
                    }
                    is EditProfileUiState.Visible -> {
                        // Show each transient failure only once.
                        val failure = state.transientError
                        // The check compares identity, and the error cases without a payload are
                        // single objects. Example: a save fails with NameTooShort, so the token
                        // becomes NameTooShort and one toast appears. Later emissions of that
                        // Visible state are skipped. The next Saving state resets the token to
                        // null, so a second NameTooShort failure is shown again.
                        if (failure != null && failure !== sideEffectGuards.lastEditFailureToken) {
                            sideEffectGuards.lastEditFailureToken = failure
                            // The when has no else, so it must cover every SaveError case, and a
                            // new case needs a message here. For Other, a null message falls back
                            // to the generic error text.
                            val message = when (failure) {
                                SaveError.UsernameAlreadyExists -> context.getString(R.string.player_already_exist)
                                SaveError.NameTooShort -> context.getString(R.string.player_name_too_short)
                                SaveError.NameTooLong -> context.getString(R.string.player_name_too_long)
                                SaveError.NetworkError -> context.getString(R.string.error_while_processing)
                                is SaveError.Other -> failure.message ?: context.getString(R.string.error_while_processing)
                            }
                            platform.showToastMessage(message)
                        }
                        // Hand a pending avatar purchase to the host once.
                        val purchaseRequest = (state as? EditProfileUiState.Visible)
                            ?.avatarSelection
                            ?.let { it as? AvatarSelectionUiState.Visible }
                            ?.purchaseFlowRequest
                        if (purchaseRequest != null) {
                            // The request is consumed before the host opens the purchase, so a
                            // later Visible emission that still carried it does not open the
                            // purchase a second time.
                            viewModel.consumePurchaseFlowRequest()
                            platform.showAvatarPurchase(
                                purchaseRequest,
                                "Profile",
                            ) {
                                // Runs when the host's purchase popup closes and hands control
                                // back to the view model.
                                viewModel.resumeAfterExternalPopup()
                            }
                        }
                    }
                    is EditProfileUiState.Saving -> {
                        // Clearing the token here lets a failure equal to the previous one toast
                        // again after this save.
                        sideEffectGuards.lastEditFailureToken = null
                        if (sideEffectGuards.editFired) return@collect
                        sideEffectGuards.editFired = true
                        // Both callbacks clear editFired, so each finished save re-arms the guard
                        // for the next Saving state. An empty selectedImg is sent as null.
                        UserClient.editProfile(
                            context,
                            playerName = state.playerName,
                            avatarId = state.selectedAvatarId,
                            playerImg = state.selectedImg.ifEmpty { null },
                            countryCode = state.countryCode,
                            callback = object : EditProfileCallback {
                                override fun onSuccess(user: User) {
                                    platform.showToastMessage(
                                        context.getString(R.string.profile_updated),
                                        true,
                                    )
                                    // The view model learns of the success before the guard is
                                    // cleared.
                                    viewModel.onEditProfileSuccess()
                                    sideEffectGuards.editFired = false
                                }

                                override fun onFailure(error: EditProfileError, message: String?) {
                                    sideEffectGuards.editFired = false
                                    // Any EditProfileError not named here becomes Other and
                                    // carries the SDK's message. If that message is null, the
                                    // toast uses the generic error text.
                                    val mapped = when (error) {
                                        EditProfileError.USERNAME_ALREADY_EXISTS -> SaveError.UsernameAlreadyExists
                                        EditProfileError.NAME_TOO_SHORT -> SaveError.NameTooShort
                                        EditProfileError.NAME_TOO_LONG -> SaveError.NameTooLong
                                        EditProfileError.NETWORK_ERROR -> SaveError.NetworkError
                                        else -> SaveError.Other(message)
                                    }
                                    viewModel.onEditProfileFailure(mapped)
                                }
                            },
                        )
                    }
                }
            }
        }

        // The final positional argument is a lambda that ignores both of its parameters and does
        // nothing.
        ProfileScreenContent(
            viewModel = viewModel,
            isLoaderVisible = isLoaderVisible,
            onBack = {
                navigator.popBackStackOrExit(ROUTE_PATTERN)
            },
            onEditProfile = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick",
                    "ProfileEditClick",
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.EDIT_PROFILE_CLICK)) {
                    // requireNetworkOrShowPopup returns false when offline and lets the host show
                    // its popup, so the request is not made. Edit, sign-in, sign-out and delete
                    // are gated this way; badges, the market, stats and social navigation are not.
                    viewModel.requestEditProfile()
                }
            },
            onGoogleLogin = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                    "ProfileGLoginClick",
                )
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SINGIN_CLICK)) {
                    // Sign-in is shown as a local overlay rather than a view model state; the
                    // overlay's close callback clears the flag.
                    showSignInOverlay = true
                }
            },
            onSignOut = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.SIGN_OUT_CLICK)) {
                    viewModel.requestSignOut()
                }
            },
            onDeleteAccount = {
                if (navigator.platform.requireNetworkOrShowPopup(NoNetworkPopupView.NetworkRequiredActionType.DELETE_ACCOUNT_CLICK)) {
                    viewModel.requestDeleteAccount()
                }
            },
            onBadges = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                    "ProfileBadgesClick",
                )
                navigator.navigate(BadgeListScreen(null, false, -1))
            },
            onIap = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                    "ProfileIAPClick",
                )
                platform.openInAppMarket(
                    IAMProductType.GEMS,
                    "profile_screen",
                ) {
                    // Runs when the in-app market closes, so purchases made there show up in the
                    // reloaded profile.
                    viewModel.reloadAfterExternalChange()
                }
            },
            onOfflineStats = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                    "ProfileOfflineStatsClick",
                )
                platform.openOfflineStats()
            },
            onOnlineStats = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick",
                    "ProfileOnlineStatsClick",
                )
                navigator.navigate(
                    LeaderBoardScreen(variant, LeaderboardType.LIFETIME_LEADERBOARD.id()),
                )
            },
            onFollowers = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileFollowersClick",
                    "ProfileFollowersClick",
                    "ProfileFollowersClick",
                    "ProfileFollowersClick",
                )
                navigator.navigate(SocialScreen(0, 1))
            },
            onFollowing = {
                SDKAnalyticsCommon.sendCustomEvent(
                    "ProfileFollowingClick",
                    "ProfileFollowingClick",
                    "ProfileFollowingClick",
                    "ProfileFollowingClick",
                )
                navigator.navigate(SocialScreen(1, 1))
            },
            { _, _ -> },
        )

        if (showSignInOverlay) {
            // The overlay stays in composition while the flag is true and closes when its callback
            // sets it false.
            RenderSignInOverlay(navigator, false, false, true, false) {
                showSignInOverlay = false
            }
        }
    }

    /**
     * Example: the screen is built with variant A, and the user switches to B elsewhere. On resume
     * the state becomes B, which recomposes Content, and the view model gets
     * onGameVariantChanged(B) instead of onForeground. Before the first composition viewModel is
     * null, so both calls do nothing.
     */
    override fun onResume() {
        val current = SelriVioSDK.getInstance().clientCallback.selectedGameVariant()
        if (current != selectedVariantState.value) {
            selectedVariantState.value = current
            viewModel?.onGameVariantChanged(current)
        } else {
            viewModel?.onForeground()
        }
    }
}
