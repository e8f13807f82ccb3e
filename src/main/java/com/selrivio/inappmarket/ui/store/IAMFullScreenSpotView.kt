/*
 * Shows a full-screen promotional image popup at most once per 48 hours, with a click-through to
 * the in-app store. The companion check reads the last shown time and records a new one. It then
 * inflates the layout, whose root must be this view class, wires it through onCreateView and hands
 * it to PopupViewUtils for display. onCreateView stores the callback and source, sets the images
 * and installs click handlers that log analytics events tagged with the source. Closing goes
 * through onCloseView, from either the close button or a back press.
 */
package com.selrivio.inappmarket.ui.store

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMStoreViewCallback
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.inappmarket.databinding.IamFullscreenSpotViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PopupViewUtils

class IAMFullScreenSpotView(context: Context, attributeSet: AttributeSet?) : IAMView(context, attributeSet) {
    private var source: String? = null
    private lateinit var viewBinding: IamFullscreenSpotViewBinding

    companion object {
        const val SCREEN_NAME = "IAMFullScreenSpotView"

        /**
         * This is used to show full screen popup view with
         * spot image mentioned in spotImageId
         *
         * @param activity Application activity
         * @param source shows the source for view showing
         * @param spotImageId res id of spot Image
         * @param rootView Root view where the full screen spot view can be added
         * @param callback Callback class object
         *
         * @return Returns True if full screen popup view shown, False otherwise
         */
        fun checkAndShowIAPFullScreenSpotVIew(activity: Activity, rootView: ViewGroup,
                                              callback: IAMStoreViewCallback,
                                              source: String, spotImageId: Int): Boolean {
            // A value of 0 means no show time has been recorded yet.
            val lastShownTimeMillis = IAMHelperService.iapFullscreenSpotShowTime(activity)
            // Shows only when a time exists and at least 172800 seconds (48 × 60 × 60) have
            // passed. Elapsed milliseconds are truncated to whole seconds, so 172799999 ms still
            // fails. Because the first call only records the time, the popup cannot appear until
            // 48 hours after that first check.
            if(lastShownTimeMillis != 0L &&
                (DateUtils.currentDateTimeMillis() - lastShownTimeMillis) / 1000 >= 48 * 60 * 60) {
                // Records the new time before display, restarting the 48-hour window.
                IAMHelperService.markIAPFullscreenSpotShown(activity)
                val fullscreenSpotView = LayoutInflater.from(activity).
                inflate(R.layout.iam_fullscreen_spot_view, rootView, false)
                (fullscreenSpotView as IAMFullScreenSpotView).onCreateView(activity, rootView, callback, source, spotImageId)
                PopupViewUtils.showPopupView(rootView, fullscreenSpotView)
                IAMGoogleAnalytics.sendCustomEvent("IAM_Fullscreen_PopupShown",
                    "IAM_Fullscreen", "IAM_PopupShown",
                    "IAM_Fullscreen_PopupShown_$source")
                IAMGoogleAnalytics.sendTracker(SCREEN_NAME)
                return true
            } else if(lastShownTimeMillis == 0L) {
                // Starts the clock without showing anything, so the call returns false.
                IAMHelperService.markIAPFullscreenSpotShown(activity)
            }
            return false
        }
    }

    /**
     * Loader, reload and refresh hooks do nothing for this view.
     */
    override fun showLoaderView() {
    }

    override fun hideLoaderView() {
    }

    override fun reloadView() {
    }

    override fun onDataRefreshed() {
    }

    override fun onBackPressed() {
        // Back is ignored while a purchase is in process, leaving the popup open.
        if(purchaseRequestState != PurchaseRequestState.IN_PROCESS) {
            IAMGoogleAnalytics.sendCustomEvent("IAM_Fullscreen_PopupClose",
                "IAM_Fullscreen",
                "IAM_PopupClose",
                "IAM_Fullscreen_PopupClose")
            onCloseView(SCREEN_NAME)
        }
    }

    override fun isViewActive(): Boolean {
        // Having a parent means the view is still attached. This needs onCreateView to have run
        // first, since reading the lateinit binding otherwise throws.
        return viewBinding.root.parent != null
    }

    internal fun onCreateView(activity: Activity, rootView: ViewGroup,
                              callback: IAMStoreViewCallback, source: String, spotImageId: Int) {
        super.onCreateView(SCREEN_NAME)
        this.callback = callback
        this.source = source
        // Binds to this view itself, which is the inflated layout root.
        viewBinding = IamFullscreenSpotViewBinding.bind(this)
        viewBinding.ivFullscreenSpotClose.setImageDrawable(resources.getDrawable(theme.btnStoreClose))
        viewBinding.ivFullscreenSpot.setImageDrawable(resources.getDrawable(spotImageId))
        // The empty listener makes the background consume taps so they do not reach views
        // underneath the popup.
        viewBinding.clFullscreenSpotRoot.setOnClickListener {}
        viewBinding.ivFullscreenSpot.setOnClickListener {
            IAMGoogleAnalytics.sendCustomEvent("IAM_Fullscreen_Click",
                "IAM_Fullscreen",
                "IAM_PopupClick",
                "IAM_Fullscreen_Click_$source",
            )
            // Opens the store with BOARD preselected on the same root view. This handler does not
            // close the popup itself.
            IAMStoreView.showInAppMarketView(activity, rootView,
                callback, defaultProduct = IAMProductType.BOARD, source)
        }
        viewBinding.ivFullscreenSpotClose.setOnClickListener {
            // Unlike the back press, this close is not blocked during a purchase, and its event is
            // logged with the source appended.
            onCloseView(SCREEN_NAME)
            IAMGoogleAnalytics.sendCustomEvent("IAM_Fullscreen_PopupClose",
                "IAM_Fullscreen",
                "IAM_PopupClose",
                "IAM_Fullscreen_PopupClose_$source")
        }
    }
}
