/*
 * Records a saved game, where only opponentInfo can change after construction and it starts as
 * null unless given.
 */
package com.selrivio.daldevan.model

import com.selrivio.sdk.entity.PlayerInfo

class SavedGame(
    val gameId: Int,
    val gameTitle: String,
    val gameVariant: GameVariant,
    val gameMode: Int,
    val gameData: GameData,
    val savedTime: Long,
    var opponentInfo: PlayerInfo? = null
)
