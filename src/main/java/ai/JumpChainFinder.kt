package ai

import app.board.BoardTopology
import com.selrivio.daldevan.model.Player

/**
 * Capture chains of one bead: a capture jumps an adjacent opponent bead along a line to the empty
 * point beyond it, and the same bead may capture again from where it lands.
 */
class JumpChainFinder(private val origin: Int, private val topology: BoardTopology) {

    /**
     * Plays the longest chain of captures of player's bead at start on board (each jumped bead is
     * removed, the bead ends on the last landing point) and returns its steps in order, each as
     * [from, jumped, landing]. Of chains of equal length the first found in jumpsOf order is
     * taken. An empty list means the bead has no capture, and board is left as it was.
     */
    fun find(player: Player, start: Int = origin, board: IntArray): List<IntArray> {
        val best = ArrayList<IntArray>()
        extend(player, start, board, ArrayList(), best)
        for (step in best) {
            board[step[0]] = Player.NONE.ordinal
            board[step[1]] = Player.NONE.ordinal
            board[step[2]] = player.ordinal
        }
        return best
    }

    // Tries every open capture from `from` in turn, keeping the longest chain seen in best. Each
    // capture is played on board for the deeper search and taken back afterwards.
    private fun extend(player: Player, from: Int, board: IntArray, chain: ArrayList<IntArray>, best: ArrayList<IntArray>) {
        if (chain.size > best.size) {
            best.clear()
            best.addAll(chain)
        }
        val foe = player.opponentPlayer().ordinal
        for (jump in topology.jumpsOf(from)) {
            val jumped = jump[0]
            val landing = jump[1]
            if (board[jumped] != foe || board[landing] != Player.NONE.ordinal) continue
            board[from] = Player.NONE.ordinal
            board[jumped] = Player.NONE.ordinal
            board[landing] = player.ordinal
            chain.add(intArrayOf(from, jumped, landing))
            extend(player, landing, board, chain, best)
            chain.removeAt(chain.lastIndex)
            board[landing] = Player.NONE.ordinal
            board[jumped] = foe
            board[from] = player.ordinal
        }
    }
}
