package com.selrivio.sdk.entity

import com.selrivio.sdk.utils.SDKConstants

/**
 * How an online game ended. The id is what is stored with a match result; valueOf(id) reads it
 * back. The draw methods are also named by the draw-request chat messages (see drawMethod).
 */
enum class SDKGameResultMethod(private val id: Int) {
    NORMAL(1),
    BLOCKED(2),
    CONNECTION_ERROR(3),
    PLAYER_LEFT(4),
    OPPONENT_LEFT(5),
    DRAW_MAX_MOVES_WITHOUT_SUCCESS(6),
    CHESS_DRAW_NO_MATE(7),
    CHESS_PLAYER_ONE_STALEMATE(8),
    CHESS_PLAYER_TWO_STALEMATE(9),
    DRAW_THREEFOLD_REPETITION(10);

    fun id(): Int = id

    companion object {
        /**
         * Throws IllegalArgumentException for an id that no method carries.
         */
        @JvmStatic
        fun valueOf(id: Int): SDKGameResultMethod {
            return entries.firstOrNull { it.id == id }
                ?: throw IllegalArgumentException("No SDKGameResultMethod with id $id")
        }

        /**
         * The method a received draw-request message asks for: the plain request is a draw by
         * agreement (NORMAL), the other two name their draw rule.
         */
        @JvmStatic
        fun drawMethod(message: String?): SDKGameResultMethod {
            return when (message?.trim()) {
                SDKConstants.DRAW_REQUEST_MOVES_WITHOUT_SUCCESS.trim() -> DRAW_MAX_MOVES_WITHOUT_SUCCESS
                SDKConstants.DRAW_REQUEST_THREEFOLD_REPETITION.trim() -> DRAW_THREEFOLD_REPETITION
                else -> NORMAL
            }
        }
    }
}
