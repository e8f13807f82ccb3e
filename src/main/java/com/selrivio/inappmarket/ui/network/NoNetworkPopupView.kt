/*
 * A shared base for no-network popups: it records which action needed the network, reports shown,
 * close and connected analytics tagged with that action's key, and closes through a callback.
 * Subclasses call init first and then wire their buttons to onEnableNetworkClick and
 * dismissNoNetworkPopup. The enable path registers a one-shot NetworkManager listener and opens
 * settings. When that listener fires, or onResume finds a connection, handleNetworkConnected runs
 * on the main thread, cancels the listener and closes. connectedHandled keeps those two routes
 * from closing the popup twice after one init.
 */
package com.selrivio.inappmarket.ui.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.entity.ScreenId

abstract class NoNetworkPopupView constructor(
    context: Context,
    attrs: AttributeSet?
) : IAMBackHandleView(context, attrs) {

    internal lateinit var callback: NoNetworkPopupCallback
    /**
     * Read once from the SDK at construction; a later theme change does not reach an existing
     * view.
     */
    internal var selectedTheme: SDKTheme = SelriVioSDK.getInstance().sdkTheme()

    /**
     * Each constant supplies a short key that is appended to analytics labels; for example HINT
     * turns "NetworkActionPopup_Shown_" into "NetworkActionPopup_Shown_hint".
     */
    enum class NetworkRequiredActionType {
        HOME_NETWORK_POPUP {
            override fun actionKey(): String = "HNPop"
        },
        ONLINE_QUICK_GAME_CLICK {
            override fun actionKey(): String = "quickGameC"
        },
        PLAY_WITH_FRIENDS_CLICK {
            override fun actionKey(): String = "playFriendsC"
        },
        LEADERBOARD_CLICK {
            override fun actionKey(): String = "leaderboardC"
        },
        INVITATION_CLICK {
            override fun actionKey(): String = "inviC"
        },
        SINGIN_CLICK {
            override fun actionKey(): String = "signinC"
        },
        EDIT_PROFILE_CLICK {
            override fun actionKey(): String = "editProfileC"
        },
        SIGN_OUT_CLICK {
            override fun actionKey(): String = "signOutC"
        },
        DELETE_ACCOUNT_CLICK {
            override fun actionKey(): String = "delAccountC"
        },
        INVITATION_DEEPLINK {
            override fun actionKey(): String = "inviD"
        },
        JOIN_ROOM_DEEPLINK {
            override fun actionKey(): String = "jRoomD"
        },
        ONLINE_MATCH_RESULT {
            override fun actionKey(): String = "oMatchRC"
        },
        REMOVE_ADS_CLICK {
            override fun actionKey(): String = "rAdsC"
        },
        STORE_VIEW {
            override fun actionKey(): String = "storeView"
        },
        UNDO {
            override fun actionKey(): String = "undo"
        },
        HINT {
            override fun actionKey(): String = "hint"
        },
        BLAST {
            override fun actionKey(): String = "blast"
        };

        abstract fun actionKey(): String

        companion object {
            /**
             * For example, CREATE_ROOM and SOCIAL_SCREEN both map to PLAY_WITH_FRIENDS_CLICK, and
             * any screen not listed falls through to HOME_NETWORK_POPUP.
             */
            fun forScreenId(screenId: ScreenId): NetworkRequiredActionType =
                when (screenId) {
                    ScreenId.ONLINE_QUICK_GAME -> ONLINE_QUICK_GAME_CLICK
                    ScreenId.SOCIAL_SCREEN, ScreenId.CREATE_ROOM -> PLAY_WITH_FRIENDS_CLICK
                    ScreenId.JOIN_ROOM -> JOIN_ROOM_DEEPLINK
                    ScreenId.INVITATION_INBOX -> INVITATION_CLICK
                    ScreenId.LEADERBOARD,
                    ScreenId.MONTHLY_LEAGUE,
                    ScreenId.WEEKLY_LEAGUE,
                    ScreenId.MONTHLY_PAST_LEAGUE,
                    ScreenId.WEEKLY_PAST_LEAGUE -> LEADERBOARD_CLICK
                    ScreenId.ONLINE_MATCH_RESULTS -> ONLINE_MATCH_RESULT
                    ScreenId.SIGN_IN -> SINGIN_CLICK

                    else -> HOME_NETWORK_POPUP
                }
        }
    }

    interface NoNetworkPopupCallback {
        fun onClose()
    }

    /**
     * Set only by init; reading it, or callback, before init throws because both are lateinit.
     */
    private lateinit var actionType: NetworkRequiredActionType
    /**
     * Makes handleNetworkConnected close at most once per init; init resets it.
     */
    private var connectedHandled = false

    /** Opens the network settings and closes the popup once a connection becomes available. */
    internal fun onEnableNetworkClick() {
        NetworkManager.openNetworkSetting(
            context,
            object : NetworkManager.NetworkStateCallback {
                // May arrive off the main thread, so closing is posted to the main looper, and it
                // is skipped if the view has already left the window.
                override fun onStateChanged(isConnected: Boolean) {
                    if (!isConnected) return
                    IAMGoogleAnalytics.sendCustomEvent(
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver",
                        "NetworkConnected_Receiver"
                    )
                    Handler(Looper.getMainLooper()).post {
                        if (isAttachedToWindow) {
                            handleNetworkConnected()
                        }
                    }
                }
            }
        )
    }

    /**
     * The host must call this itself; when connected it posts a close without the attachment check
     * the listener path uses.
     */
    fun onResume() {
        if (NetworkManager.isConnected()) {
            Handler(Looper.getMainLooper()).post { handleNetworkConnected() }
        }
    }

    private fun handleNetworkConnected() {
        if (connectedHandled) return
        connectedHandled = true
        // Cancels the pending listener so the system callback does not fire later for a popup that
        // is already closed.
        NetworkManager.cancelOnNetworkAvailable(NetworkManager.CALLER_NO_NETWORK_POPUP)

        // The last label here omits the action key, unlike the shown and close events.
        IAMGoogleAnalytics.sendCustomEvent(
            "NetworkActionPopup_Connected",
            "NetworkActionPopup_Connected_" + actionType.actionKey(),
            "NetworkActionPopup_Connected_" + actionType.actionKey(),
            "NetworkActionPopup_Connected"
        )
        callback.onClose()
    }

    internal fun dismissNoNetworkPopup() {
        // Closes whether or not a connection exists, and leaves connectedHandled unchanged.
        NetworkManager.cancelOnNetworkAvailable(NetworkManager.CALLER_NO_NETWORK_POPUP)
        IAMGoogleAnalytics.sendCustomEvent(
            "NetworkActionPopup_Close",
            "NetworkActionPopup_Close_" + actionType.actionKey(),
            "NetworkActionPopup_Close_" + actionType.actionKey(),
            "NetworkActionPopup_Close_" + actionType.actionKey()
        )
        callback.onClose()
    }

    /**
     * Resets connectedHandled so a reused view can close again on its next connection, and logs
     * the shown event once per call.
     */
    fun init(
        actionType: NetworkRequiredActionType,
        callback: NoNetworkPopupCallback
    ) {
        this.actionType = actionType
        this.callback = callback
        connectedHandled = false
        IAMGoogleAnalytics.sendCustomEvent(
            "NetworkActionPopup_Shown",
            "NetworkActionPopup_Shown_" + actionType.actionKey(),
            "NetworkActionPopup_Shown_" + actionType.actionKey(),
            "NetworkActionPopup_Shown_" + actionType.actionKey()
        )
    }

}
