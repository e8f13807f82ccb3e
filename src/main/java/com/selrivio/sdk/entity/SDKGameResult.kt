package com.selrivio.sdk.entity

/**
 * Result of one online game from this player's side. The id is what is stored (recent match
 * results, pending leaderboard entries) and sent to the server; valueOf(id) reads it back.
 */
enum class SDKGameResult(private val id: Int) {
    WIN(1),
    LOSE(2),
    DRAW(3);

    fun id(): Int = id

    companion object {
        /**
         * Throws IllegalArgumentException for an id that no result carries.
         */
        @JvmStatic
        fun valueOf(id: Int): SDKGameResult {
            return entries.firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("No SDKGameResult with id $id")
        }
    }
}
