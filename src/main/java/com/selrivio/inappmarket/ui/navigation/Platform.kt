package com.selrivio.inappmarket.ui.navigation

import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.sdk.entity.MatchRoom

/**
 * Host callbacks used by the SDK screens.
 */
interface Platform {
    /** Stores the given [MatchRoom] on the host. */
    fun cacheMatchRoom(matchRoom: MatchRoom)

    /** Finishes the current flow with [result]. */
    fun finishWithResult(result: ScreenResult)
    /** Called when the user exits from [source]. */
    fun onExit(source: String)
    /** Requests the legacy auto reveal for [userBadge]. */
    fun onLegacyAutoRevealRequested(userBadge: UserBadge)

    /** Called when play now is chosen for [leagueType]. */
    fun onPlayNow(leagueType: LeagueType)

    /** Opens the in-app market for [productType] / [productId]. */
    fun openInAppMarket(productType: IAMProductType, productId: String, onDone: () -> Unit)

    /** Opens the offline stats screen. */
    fun openOfflineStats()

    /**
     * Asks the host to show a game variant picker for [requestCode].
     */
    fun requestGameVariantSelection(requestCode: Int): Boolean

    /**
     * Host should perform Google sign-in.
     */
    fun requestGoogleSignIn()

    /**
     * Host should perform guest login.
     */
    fun requestGuestLogin()

    /**
     * Gate actions on connectivity: returns true if the network is available, otherwise shows the no-network popup for [actionType] and returns false.
     */
    fun requireNetworkOrShowPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType): Boolean
    /** Sets whether the profile loader blocks back navigation. */
    fun setProfileLoaderBlocksBack(blocked: Boolean)
    /** Registers [callback] to reload the profile after sign-in while the host is visible. */
    fun setProfileReloadAfterSignInWhileHostVisible(callback: (() -> Unit)?)
    /** Sets the host's compose background drawable. */
    fun setScreenBackground(composeDrawableId: Int)
    /**
     * Registers the handler that receives sign-in results.
     */
    fun setSignInResultHandler(handler: ((ScreenResult) -> Unit)?)

    /** Shares [text] on other channels. */
    fun shareOnOtherChannels(text: String)

    /** Shares [text] on WhatsApp. */
    fun shareOnWhatsApp(text: String)

    /** Shows the avatar purchase flow. */
    fun showAvatarPurchase(productId: String, displayName: String, onComplete: () -> Unit)
    /**
     * Shows the no-network popup for [actionType].
     */
    fun showNoNetworkPopup(actionType: NoNetworkPopupView.NetworkRequiredActionType)
    /**
     * Implementations cannot redeclare this default. Callers that omit longDuration always get
     * false, whichever implementation handles the call.
     */
    fun showToastMessage(message: String, longDuration: Boolean = false)

    /**
     * Starts sign-in on the host.
     */
    fun signIn()

    /**
     * Like finishWithResult and the sign-in handler, this receives a ScreenResult.
     */
    fun startOnlineGame(result: ScreenResult)
}
