/*
 * Wires badge share buttons to Android ACTION_SEND intents that carry a captured image of a badge
 * view plus promotional text. Each bind entry point builds the share text once, then attaches
 * three handlers (WhatsApp, Facebook, "more") that log an analytics event, set the activity's
 * app-open-ad blocker and start a share. The view-based paths capture the image through
 * BadgeShareImageHelper while hiding the close button, share row and reveal animation. The Compose
 * path instead runs prepareCapture, posts a capture cropped to the given bounds and calls
 * finalizeCapture on every exit. Targeted shares try installed packages in order and fall back to
 * the system chooser, and a failing chooser falls back to a text-only chooser.
 */
package com.selrivio.badges.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.selrivio.SelriVioSDK
import com.selrivio.GameRootActivity
import com.selrivio.badges.model.Badge
import com.selrivio.badges.model.UserBadge
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.inappmarket.databinding.BadgeLeagueSocialShareViewBinding
import com.selrivio.inappmarket.databinding.BadgeSocialShareViewBinding
import com.selrivio.inappmarket.service.analytics.IAMGoogleAnalytics

/**
 * Holds no mutable state; everything a handler needs (share text, badge id, views) is captured in
 * its closure when a bind method runs.
 */
object BadgeSocialShareHelper {

    /**
     * The event name doubles as a prefix: trackShareEvent appends the badge id and these suffixes
     * to it to form the event's remaining values.
     */
    private const val EVENT_BADGE_SHARE_CLICK = "BadgeShareClick"
    private const val ACTION_SUFFIX_NORMAL = "_normal"
    private const val ACTION_SUFFIX_LEAGUE = "_league"
    private const val SHARE_SUFFIX_WHATSAPP = "_whatsapp"
    private const val SHARE_SUFFIX_FACEBOOK = "_facebook"
    private const val SHARE_SUFFIX_OTHERS = "_others"

    /**
     * Package names probed with getPackageInfo; for Facebook they are passed in order, so the full
     * app is preferred over the lite app when both are installed.
     */
    private const val PACKAGE_WHATSAPP = "com.whatsapp"
    private const val PACKAGE_FACEBOOK = "com.facebook.katana"
    private const val PACKAGE_FB_LITE = "com.facebook.lite"

    fun bind(
        context: GameRootActivity,
        binding: BadgeSocialShareViewBinding,
        badge: UserBadge,
        shareView: View,
        closeButton: View
    ) {
        // Built once at bind time, so the badge title, app name and link are fixed for the life of
        // these listeners.
        val shareText = buildNormalShareText(badge)
        val viewsToHide = buildViewsToHide(shareView, closeButton, binding.root)
        val badgeId = badge.badgeId.toString()

        binding.llShareWhatsApp.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_WHATSAPP)

            // Set on every click before the share starts; nothing in this object clears it again.
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_WHATSAPP)
        }
        binding.llShareFacebook.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_FACEBOOK)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_FACEBOOK, PACKAGE_FB_LITE)
        }
        binding.llShareMore.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_OTHERS)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareViaChooser(context, shareText, shareView, viewsToHide)
        }
    }

    /**
     * Same as [bind] but uses a [Badge] directly.
     * [shareView] is the view to render to the shareable image.
     */
    fun bindForBadgeList(
        context: GameRootActivity,
        binding: BadgeSocialShareViewBinding,
        badge: Badge,
        shareView: View,
        closeButton: View
    ) {
        // Unlike bind, reads the title and id straight from Badge rather than through
        // UserBadge.badge() and badgeId.
        val shareText = buildNormalShareTextFromBadge(badge)
        val viewsToHide = buildViewsToHide(shareView, closeButton, binding.root)
        val badgeId = badge.id().toString()

        binding.llShareWhatsApp.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_WHATSAPP)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_WHATSAPP)
        }
        binding.llShareFacebook.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_FACEBOOK)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_FACEBOOK, PACKAGE_FB_LITE)
        }
        binding.llShareMore.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_NORMAL, labelSuffix = SHARE_SUFFIX_OTHERS)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareViaChooser(context, shareText, shareView, viewsToHide)
        }
    }

    /**
     * Click handlers for a Compose badge-list share UI; the capture is cropped to [captureBounds]
     * instead of hiding views.
     */
    fun bindForBadgeListCompose(
        context: GameRootActivity,
        badge: Badge,
        shareView: View,
        prepareCapture: () -> Unit,
        finalizeCapture: () -> Unit,
        captureBounds: () -> Pair<Int, Int>
    ): BadgeShareClickHandlers {
        val shareText = buildNormalShareTextFromBadge(badge)
        val badgeId = badge.id().toString()
        // The three lambdas are passed positionally in the order WhatsApp, Facebook, others, so
        // they must line up with the BadgeShareClickHandlers constructor.
        return BadgeShareClickHandlers(
            {
                trackShareEvent(badgeId, ACTION_SUFFIX_NORMAL, SHARE_SUFFIX_WHATSAPP)
                context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
                runShare(prepareCapture, shareView, captureBounds, context, finalizeCapture, shareText, arrayOf(PACKAGE_WHATSAPP))
            },
            {
                trackShareEvent(badgeId, ACTION_SUFFIX_NORMAL, SHARE_SUFFIX_FACEBOOK)
                context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
                runShare(prepareCapture, shareView, captureBounds, context, finalizeCapture, shareText, arrayOf(PACKAGE_FACEBOOK, PACKAGE_FB_LITE))
            },
            {
                trackShareEvent(badgeId, ACTION_SUFFIX_NORMAL, SHARE_SUFFIX_OTHERS)
                context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
                // Passing null packages with useCaptureOnly set skips package probing in runShare
                // and goes straight to the chooser.
                runShare(prepareCapture, shareView, captureBounds, context, finalizeCapture, shareText, null, true)
            }
        )
    }

    fun bindLeague(
        context: GameRootActivity,
        binding: BadgeLeagueSocialShareViewBinding,
        badge: UserBadge,
        leagueType: LeagueType,
        rankLabel: String,
        shareView: View,
        closeButton: View
    ) {
        // Applies the SDK theme's font to the heading each time the league view is bound.
        binding.tvShareHeading.typeface = SelriVioSDK.instance.sdkTheme().fontTypeface
        // Unlike the normal paths, the text depends on league type and rank, not on the badge
        // title; the badge only supplies the analytics id.
        val shareText = buildLeagueShareText(context, leagueType, rankLabel)
        val viewsToHide = buildViewsToHide(shareView, closeButton, binding.root)
        val badgeId = badge.badgeId.toString()

        binding.llShareWhatsApp.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_LEAGUE, labelSuffix = SHARE_SUFFIX_WHATSAPP)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_WHATSAPP)
        }
        binding.llShareFacebook.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_LEAGUE, labelSuffix = SHARE_SUFFIX_FACEBOOK)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareVia(context, shareText, shareView, viewsToHide, PACKAGE_FACEBOOK, PACKAGE_FB_LITE)
        }
        binding.llShareMore.setOnClickListener {
            trackShareEvent(badgeId = badgeId, actionSuffix = ACTION_SUFFIX_LEAGUE, labelSuffix = SHARE_SUFFIX_OTHERS)
            context.setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.BADGE_SOCIAL_SHARING)
            shareViaChooser(context, shareText, shareView, viewsToHide)
        }
    }

    private fun buildViewsToHide(shareView: View, closeButton: View, shareRowView: View): List<View> {
        // Returns null when shareView has no view with this id.
        val lottieRevealAnimView = shareView.findViewById<View>(R.id.lottieRevealAnimView)
        // Drops the missing animation view, so the list holds two views instead of three in that
        // case.
        return listOf(closeButton, shareRowView, lottieRevealAnimView).filterNotNull()
    }

    /** Capture from [shareView] then run the share intent tied to [activity]. */
    private fun runShare(
        prepareCapture: () -> Unit,
        shareView: View,
        captureBounds: () -> Pair<Int, Int>,
        activity: GameRootActivity,
        finalizeCapture: () -> Unit,
        shareText: String,
        targetPackages: Array<String>?,
        useCaptureOnly: Boolean = false
    ) {
        // Runs synchronously on the click, while the capture is posted to shareView's message
        // queue, so the UI changes made here are applied before the view is drawn into the image.
        prepareCapture()
        shareView.post {
            try {
                // Bounds are read inside the posted block, at capture time, not when the button
                // was clicked.
                val (cropTopPx, cropBottomPx) = captureBounds()
                val shareUri = captureComposeShareUri(activity, shareView, cropTopPx, cropBottomPx)

                // A null URI means the capture produced no image, so the share degrades to text
                // only.
                val shareIntent = if (shareUri != null) {
                    Intent(Intent.ACTION_SEND).apply {
                        type = "image/png"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        putExtra(Intent.EXTRA_STREAM, shareUri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                }

                // Only the WhatsApp and Facebook handlers reach this branch; "others" always falls
                // through to the chooser below.
                if (!useCaptureOnly && targetPackages != null) {
                    val packageManager = activity.packageManager
                    // Picks the first listed package that is installed; getPackageInfo throws
                    // NameNotFoundException when it is absent. Example: with only the lite app
                    // installed, the Facebook list yields the lite package.
                    val targetPackage = targetPackages.firstOrNull { pkg ->
                        try {
                            packageManager.getPackageInfo(pkg, 0)
                            true
                        } catch (e: PackageManager.NameNotFoundException) {
                            false
                        }
                    }

                    if (targetPackage != null) {
                        shareIntent.setPackage(targetPackage)
                        // Grants read access to each activity in the chosen package that resolves
                        // the targeted intent; this does nothing when there is no image.
                        grantUriPermission(activity, shareIntent, shareUri)
                        try {
                            activity.startActivity(shareIntent)
                        } catch (e: ActivityNotFoundException) {
                            // The package is installed but none of its activities accept this
                            // intent type, so the user picks from the chooser instead.
                            val chooser = Intent.createChooser(shareIntent, activity.getString(R.string.badge_share_label))
                            grantUriPermission(activity, chooser, shareUri)
                            activity.startActivity(chooser)
                        }
                        // Leaves only the posted lambda; the finally block still runs
                        // finalizeCapture.
                        return@post
                    }

                    // None of the listed packages is installed, so the chooser is shown; unlike
                    // the "others" path, there is no text-only retry here.
                    val chooser = Intent.createChooser(shareIntent, activity.getString(R.string.badge_share_label))
                    grantUriPermission(activity, chooser, shareUri)
                    activity.startActivity(chooser)
                    return@post
                }

                val chooser = Intent.createChooser(shareIntent, activity.getString(R.string.badge_share_label))
                grantUriPermission(activity, chooser, shareUri)
                try {
                    activity.startActivity(chooser)
                } catch (e: ActivityNotFoundException) {
                    // Retries without the image, as a plain-text chooser, if the image chooser
                    // cannot be started.
                    val textIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, shareText)
                    }
                    activity.startActivity(Intent.createChooser(textIntent, activity.getString(R.string.badge_share_label)))
                }
            } finally {
                // Runs on every exit from the posted block, including the early returns and any
                // exception, which still propagates after this call.
                finalizeCapture()
            }
        }
    }

    // Badge-list share: capture shareView cropped to the given bounds; do not hide any views.
    private fun captureComposeShareUri(
        context: GameRootActivity,
        shareView: View,
        cropTopPx: Int,
        cropBottomPx: Int
    ): Uri? =
        BadgeShareImageHelper.captureViewUri(context, shareView, cropTopPx, cropBottomPx)

    /**
     * The app name and link come from the client callback on each call, and the title comes from
     * the badge wrapped in the UserBadge.
     */
    private fun buildNormalShareText(badge: UserBadge): String {
        val instance = SelriVioSDK.instance
        val appName = instance.clientCallback.appName()
        val shareLink = instance.clientCallback.appShareLink()
        val badgeTitle = badge.badge().title()
        return "Unlocked the $badgeTitle badge 🏆 in $appName!\n" +
                "Your move now 👀\n" +
                "Download & challenge me:\n" +
                "👉 $shareLink"
    }

    private fun buildLeagueShareText(
        context: Context,
        leagueType: LeagueType,
        rankLabel: String
    ): String {
        val instance = SelriVioSDK.instance
        val appName = instance.clientCallback.appName()
        val shareLink = instance.clientCallback.appShareLink()
        // Rank 1 is detected by comparing the displayed label with this string resource, so any
        // other label text gets the generic message. Example: "1st" only matches if the resource
        // reads exactly "1st".
        val rank1Label = context.getString(R.string.league_reward_rank_1)
        val isRank1 = rankLabel == rank1Label
        // Every league type other than WEEKLY is worded as "month".
        val timePeriod = if (leagueType == LeagueType.WEEKLY) "week" else "month"
        return if (isRank1) {
            "I was last $timePeriod's $appName Champion 🏆🔥\n" +
                    "Can you take my spot this $timePeriod? 😎\n" +
                    "👉 $shareLink"
        } else {
            "Earned a badge in last $timePeriod's $appName league 🏆🔥\n" +
                    "Can you beat me this $timePeriod? 😎\n" +
                    "👉 $shareLink"
        }
    }

    /**
     * Same template as buildNormalShareText, but it takes the title directly from Badge.
     */
    private fun buildNormalShareTextFromBadge(badge: Badge): String {
        val instance = SelriVioSDK.instance
        val appName = instance.clientCallback.appName()
        val shareLink = instance.clientCallback.appShareLink()
        val badgeTitle = badge.title()
        return "Unlocked the $badgeTitle badge 🏆 in $appName!\n" +
                "Your move now 👀\n" +
                "Download & challenge me:\n" +
                "👉 $shareLink"
    }

    /**
     * Used by the view-based paths; the image variant carries both the text and the stream, plus
     * the read-grant flag for the receiver.
     */
    private fun buildShareIntent(shareText: String, imageUri: Uri?): Intent =
        if (imageUri != null) {
            Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_TEXT, shareText)
                putExtra(Intent.EXTRA_STREAM, imageUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } else {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
        }

    /**
     * With no image there is nothing to grant; otherwise each package that queryIntentActivities
     * resolves for the intent gets read access to the URI.
     */
    private fun grantUriPermission(context: Context, intent: Intent, imageUri: Uri?) {
        if (imageUri == null) return
        val resInfo = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        resInfo.forEach {
            context.grantUriPermission(it.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    /**
     * Captures the image before probing packages, so a capture happens even when the share falls
     * back to the chooser.
     */
    private fun shareVia(
        context: Context,
        shareText: String,
        shareView: View,
        viewsToHide: List<View>,
        vararg targetPackages: String
    ) {
        val imageUri = BadgeShareImageHelper.captureViewUri(context, shareView, viewsToHide)
        val packageManager = context.packageManager
        val targetPackage = targetPackages.firstOrNull { pkg ->
            try {
                packageManager.getPackageInfo(pkg, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        // The same first-installed-package choice as in runShare, applied to the view-based
        // capture.
        if (targetPackage != null) {
            val shareIntent = buildShareIntent(shareText, imageUri).apply {
                setPackage(targetPackage)
            }
            grantUriPermission(context, shareIntent, imageUri)
            try {
                context.startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                // The fallback calls shareViaChooser, which captures the view again rather than
                // reusing imageUri.
                shareViaChooser(context, shareText, shareView, viewsToHide)
            }
        } else {
            // No listed package is installed, so the user chooses the target app.
            shareViaChooser(context, shareText, shareView, viewsToHide)
        }
    }

    /**
     * For "More" – open standard Android share (chooser) so user can pick any app.
     */
    private fun shareViaChooser(
        context: Context,
        shareText: String,
        shareView: View,
        viewsToHide: List<View>
    ) {
        // Captures with the given views hidden; a null result leads buildShareIntent to produce a
        // text-only intent.
        val imageUri = BadgeShareImageHelper.captureViewUri(context, shareView, viewsToHide)
        val shareIntent = buildShareIntent(shareText, imageUri)

        val chooser = Intent.createChooser(shareIntent, context.getString(R.string.badge_share_label))
        grantUriPermission(context, chooser, imageUri)
        try {
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            // The second attempt drops the image and shares text only.
            val textOnlyIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
            context.startActivity(Intent.createChooser(textOnlyIntent, context.getString(R.string.badge_share_label)))
        }
    }

    /**
     * Example: badge id 42 clicked from the league view's WhatsApp button sends "BadgeShareClick",
     * "BadgeShareClick_42", "BadgeShareClick_league" and "BadgeShareClick_whatsapp", in that
     * order.
     */
    private fun trackShareEvent(badgeId: String, actionSuffix: String, labelSuffix: String) {
        IAMGoogleAnalytics.sendCustomEvent(
            EVENT_BADGE_SHARE_CLICK,
            EVENT_BADGE_SHARE_CLICK.plus("_").plus(badgeId),
            EVENT_BADGE_SHARE_CLICK.plus(actionSuffix),
            EVENT_BADGE_SHARE_CLICK.plus(labelSuffix)
        )
    }
}
