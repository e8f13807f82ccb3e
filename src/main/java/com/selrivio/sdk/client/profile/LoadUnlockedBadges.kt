package com.selrivio.sdk.client.profile

import badges.BadgeCalculator
import com.selrivio.SdkRegistry
import com.selrivio.badges.model.BadgeData

suspend fun loadUnlockedBadges(): List<BadgeData> {
    val callback = SdkRegistry.instance.clientCallback
    val data = callback.badgeComputationData()
    // Only entries marked isUnlocked are returned.
    return BadgeCalculator.computeUnlocked(data).filter { it.isUnlocked }
}
