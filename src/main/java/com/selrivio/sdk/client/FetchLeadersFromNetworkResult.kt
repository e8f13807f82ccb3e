/*
 * Turns a finished callable-function task into a leaderboard result for the caller's callbacks. A
 * successful, non-null payload is turned into a string and parsed with Gson as LeadersResponse.
 * When the response reports success, the raw string is cached under cacheKey and the players are
 * split into leaderboard data. The current player's stored rank may then be updated for the given
 * type. Each outcome (players, no players, rejected response, null payload, failed task) ends in
 * one callback launched on the SDK's mainThreadScope, and the error paths are logged first.
 */
package com.selrivio.sdk.client

import com.google.firebase.functions.HttpsCallableResult
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.CacheKey
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import kotlinx.coroutines.launch

internal fun fetchLeadersFromNetworkResult(task: Task<HttpsCallableResult>, cacheKey: String, leaderboardType: LeaderboardType?, leaderboardId: String?, onSuccess: (data: LeaderboardData) -> Unit, onError: (error: String) -> Unit) {
    if (task.isSuccessful && task.result != null) {
        val leadersRecord = task.result?.data
        if (leadersRecord != null) {
            // The same string is parsed and cached, so a cached entry holds exactly the text this
            // response was read from.
            val leadersData = leadersRecord.toString()
            val response = Gson().fromJson(leadersData, LeadersResponse::class.java)
            if (response != null && response.success) {
                // A failed cache write is only logged, and the response is still delivered below.
                try {
                    CacheDao.insert(
                        cacheKey, leadersData, CacheKey.LEADERS.expiryTime(
                            DateUtils.currentDateTimeMillis()
                        )
                    )
                } catch (e: Exception) {
                    SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
                }
                // A null players list counts as empty and takes the empty-data branch.
                val players = response.players ?: emptyList()
                if (players.isNotEmpty()) {
                    // The same split as a cached response. Ties can put more than three players
                    // at rn 1 to 3: with rn 1, 2, 3, 3, the second rn 3 player leads the others.
                    val data = LeaderboardClient.buildLeaderboardData(response)
                    val myRank = data.ownRow
                    // A stored rank is updated only when the response carries a row for the
                    // current player; the callback still gets the data either way.
                    if (myRank != null) {
                        when (leaderboardType) {
                            LeaderboardType.LIFETIME_LEADERBOARD -> {
                                val lifetime =
                                    ScoreManagerDao.getLifetimeLeaderboard(myRank.uid, leaderboardId)
                                if (lifetime != null) {
                                    lifetime.rank = (myRank.rn)
                                    ScoreManagerDao.insertLifetimeLeaderboard(null, lifetime)
                                }
                                // Runs even when no local lifetime row was found, so the badge
                                // check follows every lifetime fetch that has an own row.
                                SelriVioSDK.instance.unlockLifetimeLeaderboardBadges()
                            }

                            LeaderboardType.WEEKLY_LEADERBOARD -> {
                                // A year of 0 or a negative week skips the update, so no period
                                // lookup is made with those values.
                                if (response.year > 0 && response.week >= 0) {
                                    val weekly = ScoreManagerDao.getWeeklyLeaderboard(
                                        myRank.uid, leaderboardId, response.week, response.year
                                    )
                                    if (weekly != null) {
                                        weekly.rank = (myRank.rn)
                                        ScoreManagerDao.insertWeeklyLeaderBoard(null, weekly)
                                    }
                                }
                            }

                            LeaderboardType.MONTHLY_LEADERBOARD -> {
                                // Same guard as the weekly case, using month in place of week.
                                if (response.year > 0 && response.month >= 0) {
                                    val monthly = ScoreManagerDao.getMonthlyLeaderboard(
                                        myRank.uid, leaderboardId, response.month, response.year
                                    )
                                    if (monthly != null) {
                                        monthly.rank = (myRank.rn)
                                        ScoreManagerDao.insertMonthlyLeaderBoard(null, monthly)
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    SelriVioSDK.instance.mainThreadScope.launch {
                        fetchLeadersSuccess(onSuccess, data)
                    }
                } else {
                    // An empty player list still counts as success: onSuccess gets a null own row
                    // and two empty lists.
                    val data = LeaderboardData(null, emptyList(), emptyList())
                    SelriVioSDK.instance.mainThreadScope.launch {
                        fetchLeadersEmpty(onSuccess, data)
                    }
                }
            } else {
                // The logged text is the server message when the response parsed, and otherwise
                // the raw payload text.
                SDKLoggingHelper.logException(
                    LeaderboardClient::class.java.simpleName, Exception(
                        if (response != null) response.message else task.result?.data.toString()
                    )
                )
                SelriVioSDK.instance.mainThreadScope.launch {
                    // Passing a null response makes the callee fall back to its generic message.
                    fetchLeadersResponseError(onError, response)
                }
            }
        } else {
            SDKLoggingHelper.logException(
                LeaderboardClient::class.java.simpleName,
                Exception("leadersRecord response is null")
            )
            SelriVioSDK.instance.mainThreadScope.launch {
                fetchLeadersNullRecordError(onError)
            }
        }
    } else {
        // Also reached when the task succeeded but its result was null, in which case
        // task.exception is null.
        SDKLoggingHelper.logException(
            LeaderboardClient::class.java.simpleName, task.exception
        )
        SelriVioSDK.instance.mainThreadScope.launch {
            fetchLeadersTaskError(onError)
        }
    }
}
