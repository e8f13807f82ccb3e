/*
 * Holds the same moves and draw flag under the names m and d, and buildMoveData maps them back to
 * OnlineGameData.
 */
package com.selrivio.daldevan.model

import java.util.ArrayList

class OnlineGameDataV2 {

    var m: ArrayList<IntArray> = java.util.ArrayList()
    var d: Boolean = false

    fun buildMoveData(): OnlineGameData {
        return OnlineGameData().apply {
            // The list is shared, so a round trip between the two forms keeps one list.
            this.moves = this@OnlineGameDataV2.m
            this.isDraw = this@OnlineGameDataV2.d
        }
    }
}
