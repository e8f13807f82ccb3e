package com.selrivio.inappmarket.data.entity

import java.util.concurrent.TimeUnit

/**
 * Kinds of entry in the local cache (table iam_cache_store). key() joins the kind's prefix and the
 * parts that tell entries apart with "_"; expiryTime(now) is when an entry written now runs out.
 */
enum class CacheKey(private val prefix: String, private val ttlMillis: Long) {
    /** A leaderboard page: key(leaderboardTypeId, leaderboardId). */
    LEADERS("leaders", TimeUnit.MINUTES.toMillis(15)),

    /** A finished league period: key(leaderboardId, week, month, year); callers set its expiry. */
    PAST_LEAGUE("past_league", TimeUnit.HOURS.toMillis(6)),

    /** A player's profile: key(playerId, gameVariant). */
    PLAYER_PROFILE("player_profile", TimeUnit.HOURS.toMillis(1));

    fun key(vararg parts: Any?): String =
        (listOf<Any?>(prefix) + parts.toList()).joinToString("_")

    fun expiryTime(currentTimeMillis: Long): Long = currentTimeMillis + ttlMillis
}
