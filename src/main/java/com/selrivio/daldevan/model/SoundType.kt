/*
 * Names seven sound kinds, from a single move to a clock.
 */
package com.selrivio.daldevan.model

enum class SoundType {
    MOVE,
    BEAT,
    WIN_GAME,
    LOSE_GAME,
    TICK,
    CHAT,
    CLOCK
}
