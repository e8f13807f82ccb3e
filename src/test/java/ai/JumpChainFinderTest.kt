package ai

import app.board.Board25Topology
import app.board.Board37Topology
import com.selrivio.daldevan.model.Player
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Capture chains on both boards, played on the board array the finder is given. */
class JumpChainFinderTest {
    private val one = Player.PLAYER_ONE.ordinal
    private val two = Player.PLAYER_TWO.ordinal

    private fun board(size: Int, vararg beads: Pair<Int, Int>) = IntArray(size).also { b -> beads.forEach { b[it.first] = it.second } }

    @Test
    fun aChainCapturesAgainFromEachLandingPoint() {
        // 25 points: 0 jumps 6 to 12, then 17 to 22
        val b = board(25, 0 to two, 6 to one, 17 to one)
        val chain = JumpChainFinder(0, Board25Topology()).find(Player.PLAYER_TWO, 0, b)
        assertEquals(listOf(listOf(0, 6, 12), listOf(12, 17, 22)), chain.map { it.toList() })
        assertArrayEquals(board(25, 22 to two), b)
    }

    @Test
    fun theLongestChainIsTaken() {
        // 37 points: from 18 over 12 to 6 ends there; over 13 to 8 goes on over 4 into the top triangle
        val b = board(37, 18 to one, 16 to one, 12 to two, 13 to two, 4 to two)
        val chain = JumpChainFinder(18, Board37Topology()).find(Player.PLAYER_ONE, 18, b)
        assertEquals(listOf(listOf(18, 13, 8), listOf(8, 4, 1)), chain.map { it.toList() })
        assertArrayEquals(board(37, 1 to one, 16 to one, 12 to two), b)
    }

    @Test
    fun noCaptureLeavesTheBoardAsItWas() {
        // the twelve-bead start: 7 has its own beads beside it and the empty centre below
        val start = IntArray(25) { if (it <= 9 || it == 13 || it == 14) two else if (it == 12) 0 else one }
        val b = start.copyOf()
        assertTrue(JumpChainFinder(7, Board25Topology()).find(Player.PLAYER_TWO, 7, b).isEmpty())
        assertArrayEquals(start, b)
    }
}
