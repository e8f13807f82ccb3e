/*
 * Common base for game screens. It shows a snackbar for incoming online game invitations, routes
 * the results of the sign-in, room-join and quick-match flows, logs launches from push
 * notifications or deeplinks, and starts ad initialization. The invitation callback is registered
 * in onResume and unregistered in onPause, so invitations appear only while a screen is in the
 * foreground. A product that needs sign-in is stored in pendingProduct before the sign-in screen
 * opens, then read and cleared when the result arrives. Companion helpers decide whether to open
 * DifficultySelectionActivity before online play and start OnlineGamePlayActivity.
 */
package com.selrivio.daldevan.view.activity

import app.ads2.AdManager
import analytics.AnalyticsLogger
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.sdk.client.RealTimeMultiplayerClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationCallback
import com.selrivio.sdk.client.multiplayer.friends.inbox.InvitationReceiver
import com.selrivio.sdk.entity.FirebasePushNotificationType
import com.selrivio.sdk.entity.PushNotification
import com.selrivio.sdk.utils.SDKConstants
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.SoundType
import com.google.android.material.snackbar.Snackbar
import config.ConfigFetcher
import databinding.InvitationSnackbarBinding
import app.feedback.FeedbackPlayer
import app.iap.StoreFacade
import app.resources2.ViewIds

abstract class BaseActivity : GameRootActivity() {
    /**
     * Set in onCreate and true only for SinglePlayerGamePlayActivity and
     * DifficultySelectionActivity. When an invitation is accepted there, the screen finishes
     * instead of just dismissing the snackbar.
     */
    private var finishOnInvitation = false
    /**
     * Obtained in onCreate for every screen except OnlineGamePlayActivity. That screen therefore
     * never registers the callback and shows no invitation snackbar.
     */
    private var invitationReceiver: InvitationReceiver? = null
    private var snackbar: Snackbar? = null
    /**
     * Product that triggered sign-in. It is cleared on any REQUEST_CODE_SIGN_IN result, success or
     * not.
     */
    private var pendingProduct: IAMProduct? = null
    /**
     * Set to false in onActivityResult just before an online match or quick match is started.
     */
    var invitationEnabled: Boolean = true

    /**
     * Kept in a field so that the same instance is registered in onResume and unregistered in
     * onPause.
     */
    private val invitationCallback: InvitationCallback = InvitationCallback { notification ->
        showInvitationSnackbar(notification!!)
    }

    companion object {
        fun isModeSelected(mode: Int): Boolean {
            // Quick-online request code uses variant group 5, and any other value uses group 4.
            // The method returns true when the currently selected variant belongs to that group.
            val variantsCount: Int = if (mode == SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT) 5 else 4
            return GameVariant.gameVariants(variantsCount).contains(GameVariant.selectedGameVariant())
        }

        /**
         * Opens the difficulty selection for the given request code when the mode
         * has several variants and returns `true`. Otherwise selects the mode's
         * first variant and returns `false`; other request codes return `false`.
         */
        fun routeToGameVariant(activity: GameRootActivity, requestCode: Int): Boolean {
            // Only these three request codes lead to variant selection.
            when (requestCode) {
                SDKConstants.REQUEST_CODE_CREATE_ROOM_SELECT_GAME_VARIANT,
                SDKConstants.REQUEST_CODE_INVITE_ROOM_SELECT_GAME_VARIANT,
                SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT -> {
                    // For example, quick online gives group 5, while creating or inviting to a
                    // room gives group 4.
                    val gameMode =
                        if (requestCode == SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT) 5 else 4
                    val variants = GameVariant.gameVariants(gameMode)
                    // With BEAD_16 selected, the picker is skipped even when the group has several
                    // variants, and the selection is replaced by the group's first variant below.
                    if (variants.size > 1 && GameVariant.selectedGameVariant() !== GameVariant.BEAD_16) {
                        val intent =
                            Intent(activity, DifficultySelectionActivity::class.java)
                        intent.putExtra("extra_game_mode", gameMode)
                        // The picker's result returns to the activity under the same request code.
                        // In BaseActivity.onActivityResult, only the quick-online code is acted
                        // on.
                        activity.startActivityForResult(intent, requestCode)
                        return true
                    }
                    // Otherwise fall back to the mode's first variant.
                    GameVariant.setSelectedGameVariant(variants[0])
                    return false
                }

                else -> return false
            }
        }

        /**
         * Applies the match's game variant (if present) and starts the online
         * play activity with the intent's extras.
         */
        fun startOnlineMatch(activity: GameRootActivity, intent: Intent) {
            if (intent.hasExtra("match_game_variant")) {
                // The default id applies only if the extra cannot be read as an int. If valueOf
                // returns null, the current selection stays unchanged.
                val variant = GameVariant.valueOf(
                    intent.getIntExtra(
                        "match_game_variant", GameVariant.BEAD_16.id()
                    )
                )
                if (variant != null) {
                    GameVariant.setSelectedGameVariant(variant)
                }
            }
            val playIntent = Intent(activity, OnlineGamePlayActivity::class.java)
            val extras: Bundle? = intent.getExtras()
            // All extras from the incoming intent, including match_room_id when present, are
            // passed on. An empty Bundle is used when there are none.
            playIntent.putExtras(if (extras != null) extras else Bundle())
            activity.startActivity(playIntent)
        }

        // Names callers use for the two helpers above.
        fun isGameVariantValid(mode: Int): Boolean = isModeSelected(mode)
        /**
         * Each of these three delegates unchanged to routeToGameVariant, so all return the same
         * result and may start the same difficulty screen.
         */
        fun requestGameVariantSelection(activity: GameRootActivity, requestCode: Int): Boolean =
            routeToGameVariant(activity, requestCode)
        fun ensureSignedIn(activity: GameRootActivity, requestCode: Int): Boolean =
            routeToGameVariant(activity, requestCode)
        fun needsSignIn(activity: GameRootActivity, requestCode: Int): Boolean =
            routeToGameVariant(activity, requestCode)
    }

    override fun rewardAdStateChanged(isLoaded: Boolean) {
    }

    /**
     * Builds an indefinite snackbar over the content view and hides its default text. It then
     * inserts the custom invitation layout at index 0 with zero padding, shows it, and plays the
     * BEAT sound. Each call replaces the snackbar field with the new instance.
     */
    private fun showInvitationSnackbar(notification: PushNotification) {
        this.snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
        val sView = this.snackbar!!.view
        val snackbarLayout = sView as Snackbar.SnackbarLayout
        val textView =
            snackbarLayout.findViewById<TextView>(ViewIds.snackbarText)
        textView.setVisibility(View.INVISIBLE)
        val view = InvitationSnackbarBinding.inflate(layoutInflater)
        // Accept opens HomeActivity with deeplink 1. CLEAR_TOP with SINGLE_TOP reuses an existing
        // HomeActivity in the task and removes the screens above it.
        view.acceptButton.setOnClickListener { v: View ->
            val `in` = Intent(this, HomeActivity::class.java)
            `in`.putExtra("deeplink", 1)
            `in`.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(`in`)
            if (finishOnInvitation) {
                finish()
            } else {
                if (snackbar != null) {
                    snackbar!!.dismiss()
                }
            }
            AnalyticsLogger.logEvent(
                "OnlineGameInvitationAccepted",
                "OnlineGameInvitationAccepted",
                "OnlineGameInvitationAccepted"
            )
        }
        view.rejectButton.setOnClickListener { v: View ->
            val extras = notification.extras
            // A rejection is sent only when the notification carries opponent_uid. The value is
            // cast to String.
            if (extras != null && extras.containsKey("opponent_uid")) {
                val client: RealTimeMultiplayerClient =
                    SelriVioSDK.getInstance().multiplayerClient(this)
                client.rejectInvitation(extras.get("opponent_uid") as String)
            }
            if (snackbar != null) {
                snackbar!!.dismiss()
            }
            AnalyticsLogger.logEvent(
                "OnlineGameInvitationRejected",
                "OnlineGameInvitationRejected",
                "OnlineGameInvitationRejected"
            )
        }
        view.messageText.setText(notification.body)
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.addView(view.getRoot(), 0)
        this.snackbar!!.show()
        FeedbackPlayer.playSoundInBackground(this, SoundType.BEAT)
    }

    private fun startSignIn() {
        startActivityForResult(UserClient.getSignInIntent(this), SDKConstants.REQUEST_CODE_SIGN_IN)
    }

    /**
     * Remembers the product and starts sign-in; the result is handled in
     * [onActivityResult].
     */
    fun requestSignInForProduct(product: IAMProduct) {
        pendingProduct = product
        startActivityForResult(UserClient.getSignInIntent(this), SDKConstants.REQUEST_CODE_SIGN_IN)
    }

    /** Called when sign-in has completed successfully. */
    abstract fun onSignInSucceeded()

    override fun isAppOpenAdAllowed(): Boolean {
        return true
    }

    override fun notPermanentUser(product: IAMProduct) {
        this.pendingProduct = product
        startSignIn()
    }

    override fun onActivityResult(requestCode: Int, responseCode: Int, data: Intent?) {
        when (requestCode) {
            SDKConstants.REQUEST_CODE_SIGN_IN -> {
                // On success, the subclass hook runs first. The gems store then reopens for the
                // pending product, but only if that product is of GEMS type and popupView() is not
                // null.
                if (responseCode == Activity.RESULT_OK) {
                    onSignInSucceeded()
                    val popup: ViewGroup? = popupView()
                    if (this.pendingProduct?.productType() === IAMProductType.GEMS && popup != null) {
                        StoreFacade.showGemsStoreForProduct(
                            this,
                            popup,
                            this.pendingProduct!!,
                            this,
                            "Login"
                        )
                    }
                }
                // Cleared whatever the outcome, so a later sign-in cannot reopen the store for an
                // old product.
                this.pendingProduct = null
            }

            SDKConstants.REQUEST_CODE_JOIN_ROOM_BY_ID -> if (responseCode == Activity.RESULT_OK) {
                // A match starts only when the result carries match_room_id. Invitations are
                // turned off first.
                if (data!!.hasExtra("match_room_id")) {
                    this.invitationEnabled = false
                    startOnlineMatch(this, data)
                }
            }

            // Reached after the variant picker returns OK. The quick-match intent is built from
            // whichever variant is now selected.
            SDKConstants.REQUEST_CODE_QUICK_ONLINE_GAME_SELECT_GAME_VARIANT -> if (responseCode == Activity.RESULT_OK) {
                this.invitationEnabled = false
                val multiplayerClient: RealTimeMultiplayerClient =
                    SelriVioSDK.getInstance().multiplayerClient(this)
                val onlineQuickMatchIntent: Intent = multiplayerClient.getOnlineQuickMatchIntent(
                    GameVariant.selectedGameVariant().id()
                )
                startActivity(onlineQuickMatchIntent)
            }
        }
        // Always called, so GameRootActivity also receives every result, including the ones
        // handled above.
        super.onActivityResult(requestCode, responseCode, data)
    }

    public override fun onBackPressed() {
        // Back presses are ignored while the ad loader view is showing.
        if (!isShowingAdLoaderView()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pending notifications are cleared each time any screen is created.
        SelriVioSDK.getInstance().clearNotifications()
        this.finishOnInvitation =
            this is SinglePlayerGamePlayActivity || this is DifficultySelectionActivity
        if (this !is OnlineGamePlayActivity) {
            this.invitationReceiver = SelriVioSDK.getInstance().invitationReceiver()
            if (this.invitationReceiver != null) {
                // The listener is reset here, and the callback is attached later in onResume.
                this.invitationReceiver!!.resetListener()
            }
        }
        // An id of -1 counts as a deeplink. A known type logs PushNotificationClicked_ plus its
        // description. An unknown code such as 42 logs NotificationClicked_42 through both
        // logEvent and logEventWithParams.
        if (this.intent.hasExtra("notification_id")) {
            val notificationIdCode = this.intent.getIntExtra("notification_id", -1)
            if (notificationIdCode != -1) {
                val notificationType: FirebasePushNotificationType? =
                    FirebasePushNotificationType.valueOf(notificationIdCode)
                if (notificationType != null) {
                    AnalyticsLogger.logEventWithParams(
                        "PushNotificationClicked",
                        "PushNotificationClicked",
                        "PushNotificationClicked_" + notificationType.description,
                        "PushNotificationClicked_" + notificationType.description
                    )
                } else {
                    AnalyticsLogger.logEvent(
                        "NotificationClicked_" + notificationIdCode,
                        "NotificationClicked_" + notificationIdCode,
                        "NotificationClicked_" + notificationIdCode
                    )
                    AnalyticsLogger.logEventWithParams(
                        "NotificationClicked",
                        "NotificationClicked",
                        "NotificationClicked_" + notificationIdCode,
                        "NotificationClicked_" + notificationIdCode
                    )
                }
            } else {
                AnalyticsLogger.logEvent(
                    "deeplinkClicked",
                    "deeplinkClicked",
                    "deeplinkClicked"
                )

                AnalyticsLogger.logEventWithParams(
                    "deeplinkClicked",
                    "deeplinkClicked",
                    "deeplinkClicked",
                    "deeplinkClicked"
                )
            }
        }
        if (this !is LauncherActivity) {
            // Every screen except the launcher starts ad initialization here when enabled.
            if (!AdManager.isInitInProgress && ConfigFetcher.getInstance(this).isEnabled()
            ) {
                // Starts only when no initialization is already in progress and the fetched config
                // is enabled.
                AdManager.initAdmob("GR")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so a paused screen never shows an invitation snackbar.
        if (this.invitationReceiver != null) {
            this.invitationReceiver!!.unregisterInvitationCallback(this.invitationCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        if (this.invitationReceiver != null) {
            this.invitationReceiver!!.registerInvitationCallback(this.invitationCallback)
        }
    }
}
