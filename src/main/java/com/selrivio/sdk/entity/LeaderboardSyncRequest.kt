/*
 * Bundles a user with pending leaderboard and Elo entries and three maps, each keyed by Int, then
 * String, to Long values.
 */
package com.selrivio.sdk.entity

class LeaderboardSyncRequest(
    val user: User,
    val leaderboardPendingList: List<LeaderboardUpSyncPendingEntry>,
    val eloPendingList: List<EloLeaderboardUpSyncPendingEntry>,
    val lmtMap: Map<Int, Map<String, Long>>,
    val rankMap: Map<Int, Map<String, Long>>,
    val gCntWRankMap: Map<Int, Map<String, Long>>
)
