/*
 * Holds an online game's moves and draw flag, and converts them to the short-named
 * OnlineGameDataV2 form.
 */
package com.selrivio.daldevan.model

import java.util.ArrayList

class OnlineGameData {

    var moves: ArrayList<IntArray> = java.util.ArrayList()
    var isDraw: Boolean = false

    fun buildMoveDataV2(): OnlineGameDataV2 {
        return OnlineGameDataV2().apply {
            // This hands over the same list object, not a copy.
            this.m = this@OnlineGameData.moves
            this.d = this@OnlineGameData.isDraw
        }
    }
}
