package strategy

import com.selrivio.daldevan.model.Player

/**
 * Picks the move of the computer's side.
 */
interface MoveFinder {
    /**
     * positionStatus holds Player ordinals by point; theirReserve and ourReserve are the beads each
     * side has left. The result is the steps of one turn: one [from, to] slide, or the
     * [from, jumped, landing] captures of a chain; null when aiTurn cannot move.
     */
    fun chooseMove(aiTurn: Player, intelligence: Int, theirReserve: Int, ourReserve: Int, positionStatus: IntArray): Array<IntArray>?
}
