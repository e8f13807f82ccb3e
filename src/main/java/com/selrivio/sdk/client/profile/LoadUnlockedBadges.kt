/*
 * Gets badge computation data from the SDK client callback, runs it through the badge calculator
 * and returns only the badges marked unlocked.
 */
package com.selrivio.sdk.client.profile

import badges.BadgeCalculator
import com.selrivio.SelriVioSDK
import com.selrivio.badges.model.BadgeData

suspend fun loadUnlockedBadges(): List<BadgeData> {
    val callback = SelriVioSDK.instance.clientCallback
    val data = callback.badgeComputationData()
    return BadgeCalculator.computeUnlocked(data).filter { it.isUnlocked }
}
