/*
 * Defines the player states NONE and two sides, with helpers for the other side and ordinal
 * lookup.
 */
package com.selrivio.daldevan.model

enum class Player {
    NONE,
    PLAYER_ONE,
    PLAYER_TWO;

    fun opponentPlayer(): Player {
        // NONE also maps to PLAYER_ONE.
        return if (this == PLAYER_ONE) PLAYER_TWO else PLAYER_ONE
    }

    /**
     * Ordinal 1 gives PLAYER_ONE, 2 gives PLAYER_TWO, and anything else gives NONE.
     */
    fun player(ordinal: Int): Player {
        if (ordinal == PLAYER_ONE.ordinal) return PLAYER_ONE
        if (ordinal == PLAYER_TWO.ordinal) return PLAYER_TWO
        return NONE
    }
}
