package com.selrivio.inappmarket.ui.screen.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeData
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMUserProduct
import com.selrivio.inappmarket.ui.navigation.SdkScreenAnalytics
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.entity.LifetimeLeaderboard
import com.selrivio.sdk.entity.MonthlyLeaderboard
import com.selrivio.sdk.entity.OfflineStats
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.entity.WeeklyLeaderboard
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.SocialRepository
import com.selrivio.sdk.utils.SDKUiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Holds the profile screen state and logic. The fragment calls [init] on first display,
 * forwards lifecycle and UI events here, and renders [viewState] reactively.
 * Holds no `Context` / `View` references.
 */
class ProfileViewModel : ViewModel() {

    init {
        // This runs once per ViewModel instance. Since the ViewModel outlives configuration
        // changes, a recreated fragment does not log the view again.
        SdkScreenAnalytics.logScreenView("SV_Profile")
    }

    private val _deleteAccountUiState =
        MutableStateFlow<DeleteAccountUiState>(DeleteAccountUiState.Idle)
    private val _editProfileUiState =
        MutableStateFlow<EditProfileUiState>(EditProfileUiState.Hidden)
    private val _signOutUiState = MutableStateFlow<SignOutUiState>(SignOutUiState.Idle)
    private val _viewState = MutableStateFlow<ProfileViewState>(ProfileViewState.Loading)

    /** State for the edit-profile popup, including its avatar and image pickers. */
    val editProfileUiState: StateFlow<EditProfileUiState> = _editProfileUiState.asStateFlow()

    /** State for the two-step delete-account confirmation dialog. */
    val deleteAccountUiState: StateFlow<DeleteAccountUiState> = _deleteAccountUiState.asStateFlow()

    /** State for the sign-out warning dialog. */
    val signOutUiState: StateFlow<SignOutUiState> = _signOutUiState.asStateFlow()

    /** Single source of truth for what the fragment renders. */
    val viewState: StateFlow<ProfileViewState> = _viewState.asStateFlow()

    /**
     * Combined snapshot of the data inputs needed to build [ProfileViewState.Ready]. Internal —
     * fed by the background fetch block in [load] and consumed by the header / stats / row builders.
     * Defaults are NOT applied here: callers materialize them in the builder functions so the
     * raw fetch outputs stay faithful to what each provider returned.
     */
    private data class LoadedData(
        val offlineStats: OfflineStats,
        val bestMonthly: MonthlyLeaderboard?,
        val bestWeekly: WeeklyLeaderboard?,
        val lifetime: LifetimeLeaderboard?,
        val unlockedBadges: List<BadgeData>,
        val purchasedProducts: List<IAMUserProduct>,
        val followingCount: Int,
        val followersCount: Int
    )
    /**
     * The value stays 0 until init supplies the real variant.
     */
    private var gameVariant: Int = 0
    private var hasLoadedOnce = false
    private var initialized = false
    private var loadJob: Job? = null

    /**
     * Refreshes the profile data after an external mutation (edit, purchase, sign-out, etc.).
     */
    fun reloadAfterExternalChange() {
        load()
    }

    /**
     * Re-fetches the purchased-avatar list and folds it into the current
     * [EditProfileUiState.Visible] state, preserving any in-progress selection. No-op when the popup
     * is not currently visible.
     */
    fun reloadAvatarSelection() {
        // Nothing is refreshed unless both the popup and its avatar picker are open.
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val prevSelection = current.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        _editProfileUiState.value = current.copy(
            avatarSelection = buildAvatarSelectionVisible(prevSelection.selectedProductId)
        )
    }

    /**
     * Stores the game variant and starts the first load. Later calls are ignored; returning
     * to the screen goes through [onForeground].
     */
    fun init(gameVariant: Int) {
        // Only the first call stores the variant and loads. Later calls are ignored even when they
        // pass a different variant.
        if (initialized) return
        initialized = true
        this.gameVariant = gameVariant
        load()
    }

    /**
     * Tap on a row inside an open avatar picker. Selecting an owned avatar only updates the
     * picker state. Tapping a not-yet-owned avatar records a purchase-flow request on the
     * picker state and marks the edit-profile popup as suppressed by an external popup.
     */
    fun onAvatarCellTapped(productId: String) {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val visible = current.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // Re-tapping the highlighted cell changes nothing, so it never issues a purchase request.
        if (visible.selectedProductId == productId) return
        val target = visible.avatars.find { it.productId == productId } ?: return
        if (target.isPurchased) {
            _editProfileUiState.value = current.copy(
                avatarSelection = visible.copy(selectedProductId = productId)
            )
            return
        }
        // The highlighted selection stays as it was. The flag set here is cleared only by
        // resumeAfterExternalPopup, and the request only by consumePurchaseFlowRequest.
        _editProfileUiState.value = current.copy(
            avatarSelection = visible.copy(purchaseFlowRequest = productId),
            suppressedByExternalPopup = true
        )
    }

    /**
     * Tap on the avatar slot inside the edit-profile popup.
     * `avatarSupported=true` opens the avatar picker grid; `false` opens the image-slot picker.
     */
    fun onAvatarSlotTap() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        if (current.avatarSupported) {
            // The picker opens on the pending pick if there is one, and otherwise on the user's
            // current avatar.
            val initial = current.selectedAvatarId ?: current.originalUser.avatarId
            _editProfileUiState.value = current.copy(
                avatarSelection = buildAvatarSelectionVisible(initial)
            )
        } else {
            _editProfileUiState.value = current.copy(
                imageSelection = ImageSelectionUiState.Visible(null)
            )
        }
    }

    /**
     * Country picker callback. Replaces the country code on the live edit-state.
     */
    fun onCountrySelected(countryCode: String) {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        _editProfileUiState.value = current.copy(countryCode = countryCode)
    }

    /** Marks the account deletion as failed. */
    fun onDeleteAccountFailure() {
        _deleteAccountUiState.value = DeleteAccountUiState.Failed
    }

    /** Account deletion succeeded; no state change is made here. */
    fun onDeleteAccountSuccess() {
    }

    /**
     * Called by the fragment when an edit-profile mutation fails. Adds the
     * attempted name to [EditProfileUiState.Visible.previousTriedNames] when the failure was
     * `UsernameAlreadyExists`, recomputes [EditProfileUiState.Visible.nameError], and re-shows the
     * popup.
     */
    fun onEditProfileFailure(error: SaveError) {
        // Any state other than Saving means there is nothing to restore, so the popup is simply
        // hidden.
        val saving = _editProfileUiState.value as? EditProfileUiState.Saving ?: run {
            // If state was already cleared (e.g. user dismissed), there's nothing to recover.
            _editProfileUiState.value = EditProfileUiState.Hidden
            return
        }
        val newTried = if (error == SaveError.UsernameAlreadyExists) {
            // The tried name is stored in lowercase, and computeNameError lowercases before its
            // lookup, so a rejected name blocks every casing of the same letters.
            saving.previousTriedNames + saving.playerName.lowercase()
        } else {
            saving.previousTriedNames
        }
        val nameError = computeNameError(saving.playerName, saving.nameMinLength, newTried)
        _editProfileUiState.value = EditProfileUiState.Visible(
            playerName = saving.playerName,
            nameError = nameError,
            nameMinLength = saving.nameMinLength,
            nameMaxLength = saving.nameMaxLength,
            countryCode = saving.countryCode,
            originalUser = saving.originalUser,
            previousTriedNames = newTried,
            transientError = error,
            selectedAvatarId = saving.selectedAvatarId,
            selectedImg = saving.selectedImg,
            avatarSupported = SelriVioSDK.getInstance().client.isAvatarSupported()
        )
    }

    /**
     * Called by the fragment when an edit-profile mutation completes successfully. Clears the
     * popup state and reloads via [reloadAfterExternalChange].
     */
    fun onEditProfileSuccess() {
        _editProfileUiState.value = EditProfileUiState.Hidden
        reloadAfterExternalChange()
    }

    /** Returns the purchased, non-free products of the client-specific inventory types. */
    private fun collectPurchasedProducts(): List<IAMUserProduct> {
        val iamSDKInstance = SelriVioSDK.getInstance()
        val supportedInventoryProductType = iamSDKInstance.client.supportedInventoryProductsTypes()
        // Only client-specific inventory types are queried. Within each type, items must be
        // purchased and not priced in the FREE currency.
        return supportedInventoryProductType.filter { it.isClientSpecificProduct()  }
            .flatMap {
                iamSDKInstance.getClientSupportedActiveOrPurchasedProducts(it).filter {
                    it.isPurchased && it.product.currency() != IAMCurrency.FREE
                }
            }
    }

    /** Closes the avatar picker without selecting. Safe to call even when hidden. */
    fun dismissAvatarSelection() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        if (current.avatarSelection !is AvatarSelectionUiState.Visible) return
        _editProfileUiState.value = current.copy(avatarSelection = AvatarSelectionUiState.Hidden)
    }

    /** User pressed "Cancel" on a delete warning (or closed the dialog). Resets to [Idle]. */
    fun dismissDeleteWarning() {
        // A cancel is ignored once deletion has started, so the Deleting state cannot be dropped
        // back to Idle from the dialog.
        if (_deleteAccountUiState.value is DeleteAccountUiState.Deleting) return
        _deleteAccountUiState.value = DeleteAccountUiState.Idle
    }

    /** Dismisses the edit-profile popup unless a save is in progress. */
    fun dismissEditProfile() {
        // A dismiss during Saving is ignored, so onEditProfileFailure still finds the Saving state
        // it needs to rebuild the popup.
        if (_editProfileUiState.value is EditProfileUiState.Saving) return
        _editProfileUiState.value = EditProfileUiState.Hidden
    }

    /** Dismiss the image picker. Safe to call even when hidden. */
    fun dismissImageSelection() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        if (current.imageSelection !is ImageSelectionUiState.Visible) return
        _editProfileUiState.value = current.copy(imageSelection = ImageSelectionUiState.Hidden)
    }

    /** User pressed "Cancel" on the sign-out warning. Ignored while signing out. */
    fun dismissSignOutWarning() {
        // Same rule as the delete dialog: the warning cannot be dismissed while SigningOut is set.
        if (_signOutUiState.value is SignOutUiState.SigningOut) return
        _signOutUiState.value = SignOutUiState.Idle
    }

    /**
     * Commits a tentative avatar pick. Only an owned avatar is applied: it becomes the
     * edit-state's `selectedAvatarId`, the selected image is cleared and the picker closes.
     */
    fun confirmAvatarSelection() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val visible = current.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // With no highlighted product, confirming does nothing and the picker stays open.
        val selectedProductId = visible.selectedProductId ?: return
        val selected = visible.avatars.find { it.productId == selectedProductId }
        // A missing or unowned selection leaves both the picker and the edit state unchanged.
        if (selected != null && selected.isPurchased) {
            _editProfileUiState.value = current.copy(
                selectedAvatarId = selectedProductId,
                selectedImg = "",
                avatarSelection = AvatarSelectionUiState.Hidden
            )
        }
    }

    /**
     * User confirmed the final warning. Moves to [DeleteAccountUiState.Deleting].
     */
    fun confirmFinalWarning() {
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted",
            "ProfileDeleteAccountStarted"
        )
        // While Deleting is set, dismissDeleteWarning is ignored.
        _deleteAccountUiState.value = DeleteAccountUiState.Deleting
    }

    /**
     * Two-step confirmation: user already confirmed the first warning. Wait 300 ms
     * then advance to the final warning.
     */
    fun confirmFirstWarning() {
        viewModelScope.launch {
            // The state is checked again after the delay because dismissDeleteWarning may have
            // reset it to Idle in the meantime. The coroutine belongs to viewModelScope and is
            // cancelled when the ViewModel is cleared.
            delay(300)
            // Only advance if still in FirstWarning (user hasn't dismissed in the meantime).
            if (_deleteAccountUiState.value is DeleteAccountUiState.FirstWarning) {
                _deleteAccountUiState.value = DeleteAccountUiState.FinalWarning
            }
        }
    }

    /**
     * Confirms the image selection — produces the resource-path string, stashes it in
     * `selectedImg`, clears `selectedAvatarId` and closes the image picker.
     */
    fun confirmImageSelection() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val img = current.imageSelection as? ImageSelectionUiState.Visible ?: return
        // The image is applied only once a slot has been picked. With no pick yet, confirming does
        // nothing.
        val position = img.selectedPosition ?: return
        // The picker position is zero-based and icon file names start at 1, so position 0 becomes
        // "player_icons/icon1.png".
        val resourcePath = "player_icons/icon${position + 1}.png"
        _editProfileUiState.value = current.copy(
            selectedAvatarId = null,
            selectedImg = resourcePath,
            imageSelection = ImageSelectionUiState.Hidden
        )
    }

    /** User pressed "Sign Out" on the warning. */
    fun confirmSignOut() {
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileSignOutStarted",
            "ProfileSignOutStarted",
            "ProfileSignOutStarted",
            "ProfileSignOutStarted"
        )
        // While SigningOut is set, dismissSignOutWarning is ignored.
        _signOutUiState.value = SignOutUiState.SigningOut
    }

    /**
     * Consumes the pending purchase-flow request after the fragment has dispatched the external
     * popup, so a subsequent re-emission of the same state does not re-launch it.
     */
    fun consumePurchaseFlowRequest() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val visible = current.avatarSelection as? AvatarSelectionUiState.Visible ?: return
        // With no pending request there is nothing to clear, so no new state is emitted.
        if (visible.purchaseFlowRequest == null) return
        // Clearing the request keeps the fragment from launching the purchase popup a second time
        // when the same state is emitted again.
        _editProfileUiState.value = current.copy(
            avatarSelection = visible.copy(purchaseFlowRequest = null)
        )
    }

    /**
     * Reloads the profile for a different game variant, once [init] has run.
     */
    fun onGameVariantChanged(newGameVariant: Int) {
        // This is ignored before init, and also when the variant is unchanged, so reselecting the
        // same variant does not reload.
        if (initialized && this.gameVariant != newGameVariant) {
            this.gameVariant = newGameVariant
            load()
        }
    }

    /**
     * Foreground hook. Reloads the profile only if a load has already completed once.
     */
    fun onForeground() {
        if (hasLoadedOnce) {
            load()
        }
    }

    /**
     * Picker selected an image slot. Records the position only — [confirmImageSelection]
     * applies it.
     */
    fun onImagePositionSelected(position: Int) {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val img = current.imageSelection as? ImageSelectionUiState.Visible ?: return
        _editProfileUiState.value = current.copy(
            imageSelection = img.copy(selectedPosition = position)
        )
    }

    /**
     * Live name validation as the player types. Strips disallowed characters (only
     * `[a-z][A-Z][0-9]` survive), enforces [EditProfileUiState.Visible.nameMaxLength] and
     * recomputes [EditProfileUiState.Visible.nameError].
     */
    fun onPlayerNameChanged(rawName: String) {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        val filtered = rawName.filter { it.isAllowedNameChar() }
        // The cut happens after filtering, so the max length counts only allowed characters. With
        // a max of 3, "a-b-cd" filters to "abcd" and is cut to "abc".
        val truncated = if (filtered.length > current.nameMaxLength) {
            filtered.substring(0, current.nameMaxLength)
        } else filtered
        val nameError = computeNameError(truncated, current.nameMinLength, current.previousTriedNames)
        _editProfileUiState.value = current.copy(
            playerName = truncated,
            nameError = nameError
        )
    }

    /**
     * User tapped "Edit Profile" in the header. Opens the popup with the current user's
     * pre-filled values. No-op when there is no user.
     */
    fun requestEditProfile() {
        // Without a user, no popup state is created.
        val user = SelriVioSDK.getInstance().user ?: return
        val minLen = SDKRemoteConfigHelper.playerNameMinLength()
        val maxLen = SDKRemoteConfigHelper.playerNameMaxLength()
        // A null or empty country code falls back to "GL".
        val country = user.countryCode?.takeIf { it.isNotEmpty() } ?: "GL"
        val name = user.playerName ?: ""
        _editProfileUiState.value = EditProfileUiState.Visible(
            playerName = name,
            nameError = computeNameError(name, minLen, emptySet()),
            nameMinLength = minLen,
            nameMaxLength = maxLen,
            countryCode = country,
            originalUser = user,
            previousTriedNames = emptySet(),
            avatarSupported = SelriVioSDK.getInstance().client.isAvatarSupported(),
        )
    }

    /**
     * User tapped "Delete Account" in the action rows. Opens the first-level warning dialog.
     * No-op for guest users.
     */
    fun requestDeleteAccount() {
        // Guests never reach the delete flow, and no click event is sent for them.
        if (SelriVioSDK.getInstance().isGuestUser) return
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick",
            "ProfileDeleteAccountClick"
        )
        _deleteAccountUiState.value = DeleteAccountUiState.FirstWarning
    }

    /**
     * User tapped "Sign Out". Opens the sign-out warning dialog. No-op for guest users.
     */
    fun requestSignOut() {
        // Guests never reach the sign-out flow, and no click event is sent for them.
        if (SelriVioSDK.getInstance().isGuestUser) return
        SDKAnalyticsCommon.sendCustomEvent(
            "ProfileSignOutClick",
            "ProfileSignOutClick",
            "ProfileSignOutClick",
            "ProfileSignOutClick"
        )
        _signOutUiState.value = SignOutUiState.Warning
    }

    /**
     * Returns to the edit-profile popup after the external popup that was opened for a
     * purchase-flow request. An open avatar picker is rebuilt from a fresh
     * `getClientSupportedActiveOrPurchasedProducts` read so its rows reflect what is owned now.
     */
    fun resumeAfterExternalPopup() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return
        // This only runs after onAvatarCellTapped has set the flag. Without that, a stray call
        // leaves the state untouched.
        if (!current.suppressedByExternalPopup) return
        val visible = current.avatarSelection as? AvatarSelectionUiState.Visible
        // A closed picker stays closed. An open one is rebuilt with the same highlight, but its
        // rows come from a fresh product read.
        val refreshedPicker = if (visible == null) current.avatarSelection
            else buildAvatarSelectionVisible(visible.selectedProductId)
        _editProfileUiState.value = current.copy(
            avatarSelection = refreshedPicker,
            suppressedByExternalPopup = false
        )
    }

    /**
     * Submits the edit-profile form. Does nothing while a name error is shown, closes the
     * popup when nothing changed, and otherwise moves to [EditProfileUiState.Saving].
     */
    fun submitEditProfile() {
        val current = _editProfileUiState.value as? EditProfileUiState.Visible ?: return

        // Submit is blocked entirely while any name error is shown.
        if (current.nameError != null) return
        // When nothing has changed, the popup closes without passing through Saving.
        if (!current.hasChanges) {
            // Nothing to save, just dismiss.
            _editProfileUiState.value = EditProfileUiState.Hidden
            return
        }

        // Hand off to `Saving`.
        _editProfileUiState.value = EditProfileUiState.Saving(
            playerName = current.playerName,
            countryCode = current.countryCode,
            previousTriedNames = current.previousTriedNames,
            originalUser = current.originalUser,
            nameMinLength = current.nameMinLength,
            nameMaxLength = current.nameMaxLength,
            selectedAvatarId = current.selectedAvatarId,
            selectedImg = current.selectedImg,
        )
    }

    /**
     * Loads the profile data off the main thread and emits a single [ProfileViewState.Ready]
     * once it completes. Unless a [ProfileViewState.Ready] is already shown, a
     * [ProfileViewState.LoadingWithHeader] frame is emitted first. Emits
     * [ProfileViewState.UserMissing] when there is no user.
     */
    private fun load() {
        // Every call cancels the previous load before launching a new coroutine, so only the
        // most recent load writes the final viewState.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val user = SelriVioSDK.getInstance().user
            if (user == null) {
                _viewState.value = ProfileViewState.UserMissing
                return@launch
            }

            val currentState = _viewState.value
            // The header-only frame is skipped when Ready is already shown, so a reload keeps the
            // old content on screen until the new Ready replaces it.
            if (currentState !is ProfileViewState.Ready) {
                val headerUi = buildHeader(
                    user,
                    followingCount = SocialRepository.displayFollowingCount(user.getFollowingCount()),
                    followersCount = user.getFollowersCount()
                )
                val isGuest = SelriVioSDK.getInstance().isGuestUser
                _viewState.value = ProfileViewState.LoadingWithHeader(
                    header = headerUi,
                    user = user,
                    isGuestUser = isGuest
                )
            }

            // All provider reads run on Dispatchers.Default. Only the resulting LoadedData comes
            // back to the launching context, where the state is written.
            val data = withContext(Dispatchers.Default) {
                val offlineStats = SelriVioSDK.getInstance().getClientCallback().offlineStats()!!
                val monthly = LeaderboardClient.bestMonthlyLeaderboard(gameVariant)
                val weekly = LeaderboardClient.bestWeeklyLeaderboard(gameVariant)
                // Only the lifetime leaderboard is requested with refresh = true. The monthly and
                // weekly reads pass just the variant.
                val lifetime = LeaderboardClient.lifetimeLeaderboard(allowPending = true, gameVariant)
                val purchased = collectPurchasedProducts()
                // Badges are built with a null argument, and only the unlocked ones are kept for
                // the rows.
                val unlocked = BadgesService.buildBadges(null).filter { it.isUnlocked }
                LoadedData(
                    offlineStats = offlineStats,
                    bestMonthly = monthly,
                    bestWeekly = weekly,
                    lifetime = lifetime,
                    unlockedBadges = unlocked,
                    purchasedProducts = purchased,
                    followingCount = SocialRepository.displayFollowingCount(user.getFollowingCount()),
                    followersCount = user.getFollowersCount()
                )
            }

            // The header is rebuilt from the counts captured in the background block, not from the
            // values used for the earlier header-only frame.
            val header = buildHeader(user, data.followingCount, data.followersCount)
            val offlineStats = buildOfflineStats(data.offlineStats)
            val onlineMatchStats = buildOnlineMatchStats(data)
            val onlineRankStats = buildOnlineRankStats(data)
            val unlockedBadgeRows = data.unlockedBadges.map { it.toRowUi() }
            val purchasedProductRows = data.purchasedProducts.map { it.toRowUi() }
            // The guest flag is read again here, so the Ready state reflects it as of when loading
            // finished.
            val isGuest = SelriVioSDK.getInstance().isGuestUser

            _viewState.value = ProfileViewState.Ready(
                header = header,
                offlineStats = offlineStats,
                onlineMatchStats = onlineMatchStats,
                onlineRankStats = onlineRankStats,
                unlockedBadges = unlockedBadgeRows,
                purchasedProducts = purchasedProductRows,
                isGuestUser = isGuest,
                user = user
            )
            // This is set only after a Ready emission. A load that ends in UserMissing leaves it
            // false, so onForeground does not reload until some load has completed.
            hasLoadedOnce = true
        }
    }

    /**
     * Builds a visible avatar picker from the client's active or purchased avatars, with
     * [selectedProductId] highlighted.
     */
    private fun buildAvatarSelectionVisible(selectedProductId: String?): AvatarSelectionUiState.Visible {
        val avatars = SelriVioSDK.getInstance()
            .getClientSupportedActiveOrPurchasedProducts(IAMProductType.AVATARS)
            .map { it.toAvatarRowUi() }
        return AvatarSelectionUiState.Visible(avatars = avatars, selectedProductId = selectedProductId)
    }

    /** Builds the view-facing [ProfileHeaderUi] for [user]. */
    private fun buildHeader(user: User, followingCount: Int, followersCount: Int) = ProfileHeaderUi(
        playerName = user.playerName ?: "",
        avatarSource = AvatarSource.fromUser(user),
        rawCountryCode = user.countryCode,
        gemsFormatted = SelriVioSDK.getInstance().availableGemsFormattedValue,
        followingCountFormatted = SDKUiUtils.formatSocialCount(followingCount),
        followersCountFormatted = SDKUiUtils.formatSocialCount(followersCount)
    )

    /** Builds the offline stats rows from the client's [OfflineStats]. */
    private fun buildOfflineStats(stats: OfflineStats) = StatsBlockUi(
        listOf(
            StatsRowUi(StatsLabel.OFFLINE_TOTAL_GAMES, stats.totalGames.toString()),
            StatsRowUi(StatsLabel.OFFLINE_WINS, stats.winCount.toString()),
            StatsRowUi(StatsLabel.OFFLINE_LOSSES, stats.loseCount.toString()),
            StatsRowUi(StatsLabel.OFFLINE_WIN_PCT, stats.winPercentage.roundToInt().toString() + "%")
        )
    )

    /** Builds the online match rows from [LoadedData.lifetime]. */
    private fun buildOnlineMatchStats(data: LoadedData): StatsBlockUi {
        val lifetime = data.lifetime
        // A null lifetime leaderboard makes every count 0, so the block shows a total of 0 and "0
        // (0%)" on each row.
        val wins = lifetime?.wCnt ?: 0
        val draws = lifetime?.dCnt ?: 0
        val losses = lifetime?.lCnt ?: 0
        // The total is the sum of the three counts rather than a separate figure, so the
        // percentages are always relative to exactly these rows.
        val totalGames = wins + draws + losses

        fun withPct(count: Int): String {
            // Integer division truncates each share, so the shares can add up to less than 100.
            // For example, 2 wins, 1 draw and 0 losses give a total of 3: wins show "2 (66%)" and
            // draws "1 (33%)", which adds up to 99. The `totalGames > 0` guard avoids dividing by
            // zero when there is no lifetime data.
            val percentage = if (totalGames > 0) ((count * 100) / totalGames) else 0
            return "$count ($percentage%)"
        }

        return StatsBlockUi(
            listOf(
                StatsRowUi(StatsLabel.ONLINE_TOTAL_GAMES, totalGames.toString()),
                StatsRowUi(StatsLabel.ONLINE_WINS, withPct(wins)),
                StatsRowUi(StatsLabel.ONLINE_LOSSES, withPct(losses)),
                StatsRowUi(StatsLabel.ONLINE_DRAWS, withPct(draws))
            )
        )
    }

    /** Lifetime + best-month + best-week ranks/score — all from [LoadedData] nullable members. */
    private fun buildOnlineRankStats(data: LoadedData): StatsBlockUi {
        // A null rank, or a rank of zero or below, is shown as "-" rather than a number. The same
        // rule applies to the monthly and weekly ranks.
        val lifetimeRank = data.lifetime?.rank?.takeIf { it > 0 }?.toLong()
            ?.let { SDKUiUtils.formatAmount(it) } ?: "-"
        val bestMonthRank = data.bestMonthly?.rank?.takeIf { it > 0 }?.toLong()
            ?.let { SDKUiUtils.formatAmount(it) } ?: "-"
        val bestWeekRank = data.bestWeekly?.rank?.takeIf { it > 0 }?.toLong()
            ?.let { SDKUiUtils.formatAmount(it) } ?: "-"
        // Unlike the ranks, a missing lifetime score is shown as a formatted 0, not as "-".
        val lifetimeScore = data.lifetime?.score ?: 0L
        return StatsBlockUi(
            listOf(
                StatsRowUi(StatsLabel.ONLINE_LIFETIME_SCORE, SDKUiUtils.formatAmount(lifetimeScore)),
                StatsRowUi(StatsLabel.ONLINE_LIFETIME_RANK, lifetimeRank),
                StatsRowUi(StatsLabel.ONLINE_BEST_MONTHLY_RANK, bestMonthRank),
                StatsRowUi(StatsLabel.ONLINE_BEST_WEEKLY_RANK, bestWeekRank)
            )
        )
    }

    /**
     * Recomputes [EditProfileUiState.Visible.nameError] for the supplied [name]. Shared by the
     * keystroke flow, the popup's initial validation and the post-error retry flow so they
     * all run through the same rules.
     *
     * The character filter is NOT applied here — [onPlayerNameChanged] strips disallowed
     * chars before calling.
     *
     * Priority when multiple rules apply: [NameError.TooShort] > [NameError.AlreadyExists]. There
     * is no length-max rejection — [onPlayerNameChanged] truncates input at `nameMaxLength`,
     * so the player physically cannot type a value longer than the configured max. There is no
     * "contains space" / "invalid character" rule either: the filter never emits spaces.
     */
    private fun computeNameError(
        name: String,
        minLength: Int,
        previousTriedNames: Set<String>
    ): NameError? {
        // TooShort is checked first, so a short name that was also tried before reports TooShort.
        if (name.length < minLength) return NameError.TooShort
        if (previousTriedNames.contains(name.lowercase())) return NameError.AlreadyExists
        return null
    }

    /** Splits a title into two lines at its middle word; single words are returned unchanged. */
    private fun String.splitTitleInHalf(): String {
        // Splitting is on single spaces, so consecutive spaces produce empty words that still
        // count toward the half. For example, "Gold Star Champion" has 3 words and a half of 1,
        // giving "Gold\nStar Champion".
        val titleWords = trim().split(" ")
        // A one-word title is returned as received, without the trim.
        if (titleWords.size <= 1) return this
        val half = titleWords.size / 2
        val firstLine = titleWords.subList(0, half).joinToString(" ")
        val secondLine = titleWords.subList(half, titleWords.size).joinToString(" ")
        return "$firstLine\n$secondLine"
    }

    /** Allowed-character predicate for [onPlayerNameChanged] — `[a-z][A-Z][0-9]` only. */
    private fun Char.isAllowedNameChar(): Boolean =
        this in 'a'..'z' || this in 'A'..'Z' || this in '0'..'9'

    /** Map an IAM product entry to an [AvatarRowUi]. */
    private fun IAMUserProduct.toAvatarRowUi(): AvatarRowUi = AvatarRowUi(
        productId = productId,
        productImage = productImage,
        gemsFormattedPrice = gemsFormattedPrice,
        isPurchased = isPurchased,
        lazyKey = "avatar:$productId"
    )
    /** Map a [BadgeData] entry to an [UnlockedBadgeRowUi]. */
    private fun BadgeData.toRowUi(): UnlockedBadgeRowUi {
        return UnlockedBadgeRowUi(
            badgeId = badge.id(),
            iconRes = badge.icon(),
            splitTitle = badge.title().splitTitleInHalf(),
            isRecurring = badge.badgeCategory().isRecurringBadge(),
            count = count,
            countTextSize = when {
                // Counts of 100 or more get SMALL, counts from 10 to 99 get MEDIUM, and everything
                // else gets LARGE.
                count > 99 -> CountTextSize.SMALL
                count > 9 -> CountTextSize.MEDIUM
                else -> CountTextSize.LARGE
            },
            lazyKey = "unlocked:${badge.id()}"
        )
    }

    /** Map an IAM product entry to a [PurchasedProductRowUi]. */
    private fun IAMUserProduct.toRowUi(): PurchasedProductRowUi {
        return PurchasedProductRowUi(
            productId = productId,
            iconRes = productImage,
            splitTitle = productTitle.splitTitleInHalf(),
            productTypeAnalyticsId = productType.id().toString(),
            lazyKey = "product:$productId"
        )
    }
}
