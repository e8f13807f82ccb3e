/*
 * Groups an optional own row with the top-three and remaining leader rows.
 */
package com.selrivio.sdk.entity

data class LeaderboardData(
    val ownRow:LeaderBoardRow?,
    val topThreeLeaders: List<LeaderBoardRow>,
    val otherLeaders: List<LeaderBoardRow>
)
