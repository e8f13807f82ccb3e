/*
 * Countdown that rewrites the home secondary timer text every second with the formatted remaining
 * time, and shows 00:00:00 when it reaches zero.
 */
package com.selrivio.daldevan.view.activity

import android.os.CountDownTimer
import com.selrivio.sdk.client.LeaderboardClient

class SecondaryCountdownTimer(remainingMillis: Long, private val activity: HomeActivity) : CountDownTimer(remainingMillis, 1000) {
    override fun onFinish() {
        activity.binding.tvSecondaryTimer.text = "00:00:00"
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.binding.tvSecondaryTimer.text = LeaderboardClient.formatRemainingTime(millisUntilFinished)
    }
}
