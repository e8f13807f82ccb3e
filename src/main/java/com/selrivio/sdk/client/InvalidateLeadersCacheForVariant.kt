/*
 * Removes the cached leaderboard responses for one game variant, so later reads find no cached
 * entry for them. Each key is built with CacheKey.LEADERS from a leaderboard type's id and the
 * client's leaderboard id for that variant. Any exception while building the keys or deleting them
 * is logged and swallowed.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.utils.SDKLoggingHelper

internal fun invalidateLeadersCacheForVariant(gameVariant: Int) {
    try {
        val client = SelriVioSDK.instance.client
        // Five keys in all: the variant Elo board and the global Elo board share the ELO type id
        // and differ only in leaderboard id.
        val keys = listOf(
            CacheKey.LEADERS.key(
                LeaderboardType.LIFETIME_LEADERBOARD.id(),
                client.lifetimeLeaderboardId(gameVariant)
            ),
            CacheKey.LEADERS.key(
                LeaderboardType.WEEKLY_LEADERBOARD.id(),
                client.weeklyLeaderboardId(gameVariant)
            ),
            CacheKey.LEADERS.key(
                LeaderboardType.MONTHLY_LEADERBOARD.id(),
                client.monthlyLeaderboardId(gameVariant)
            ),
            CacheKey.LEADERS.key(
                LeaderboardType.ELO_LEADERBOARD.id(),
                client.eloLeaderboardId(gameVariant)
            ),
            CacheKey.LEADERS.key(
                LeaderboardType.ELO_LEADERBOARD.id(),
                client.globalEloLeaderboardId(gameVariant)
            )
        )
        // Deletion stops at the first key that throws, and any later keys stay cached.
        keys.forEach { key -> CacheDao.delete(key) }
    } catch (e: Exception) {
        SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
    }
}
