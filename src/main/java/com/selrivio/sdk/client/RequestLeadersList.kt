/*
 * Decodes cached leaderboard JSON and, if it is a successful response, delivers the built
 * leaderboard data on the main thread. If the cache is unusable, it deletes the entry and falls
 * back to a network fetch that gets the same key and callbacks.
 */
package com.selrivio.sdk.client

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeaderboardType
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.gson.Gson
import kotlinx.coroutines.launch

internal fun handleCachedLeaders(
    cachedJson: String,
    cacheKey: String,
    leaderboardType: LeaderboardType,
    leaderboardId: String,
    onSuccess: (LeaderboardData) -> Unit,
    onError: (errorMessage: String) -> Unit
) {
    try {
        val leadersResponse = Gson().fromJson(cachedJson, LeadersResponse::class.java)
        // A null parse result is handled the same way as a response whose success flag is false.
        if (leadersResponse != null && leadersResponse.success) {
            val leaderboardData = LeaderboardClient.buildLeaderboardData(leadersResponse)
            // Execute the success callback on the main thread
            SelriVioSDK.getInstance().mainThreadScope.launch {
                onSuccess(leaderboardData)
            }
            // Returning here skips the network fallback, so onSuccess is called only once.
            return
        }
        // Remove invalid cached data
        CacheDao.delete(cacheKey)
    } catch (e: Exception) {
        SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, e)
        // Unparseable JSON is removed too, so the same bad entry is not decoded again.
        CacheDao.delete(cacheKey)
    }
    // Reached only when the cached entry was rejected, whether it was null, unsuccessful or failed
    // to parse.
    LeaderboardClient.fetchLeadersFromNetwork(
        leaderboardType = leaderboardType,
        leaderboardId = leaderboardId,
        cacheKey = cacheKey,
        onSuccess = onSuccess,
        onError = onError
    )
}
