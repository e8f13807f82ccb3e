/*
 * Wraps the Play in-app review flow in a lazily created singleton that prepares a ReviewInfo ahead
 * of time and launches it on demand. init() runs on the SDK's external coroutine scope. It
 * compares the days since the stored last-shown time with a remote-config cut-off, asks the client
 * callback for permission, then requests the review flow and caches the result. show() launches
 * with that cached ReviewInfo. On success it saves the shown time and clears the cache, so init()
 * must run again before the next show.
 */
package com.selrivio.sdk.client

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import kotlinx.coroutines.launch

class InAppReviewClient private constructor() : Client {

    /**
     * Non-null only between a successful request in init() and a successful launch in show();
     * show() does nothing while it is null.
     */
    private var reviewInfo: ReviewInfo? = null

    /**
     * Chosen once at construction: debug mode uses the fake manager, so the flow can run without
     * the real Play review service.
     */
    private val reviewManager: ReviewManager = if (SelriVioSDK.getInstance().clientCallback.debugMode())
        FakeReviewManager(SelriVioSDK.getInstance().appContext)
    else ReviewManagerFactory.create(SelriVioSDK.getInstance().appContext)

    /**
     * Set at the start of init() and reset on every exit path; if any path skipped the reset,
     * init() would return early forever.
     */
    private var isLoading = false

    private var isShowing = false

    companion object {
        private var mInstance: InAppReviewClient? = null

        /**
         * Synchronized, so concurrent first callers still create only one instance.
         */
        @Synchronized
        fun getInstance(): InAppReviewClient {
            if (mInstance == null) {
                mInstance = InAppReviewClient()
            }
            return mInstance as InAppReviewClient
        }
    }

    fun init() {
        // At most one request is in flight and at most one ReviewInfo is cached.
        if (isLoading || reviewInfo != null)
            return;

        isLoading = true
        SelriVioSDK.getInstance().externalScope.launch {
            // Uses a strict comparison: with a cut-off of 7, a review shown 10 days ago allows a
            // new request, but one shown exactly 7 days ago does not.
            val daysBetween =
                DateUtils.daysBetween(
                    PrefDao.getLongValue(
                        SelriVioSDK.getInstance().appContext,
                        "inapp_review_shown_time"
                    ),
                    DateUtils.currentDateTimeMillis()
                )
            // Request a new review only once the configured cut-off has passed since the last one was shown
            if (daysBetween > SDKRemoteConfigHelper.inAppReviewCutOffDays()) {
                // first gates the request; second is only appended to the analytics labels.
                val pair = SelriVioSDK.getInstance().clientCallback.canRequestInAppReview()
                if (pair.first) {
                    reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            IAMGoogleAnalytics.sendCustomEvent("InAppReview_Initialised", "InAppReview", "InAppReview_Initialised" + "_" + pair.second,"InAppReview_Initialised")
                            reviewInfo = task.result
                        } else {
                            IAMGoogleAnalytics.sendCustomEvent("InAppReview_InitialisationFailed", "InAppReview", "InAppReview_InitialisationFailed" + "_" + pair.second,"InAppReview_InitialisationFailed")
                            SDKLoggingHelper.logException(
                                InAppReviewClient::class.java.simpleName,
                                task.exception ?: Exception("Unknown Error")
                            )
                        }
                        isLoading = false
                    }
                } else {
                    isLoading = false
                }
            } else {
                isLoading = false
            }
        }
    }

    /**
     * Returns true as soon as a launch starts, not when the review is shown; the outcome arrives
     * later in the listener. Returns false when init() has not yet cached a ReviewInfo.
     */
    fun show(activity: Activity, label: String): Boolean {
        if (reviewInfo != null) {
            isShowing = true
            reviewManager.launchReviewFlow(activity, reviewInfo!!)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        if (SelriVioSDK.getInstance().clientCallback.debugMode()) {
                            GameToast.show(
                                activity,
                                type = GameToast.Type.INFO,
                                headline = "Review shown"
                            )
                        }
                        // This timestamp is what init() measures the cut-off from.
                        PrefDao.saveLongVal(
                            activity,
                            "inapp_review_shown_time",
                            DateUtils.currentDateTimeMillis()
                        )
                        // Each ReviewInfo is used for one successful launch only.
                        reviewInfo = null
                        IAMGoogleAnalytics.sendCustomEvent("InAppReview_ShownSuccess", "InAppReview", "InAppReview_ShownSuccess" + "_" + label,"InAppReview_ShownSuccess")
                    } else {
                        // On failure reviewInfo stays cached, so a later show() can try again
                        // without calling init().
                        IAMGoogleAnalytics.sendCustomEvent("InAppReview_ShownFailure", "InAppReview", "InAppReview_ShownFailure" + "_" + label,"InAppReview_ShownFailure")
                        SDKLoggingHelper.logException(
                            InAppReviewClient::class.java.simpleName,
                            task.exception ?: Exception("Unknown Error")
                        )
                    }
                    isShowing = false
                }
            return true
        } else {
            return false
        }
    }

}
