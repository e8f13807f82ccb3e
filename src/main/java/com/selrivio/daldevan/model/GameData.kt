/*
 * Holds one game's board, move list, result and time.
 */
package com.selrivio.daldevan.model

class GameData(
    val positionStatus: IntArray,
    val moveHistory: ArrayList<PlayerMove>,
    val gameResult: GameResult,
    val gameTime:Long
)
