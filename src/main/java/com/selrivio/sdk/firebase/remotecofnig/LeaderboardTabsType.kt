/*
 * Gson type token giving the generic ArrayList<Int> type used when parsing leaderboard tabs.
 */
package com.selrivio.sdk.firebase.remotecofnig

import com.google.gson.reflect.TypeToken

internal class LeaderboardTabsType: TypeToken<ArrayList<Int>>()
