/*
 * Turns a finished callable task into leaderboard data or an error message. A failed task, null
 * data and an unsuccessful response each log an exception and report an error. A successful
 * response with players yields the current user's entry and a list cut to leadersSize. A
 * successful response with no players yields empty data. Every callback is launched on the SDK's
 * main-thread scope, not on the thread that calls this function.
 */
package com.selrivio.sdk.client

import com.google.firebase.functions.HttpsCallableResult
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.entity.LeaderboardData
import com.selrivio.sdk.entity.LeadersResponse
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import kotlinx.coroutines.launch

internal fun requestPastLeadersListResult(
    task: Task<HttpsCallableResult>,
    leadersSize: Int,
    onSuccess: (leaderboardData: LeaderboardData) -> Unit,
    onError: (errorMessage: String) -> Unit
) {
    // task.result is read only after isSuccessful is checked.
    if (task.isSuccessful && task.result != null) {
        if (task.result.data != null) {
            // The data object is turned into a string with its toString, and that text is then
            // parsed as JSON.
            val response: LeadersResponse? =
                Gson().fromJson("${task.result.data}", LeadersResponse::class.java)

            if (response != null && response.success) {
                val players = response.players ?: emptyList()
                if (players.isNotEmpty()) {
                    val currentPlayer = SelriVioSDK.getInstance().user
                    // The player is matched by uid, and is null if there is no user or no match.
                    // The slice keeps at most leadersSize players. For example, leadersSize 3 with
                    // 10 players gives the range 0..2, and leadersSize 10 with 4 players gives
                    // 0..3. A leadersSize of 0 gives the empty range 0..-1.
                    val leaderboardData = LeaderboardData(
                        players.firstOrNull { it.uid == currentPlayer?.uid },
                        emptyList(),
                        players.slice(0..minOf(leadersSize - 1, players.size - 1))
                    )

                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        onSuccess(leaderboardData)
                    }
                } else {
                    // An empty or missing players list is still a success, with empty data and no
                    // current player.
                    val leaderboardData = LeaderboardData(null, emptyList(), emptyList())
                    SelriVioSDK.getInstance().mainThreadScope.launch {
                        onSuccess(leaderboardData)
                    }
                }
            } else {
                // The log holds the server message, or the raw data when the parse gave null.
                SDKLoggingHelper.logException(
                    LeaderboardClient::class.java.simpleName,
                    Exception(if (response != null) response.message else task.result.data.toString())
                )
                SelriVioSDK.getInstance().mainThreadScope.launch {
                    onError(response?.message ?: "Something went wrong...")
                }
            }
        } else {
            SDKLoggingHelper.logException(
                LeaderboardClient::class.java.simpleName,
                Exception("leadersRecord response is null")
            )
            SelriVioSDK.getInstance().mainThreadScope.launch {
                onError("Something went wrong...")
            }
        }
    } else {
        SDKLoggingHelper.logException(LeaderboardClient::class.java.simpleName, task.exception)
        SelriVioSDK.getInstance().mainThreadScope.launch {
            onError("Something went wrong...")
        }
    }
}
