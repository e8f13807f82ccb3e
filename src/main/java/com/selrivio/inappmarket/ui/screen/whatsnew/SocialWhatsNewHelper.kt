package com.selrivio.inappmarket.ui.screen.whatsnew

import android.content.Intent
import android.view.ViewGroup

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.selrivio.GameRootActivity
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.inappmarket.ui.screen.friends.SocialScreen
import com.selrivio.inappmarket.ui.theme.SelriVioTheme
import com.selrivio.sdk.callback.CommonCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.PopupViewUtils

/**
 * Helper class to manage Social popup flow.
 * This class centralizes the logic for displaying the Social What's New dialog
 * and the logic for navigating to the Social screen.
 */
object SocialWhatsNewHelper {
    /**
     * Checks if the Social popup should be shown to the user based on local persistence
     * and displays it inside the given popup view.
     */
    fun checkAndShowSocialWhatsNew(
        activity: GameRootActivity,
        popupView: ViewGroup,
        callback: CommonCallback
    ): Boolean {
        // Show only while the stored flag allows it
        val shouldCoinMarketShow = IAMPrefDao.getBooleanValue(activity, "can_show_social_whats_new_popup")

        // Returning false here leaves the popup view and the stored flag untouched.
        if (!shouldCoinMarketShow) {
            return false
        }

        SDKAnalyticsCommon.sendCustomEvent(
            "SocialWhatsNew",
            "SocialWhatsNew",
            "SocialWhatsNew",
            "SocialWhatsNew"
        )

        // Initialize as var so the lambdas can reference the view before assignment
        var socialComposeView: ComposeView? = null

        // Reusable dismiss action that hides the popup view
        val dismissAction: () -> Unit = {
            val viewToHide = socialComposeView
            // Clear the reference immediately to prevent double-execution
            socialComposeView = null
            if (viewToHide != null) {
                // The view is read and then cleared, so the hide runs at most once even if both
                // buttons fire.
                PopupViewUtils.hidePopupViewWithAnimation(popupView, viewToHide) {}
            }
        }

        // Render popup in a ComposeView
        val createdView = ComposeView(activity).apply {
            // The composition is released when the popup view leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)

            setContent {
                SelriVioTheme {
                    SocialWhatsNewPopup(
                        onLetsGo = remember(dismissAction, callback, activity) {
                            {
                                // The popup starts hiding and the caller is notified before the
                                // Social screen is opened.
                                dismissAction()
                                callback.call()

                                SDKAnalyticsCommon.sendCustomEvent(
                                    "SocialWhatsNewLetsGoClick",
                                    "SocialWhatsNewLetsGoClick",
                                    "SocialWhatsNewLetsGoClick",
                                    "SocialWhatsNewLetsGoClick"
                                )

                                // The start_route extra tells the launched activity to open the
                                // Social screen.
                                val intent = Intent(activity, SdkNavHostActivity::class.java).putExtra(
                                    "start_route",
                                    SocialScreen.routeFor()
                                )
                                activity.startActivity(intent)
                            }
                        },
                        onDismiss = remember(dismissAction, callback) {
                            {
                                dismissAction()
                                callback.call()
                            }
                        }
                    )
                }
            }
        }

        // Assign to the tracking variable
        socialComposeView = createdView

        // The view is assigned before it is shown, so a button press always finds it to hide.
        PopupViewUtils.showPopupViewWithAnimation(popupView, createdView)

        // Show the popup only once
        IAMPrefDao.saveBooleanValue(activity, "can_show_social_whats_new_popup", false)

        // The flag is now false, so later calls return false without showing anything.
        return true
    }
}
