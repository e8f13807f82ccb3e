/*
 * Holds leaderboard data in memory by leaderboard id; saving an id again overwrites its entry, and
 * unknown or cleared ids read back as null.
 */
package com.selrivio.sdk.client.leaderboard

import com.selrivio.sdk.entity.LeaderboardData

class LeadersCache(
    private val currentCache: MutableMap<String, LeaderboardData> = hashMapOf()
) {

    fun getLeaders(leaderboardId: String): LeaderboardData? {
        return currentCache[leaderboardId]
    }

    fun saveLeaders(leaderboardId: String, leaders: LeaderboardData) {
        currentCache[leaderboardId] = leaders
    }


    fun clearLeaders(leaderboardId: String) {
        currentCache.remove(leaderboardId)
    }
}
