/*
 * Plays PLAYER_TWO through MinimaxPlayer.chooseMove on the 25- and 37-point boards at levels 1 to
 * 3. From each starting layout, the turn must be one [from, to] slide along a line, from a
 * PLAYER_TWO bead to an empty point. On two capture set-ups, every level must return the exact
 * expected chain.
 */
package ai

import app.board.Board25Topology
import app.board.Board37Topology
import app.board.BoardTopology
import com.selrivio.daldevan.model.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The computer's move (PLAYER_TWO) on both boards at the three levels, with the remote config defaults. */
@RunWith(RobolectricTestRunner::class)
class MinimaxPlayerTest {
    private val one = Player.PLAYER_ONE.ordinal
    private val two = Player.PLAYER_TWO.ordinal

    private fun count(b: IntArray, p: Int) = b.count { it == p }

    /**
     * The reserves passed in are each side's bead counts on the board. The !! makes a null result,
     * meaning no move, fail the test.
     */
    private fun move(topology: BoardTopology, level: Int, b: IntArray) =
        MinimaxPlayer(topology).chooseMove(Player.PLAYER_TWO, level, count(b, one), count(b, two), b)!!

    @Test
    fun fromTheStartEachLevelPlaysALegalSlide() {
        // On 25 points, two holds 0 to 9, 13 and 14, one holds the rest, and 12 is empty. On 37
        // points, two holds 0 to 15, one holds 21 to 36, and 16 to 20 are empty.
        val starts = listOf(
            Board25Topology() to IntArray(25) { if (it <= 9 || it == 13 || it == 14) two else if (it == 12) 0 else one },
            Board37Topology() to IntArray(37) { if (it <= 15) two else if (it >= 21) one else 0 }
        )
        for ((topology, start) in starts) for (level in 1..3) {
            // Each level gets a fresh copy, so a move applied to the array cannot leak into the
            // next level's start.
            val b = start.copyOf()
            val turn = move(topology, level, b)
            assertEquals(1, turn.size)
            val (from, to) = turn[0].toList()
            assertEquals(2, turn[0].size)
            assertEquals(two, start[from])
            assertEquals(0, start[to])
            assertTrue("slide $from-$to on ${start.size} points", topology.moveTargetsOf(from).contains(to))
        }
    }

    @Test
    fun eachLevelTakesTheCaptureChain() {
        val cases = listOf(
            // 25 points: 0 jumps 6 to 12, then 17 to 22
            Triple(Board25Topology(), IntArray(25).also { it[0] = two; it[4] = two; it[6] = one; it[17] = one; it[24] = one },
                listOf(listOf(0, 6, 12), listOf(12, 17, 22))),
            // 37 points: 18 over 13 to 8, then over 4 into the top triangle (over 12 to 6 would take one bead)
            Triple(Board37Topology(), IntArray(37).also { it[18] = two; it[16] = one; it[12] = one; it[13] = one; it[4] = one },
                listOf(listOf(18, 13, 8), listOf(8, 4, 1)))
        )
        for ((topology, b, chain) in cases) for (level in 1..3) {
            assertEquals("level $level on ${b.size} points", chain, move(topology, level, b.copyOf()).map { it.toList() })
        }
    }
}
