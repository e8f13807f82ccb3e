/*
 * Builds a rate-or-feedback prompt inside a container the caller supplies. Each button plays a
 * click animation, then records a preference flag, sends an analytics event and reports back
 * through the caller's callback. Written feedback is pushed to a Firebase Realtime Database node
 * on a background executor. A Play in-app update prompt is gated separately by a remotely
 * configured target version, a per-version retry count and a one-day cooldown kept in preferences.
 * The remaining helpers animate popups into and out of a host container.
 */
package app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.SDKConstants
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.FeedbackData
import com.google.firebase.database.FirebaseDatabase
import app.analytics.AnalyticsLogger
import app.databinding.RatePopupBinding
import app.resources.StringIds
import app.resources.ViewIds
import app.feedback.ErrorLogger
import app.feedback.StoreLauncher
import app.prefs.PrefsStore
import app.ui.ClickAnimator.playClickAnimation
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.Calendar

/**
 * Stateless singleton: all state lives in the views it builds and in PrefsStore flags, so every
 * screen that calls it shares those flags.
 */
object AppRatePopup {

    /**
     * Replaces everything in rootView with a freshly inflated popup and slides it in once it has
     * been laid out. The callback receives call(0) on rate, already-rated, feedback submit, close
     * and ask-me-later. It is not called when the feedback panel is merely opened, so dismissal at
     * that point is left to the caller. source is appended to each analytics label, e.g.
     * "settings" yields "AppRatePopupShown_settings".
     */
    fun showRatePopup(
            context: Context,
            rootView: ViewGroup,
            source: String,
            callback: Callback,
    ) {
        AnalyticsLogger.sendEvent(
                "AppRatePopupShown",
                "AppRatePopupShown",
                "AppRatePopupShown_$source",
        )
        // An empty string stands for no signed-in user or no email. It decides whether the email
        // field is shown and which address the feedback carries.
        val email = SelriVioSDK.getInstance().getUser()?.emailId ?: ""
        val ratePopupBinding =
                RatePopupBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        ratePopupBinding.etEmail.isVisible = email.isEmpty()
        // INVISIBLE rather than GONE keeps the container in layout, so it has a measured height
        // when the posted slideInRateView reads it.
        ratePopupBinding.popupContainer.isInvisible = true

        // Two stacked panels: the rate panel starts visible, and the feedback panel stays
        // INVISIBLE until the feedback button swaps them.
        ratePopupBinding.rateLayout.isVisible = true
        ratePopupBinding.feedbackLayout.isInvisible = true

        // Opens the store listing for this app's own package, then sets PREF_RATE_GIVEN so later
        // showings can offer the already-rated option instead of feedback.
        ratePopupBinding.tvRateUsCTA.setOnClickListener {
            playClickAnimation(
                    ratePopupBinding.tvRateUsCTA,
                    context,
                    object : Callback {
                        override fun call(vararg params: Any?) {
                            StoreLauncher.openPlayStore(context, context.packageName)
                            callback.call(0)
                            PrefsStore.putBoolean(
                                    context,
                                    "PREF_RATE_GIVEN",
                                    true,
                            )
                            AnalyticsLogger.sendEvent(
                                    "AppRateNudgeClick",
                                    "AppRateNudgeClick",
                                    "AppRateNudgeClick_$source",
                            )
                        }
                    },
            )
        }

        // Once the user has rated, the second button becomes an already-rated acknowledgement,
        // except when the source is "btnRate", which keeps the feedback path. E.g. rated before
        // with source "home" lands here, while source "btnRate" goes to the else branch.
        if (PrefsStore.getBoolean(context, "PREF_RATE_GIVEN") && source != "btnRate") {
            ratePopupBinding.tvFeedbackUsCTA.text =
                    context.resources.getString(StringIds.alreadyRated)

            ratePopupBinding.tvFeedbackUsCTA.setOnClickListener {
                playClickAnimation(
                        ratePopupBinding.tvFeedbackUsCTA,
                        context,
                        object : Callback {
                            override fun call(vararg params: Any?) {
                                callback.call(0)
                                PrefsStore.putBoolean(
                                        context,
                                        "PREF_ALREADY_RATED",
                                        true,
                                )
                                AnalyticsLogger.sendEvent(
                                        "AppRateNudgeAlreadyRatedClick",
                                        "AppRateNudgeAlreadyRatedClick",
                                        "AppRateNudgeAlreadyRatedClick$source",
                                )
                            }
                        },
                )
            }
        } else {
            // Only swaps the panels in place; the caller's callback is not invoked here.
            ratePopupBinding.tvFeedbackUsCTA.setOnClickListener {
                playClickAnimation(
                        ratePopupBinding.tvFeedbackUsCTA,
                        context,
                        object : Callback {
                            override fun call(vararg params: Any?) {
                                ratePopupBinding.feedbackLayout.isVisible = true
                                ratePopupBinding.rateLayout.isInvisible = true
                                AnalyticsLogger.sendEvent(
                                        "AppRateNudgeFeedbackClick",
                                        "AppRateNudgeFeedbackClick",
                                        "AppRateNudgeFeedbackClick_$source",
                                )
                            }
                        },
                )
            }
        }

        ratePopupBinding.tvFeedbackCTA.setOnClickListener {
            playClickAnimation(ratePopupBinding.tvFeedbackCTA, context, object : Callback {
                override fun call(vararg params: Any?) {
                    // Blank feedback is refused with a toast and the popup stays open. Any
                    // non-empty text, even whitespace only, is submitted.
                    if (ratePopupBinding.etFeedback.text != null && ratePopupBinding.etFeedback.length() > 0) {
                        // Without an account e-mail, the one typed into the popup is used
                        var userEmail = email
                        if (email.isEmpty()) userEmail =
                                if (ratePopupBinding.etEmail.text != null) ratePopupBinding.etEmail.text.toString() else ""
                        val feedbackData =
                                FeedbackData(
                                        userEmail,
                                        ratePopupBinding.etFeedback.text.toString(),
                                )
                        // Fire-and-forget: the callback and analytics below run without waiting
                        // for the database write, so a failed upload still counts as submitted
                        // here.
                        submitFeedbackInBackground(feedbackData)
                        callback.call(0)
                        AnalyticsLogger.sendEvent(
                                "AppRateNudgeFeedbackSubmitClick",
                                "AppRateNudgeFeedbackSubmitClick",
                                "AppRateNudgeFeedbackSubmitClick_$source",
                        )

                        // Set once the submission is queued, not when the write succeeds.
                        PrefsStore.putBoolean(
                                context,
                                "PREF_FEEDBACK_GIVEN",
                                true,
                        )
                    } else {
                        Toast.makeText(
                                context,
                                context.resources.getString(StringIds.emptyFeedback),
                                Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
            })
        }

        // Close and ask-me-later only notify the caller and log. Neither writes a preference, so
        // nothing here stops the popup from being shown again.
        ratePopupBinding.ivRateClose.setOnClickListener {
            playClickAnimation(ratePopupBinding.ivRateClose, context, object : Callback {
                override fun call(vararg params: Any?) {
                    callback.call(0)
                    AnalyticsLogger.sendEvent(
                            "AppRateNudgeCloseClick",
                            "AppRateNudgeCloseClick",
                            "AppRateNudgeCloseClick_$source",
                    )
                }
            })
        }

        ratePopupBinding.tvAskMeLaterCTA.setOnClickListener {
            playClickAnimation(
                    ratePopupBinding.tvAskMeLaterCTA,
                    context,
                    object : Callback {
                        override fun call(vararg params: Any?) {
                            callback.call(0)
                            AnalyticsLogger.sendEvent(
                                    "AppRateNudgeAskMeLaterClick",
                                    "AppRateNudgeAskMeLaterClick",
                                    "AppRateNudgeAskMeLaterClick_$source",
                            )
                        }
                    },
            )
        }

        // Clears focus from whatever the host currently holds before that content is removed; any
        // failure here is ignored.
        try {
            val view = rootView.findFocus()
            if (view != null) view.clearFocus()
        } catch (e: Exception) {}

        // The previous children of rootView are discarded, not hidden, so rootView acts as a
        // dedicated host.
        rootView.removeAllViews()
        rootView.isVisible = true
        rootView.addView(ratePopupBinding.root)

        // Posting defers the slide until after layout, when popupContainer.height is known. Called
        // directly, the height would read 0 and there would be no visible slide.
        ratePopupBinding.root.post { slideInRateView(ratePopupBinding) }
    }

    /**
     * Runs on the shared pool so the database calls stay off the calling thread. push() creates a
     * new unique child key under feedback_data, the record is written there, and the key is logged
     * so the analytics event can be matched to its stored record. The result of setValue is not
     * awaited, so only exceptions thrown synchronously reach ErrorLogger.
     */
    private fun submitFeedbackInBackground(feedbackData: FeedbackData) {
        CustomThreadPoolExecutor.threadPoolExecutor.execute {
            try {
                val databaseReference =
                        FirebaseDatabase.getInstance().getReference("feedback_data")
                val key = databaseReference.push().key!!
                databaseReference.child(key).setValue(feedbackData)
                AnalyticsLogger.logEvent(
                        "AppRateFeedbackSubmitted",
                        Bundle().apply { putString("feedback_key", key) },
                )
            } catch (e: Exception) {
                ErrorLogger.logError(AppRatePopup::class.java.simpleName, e)
            }
        }
    }

    /**
     * Prompts only when all three gates pass: the remote target version exceeds 98, fewer prompts
     * have been shown for that target than the remote retry limit, and more than a day has passed
     * since the last prompt. E.g. target 120, limit 3, stored count 2 and a last prompt 25 hours
     * ago passes every gate; a stored count of 3 stops it.
     */
    fun maybeShowInAppUpdate(activity: Activity) {
        val targetedAppVersion = RemoteConfigHelper.inAppUpdateTargetedAppVersion
        if (98 < targetedAppVersion) {
            // The counter key embeds the target version, so raising the remote target starts a
            // fresh count from 0.
            val retryCountKey = "pref_inapp_update_retry_count_$targetedAppVersion"
            val retryCount = PrefsStore.getIntOrDefault(activity, retryCountKey, 0)
            val inAppUpdateRetryCount = RemoteConfigHelper.inAppUpdateRetryCount

            if (retryCount < inAppUpdateRetryCount) {
                val lastShownTime =
                        PrefsStore.getLong(
                                activity,
                                "pref_inapp_update_popup_shown_time",
                        )
                // At most one prompt per day
                if (Calendar.getInstance().timeInMillis > lastShownTime + 86400000) {
                    // The update lookup is asynchronous. Only a successful lookup continues;
                    // failures get no listener and are dropped.
                    val appUpdateManager = AppUpdateManagerFactory.create(activity)
                    appUpdateManager.appUpdateInfo.addOnSuccessListener {
                        startInAppUpdate(appUpdateManager, activity, retryCountKey, it)
                    }
                }
            }
        }
    }

    /**
     * Prefers the IMMEDIATE flow and falls back to FLEXIBLE when only that type is allowed. If
     * neither type is allowed, or no update is available, nothing is recorded. Count and timestamp
     * are written only after startUpdateFlowForResult returns without throwing, so a
     * SendIntentException neither uses up a retry nor restarts the one-day wait. The result comes
     * back to the activity under the matching request code.
     */
    private fun startInAppUpdate(
            appUpdateManager: AppUpdateManager,
            activity: Activity,
            retryCountKey: String,
            appUpdateInfo: AppUpdateInfo?,
    ) {
        if (appUpdateInfo!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, SDKConstants.REQUEST_CODE_IN_APP_UPDATE_IMMEDIATE)
                    // Read-increment-write of the per-target counter, e.g. 2 becomes 3.
                    PrefsStore.putInt(
                            activity,
                            retryCountKey,
                            PrefsStore.getIntOrDefault(activity, retryCountKey, 0) + 1,
                    )
                    // Starts the one-day cooldown that maybeShowInAppUpdate checks.
                    PrefsStore.putLong(
                            activity,
                            "pref_inapp_update_popup_shown_time",
                            Calendar.getInstance().timeInMillis,
                    )
                } catch (e: IntentSender.SendIntentException) {
                    SelriVioSDK.getInstance().clientCallback.logException(
                            AppRatePopup::class.java.simpleName,
                            e,
                    )
                }
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, SDKConstants.REQUEST_CODE_IN_APP_UPDATE_FLEXIBLE)
                    PrefsStore.putInt(
                            activity,
                            retryCountKey,
                            PrefsStore.getIntOrDefault(activity, retryCountKey, 0) + 1,
                    )
                    PrefsStore.putLong(
                            activity,
                            "pref_inapp_update_popup_shown_time",
                            Calendar.getInstance().timeInMillis,
                    )
                } catch (e: IntentSender.SendIntentException) {
                    SelriVioSDK.getInstance().clientCallback.logException(
                            AppRatePopup::class.java.simpleName,
                            e,
                    )
                }
            }
        }
    }

    /**
     * Hides whichever known popup root is present in popupView. By default it first shrinks the
     * root to 30% scale over 150 ms, then removes it. The host is then made INVISIBLE, which keeps
     * its layout space.
     */
    fun dismissPopup(
            popupView: ViewGroup,
            withScaleOutAnimation: Boolean = true,
    ) {
        // Root layout of whichever popup is currently shown
        val popupLayout =
                when {
                    // Roots are checked in this fixed order and the first match wins, so if
                    // several are present only the earliest in the list is dismissed. Each id is
                    // looked up twice, once to test and once to return.
                    popupView.findViewById<ConstraintLayout?>(ViewIds.firstPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.firstPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.secondPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.secondPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.thirdPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.thirdPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(R.id.clRemoveAdsRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(R.id.clRemoveAdsRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.fourthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.fourthPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.fifthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.fifthPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.sixthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.sixthPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.seventhPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.seventhPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.eighthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.eighthPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.ninthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.ninthPopupRoot)
                    popupView.findViewById<ConstraintLayout?>(ViewIds.tenthPopupRoot) != null ->
                            popupView.findViewById<ConstraintLayout>(ViewIds.tenthPopupRoot)
                    else -> null
                }

        // With no matching root the animation is skipped even when requested, and the else branch
        // clears all children instead.
        if (popupLayout != null && withScaleOutAnimation) {
            // Reset to full size and made visible so the shrink always starts from 1.0, even after
            // an interrupted earlier animation.
            popupLayout.scaleX = 1.0f
            popupLayout.scaleY = 1.0f
            popupLayout.isVisible = true
            // animate() reuses the view's single ViewPropertyAnimator, so this listener replaces
            // any listener set on it before.
            popupLayout.animate()
                    .scaleX(0.3f)
                    .scaleY(0.3f)
                    .setDuration(150L)
                    .setListener(
                            object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}

                                // Focus is cleared before removal. Each step has its own try, so a
                                // failure in one still lets the other run, and the failure is
                                // reported through the client callback.
                                override fun onAnimationEnd(animation: Animator) {
                                    try {
                                        val view = popupView.findFocus()
                                        if (view != null) view.clearFocus()
                                    } catch (e: Exception) {
                                        SelriVioSDK.getInstance().clientCallback.logException(
                                                AppRatePopup::class.java.simpleName,
                                                e,
                                        )
                                    }
                                    try {
                                        popupView.removeView(popupLayout)
                                        popupView.isInvisible = true
                                    } catch (e: Exception) {
                                        SelriVioSDK.getInstance().clientCallback.logException(
                                                AppRatePopup::class.java.simpleName,
                                                e,
                                        )
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {}

                                override fun onAnimationRepeat(animation: Animator) {}
                            },
                    )
        } else {
            try {
                val view = popupView.findFocus()
                if (view != null) view.clearFocus()
            } catch (e: Exception) {
                SelriVioSDK.getInstance().clientCallback.logException(
                        AppRatePopup::class.java.simpleName,
                        e,
                )
            }
            try {
                if (popupLayout != null) {
                    popupView.removeView(popupLayout)
                } else {
                    // Without a recognised root, everything in the host is removed.
                    popupView.removeAllViews()
                }
                popupView.isInvisible = true
            } catch (e: Exception) {
                SelriVioSDK.getInstance().clientCallback.logException(
                        AppRatePopup::class.java.simpleName,
                        e,
                )
            }
        }
    }

    /**
     * Grows popupView from 30% to full size over 200 ms. Passing a null listener detaches any
     * listener left on the shared animator, such as dismissPopup's, which would otherwise remove
     * the view when this animation ends.
     */
    fun scaleInPopup(popupView: View) {
        popupView.scaleX = 0.3f
        popupView.scaleY = 0.3f
        popupView.isVisible = true
        popupView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).setListener(null)
    }

    /**
     * Starts one view height below its resting place and rises over 600 ms to a padding_16 offset
     * rather than to 0. If the view has not been laid out its height is 0, and there is no visible
     * slide.
     */
    fun slideInPopup(popupView: View) {
        popupView.translationY = popupView.height.toFloat()
        popupView.isVisible = true
        popupView
                .animate()
                .translationY(popupView.resources.getDimension(R.dimen.padding_16))
                .setDuration(600L)
                .setListener(null)
    }

    /**
     * The same slide as slideInPopup, but done with an ObjectAnimator ending at 0 over 300 ms; it
     * relies on the post in showRatePopup for a non-zero height. E.g. a 600 px container animates
     * translationY from 600 to 0.
     */
    private fun slideInRateView(ratePopupBinding: RatePopupBinding) {
        // Set before the container becomes visible, so it does not flash at its resting position
        // before the first animation frame.
        ratePopupBinding.popupContainer.translationY =
                ratePopupBinding.popupContainer.height.toFloat()
        ratePopupBinding.popupContainer.isVisible = true
        val objectAnimator =
                ObjectAnimator.ofFloat(
                        ratePopupBinding.popupContainer,
                        "translationY",
                        ratePopupBinding.popupContainer.height.toFloat(),
                        0f,
                )
        objectAnimator.duration = 300L
        objectAnimator.start()
    }
}
