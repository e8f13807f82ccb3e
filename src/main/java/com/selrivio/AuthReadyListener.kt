/*
 * Runs a waiting action once, the first time Firebase reports a signed-in user, and logs how long
 * the wait took; the shared flag keeps this listener and any timeout sharing it from both
 * finishing.
 */
package com.selrivio

import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.utils.DateUtils
import com.google.firebase.auth.FirebaseAuth
import kotlin.jvm.internal.Ref

class AuthReadyListener(
    private val isResolved: Ref.BooleanRef,
    private val startTime: Long,
    private val action: () -> Unit
) :  FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(auth: FirebaseAuth) {
        if (auth.currentUser != null) {
            if (!isResolved.element) {

                // Set before invoking, so later auth callbacks skip the action.
                isResolved.element = true
                auth.removeAuthStateListener(this)

                // For example, a start of 1000 and a now of 1350 log "Restored_350ms".
                val duration = DateUtils.currentDateTimeMillis() - startTime
                SDKAnalyticsCommon.sendCustomEvent(
                    "FirebaseAuthRaceResolved",
                    "FirebaseAuth",
                    "Wait",
                    "Restored_${duration}ms"
                ); action.invoke()
            }
        }
    }
}
