package com.selrivio.sdk.entity

/**
 * Reply of the get*Leaders functions (Gson). players is null when the server sends none; year,
 * week and month name the period of a weekly or monthly board (Gson leaves unsent ones at 0).
 */
class LeadersResponse(
    val success: Boolean,
    val message: String? = null,
    val players: List<LeaderBoardRow>? = null,
    val year: Int = 0,
    val week: Int = -1,
    val month: Int = -1
)
