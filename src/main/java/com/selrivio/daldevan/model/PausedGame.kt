/*
 * Records a paused game with its variant, mode, data and save time, and the companion builds its
 * gameId string.
 */
package com.selrivio.daldevan.model

class PausedGame(
    val gameId: String,
    val gameVariant: GameVariant,
    val gameMode: Int,
    val gameData: GameData,
    val savedTime: Long
) {

    companion object {

        fun gameId(
            gameMode: Int,
            gameVariant: GameVariant,
            difficultyLevel: Int
        ): String {
            // In mode 1, variant id 3 at level 2 gives single_player_3_2. Mode 2 ignores
            // difficulty and gives multi_player3, and any other mode gives an empty id.
            return when (gameMode) {
                1 -> "single_player_${gameVariant.id()}_$difficultyLevel"
                2 -> "multi_player${gameVariant.id()}"
                else -> ""
            }
        }
    }
}
