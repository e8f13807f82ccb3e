/*
 * Mutable holder for one move: the move text, sender id, an acknowledged flag and a move number,
 * defaulting to null, false and 0.
 */
package com.selrivio.sdk.entity

class MoveData {
    var move: String? = null
    var senderId: String? = null
    var isAcknowledged: Boolean = false
    var moveNum: Int = 0

    @JvmOverloads
    constructor(move: String? = null, senderId: String? = null, isAcknowledged: Boolean = false, moveNum: Int = 0) {
        this.move = move
        this.senderId = senderId
        this.isAcknowledged = isAcknowledged
        this.moveNum = moveNum
    }
}
