package ai

import app.board.BoardTopology
import com.selrivio.daldevan.model.Player

/**
 * Reads board (Player ordinals by point) as it stands when asked, so the caller may fill it after
 * building the checker.
 */
class MillChecker(private val board: IntArray, private val topology: BoardTopology) {

    /**
     * True when player's bead at cell stands open to capture: an opponent bead is next to it on a
     * line and the point beyond cell on that line is empty. The evaluation counts this against its
     * own beads and for the opponent's.
     */
    fun formsMill(cell: Int, player: Player): Boolean {
        val foe = player.opponentPlayer().ordinal
        for (neighbor in topology.moveTargetsOf(cell)) {
            if (neighbor == -1 || board[neighbor] != foe) continue
            val landing = topology.jumpLanding(neighbor, cell)
            if (landing != -1 && board[landing] == Player.NONE.ordinal) return true
        }
        return false
    }
}
