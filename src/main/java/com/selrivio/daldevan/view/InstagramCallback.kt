/*
 * SettingsView hands an instance to ClickAnimator.playClickAnimation for its Instagram icon; call
 * opens a fixed web address through an ACTION_VIEW intent started on the settings view's context.
 */
package com.selrivio.daldevan.view

import android.content.Intent
import android.net.Uri
import app.feedback.ErrorLogger
import com.selrivio.daldevan.model.Callback
import analytics.AnalyticsLogger

internal class InstagramCallback(private val view: SettingsView) : Callback {

    override fun call(vararg param: Any?) {
        try {
            val uriUrl = Uri.parse("https://www.instagram.com/examplestudio")
            val launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)
            view.context.startActivity(launchBrowser)
            // Logged only after startActivity returns, so a failed launch, such as
            // ActivityNotFoundException when nothing handles the intent, skips the event and goes
            // to the catch.
            AnalyticsLogger.logEvent(
                "InstagramClick",
                "InstagramClick",
                "InstagramClick",
                "InstagramClick"
            )
        } catch (e: Exception) {
            ErrorLogger.logError(SettingsView::class.java.simpleName, e)
        }
    }
}
