package com.selrivio.badges

import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesDao
import com.selrivio.badges.data.BadgesService
import com.selrivio.badges.model.BadgeType
import com.selrivio.badges.model.BadgesSyncRequest
import com.selrivio.badges.model.LeaderboardBadgeImpl
import com.selrivio.badges.model.RemoteBadge
import com.selrivio.inappmarket.data.local.IAMPrefDao
import com.selrivio.sdk.client.league.settle
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.User
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The badge sync brings down what the player's other devices sent the server. */
@RunWith(RobolectricTestRunner::class)
class BadgeDownSyncTest {

    @Test
    fun badgesWonOnAnotherDeviceComeDownSixHoursAfterTheLastSync() {
        val sdk = SelriVioSDK.getInstance()
        SignInHelper.saveUser(sdk.appContext, User.Builder().uid("badger").playerName("Badger").playerType(1).build())
        // another device of this player sent the server a weekly badge
        val badge = LeaderboardBadgeImpl.WEEKLY_1
        val sent = RemoteBadge(badge.id, "w_2_2020_${badge.id}", 1, BadgeType.LEADERBOARD.id(), System.currentTimeMillis())
        FirebaseFunctions.getInstance().getHttpsCallable("syncBadges")
            .call(Gson().toJson(BadgesSyncRequest("badger", listOf(sent), 0)))
        // this device last synced seven hours ago and has nothing to send
        IAMPrefDao.saveLongVal(sdk.appContext, "badge_last_down_sync_time", System.currentTimeMillis() - 7 * 3_600_000L)
        BadgesService.syncBadgeList()
        settle { BadgesDao.unlockedLeaderboardBadgeIds().isNotEmpty() }
        assertTrue(BadgesDao.unlockedLeaderboardBadgeIds().contains(badge.id))
    }
}
