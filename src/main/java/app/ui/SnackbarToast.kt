/*
 * Shows a GameToast snackbar and hands it a callback that plays the chat sound through
 * FeedbackPlayer. rootView and message are optional, and dismissal is allowed by default.
 */
package app.ui

import android.app.Activity
import android.view.View
import app.feedback.FeedbackPlayer
import com.selrivio.sdk.utils.GameToast
import com.selrivio.daldevan.model.SoundType
import com.google.android.material.snackbar.Snackbar

fun show(
    activity: Activity, rootView: View? = null, type: GameToast.Type, headline: CharSequence,
    message: CharSequence? = null, allowDismiss: Boolean = true
): Snackbar = GameToast.show(activity, rootView, type, headline, message, allowDismiss) {
    playChatSound(activity)
}

private fun playChatSound(activity: Activity) {
    FeedbackPlayer.playSoundInBackground(activity, SoundType.CHAT)
}
