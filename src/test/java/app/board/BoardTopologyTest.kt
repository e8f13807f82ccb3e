/*
 * Checks both BoardTopology classes through moveTarget, which gives a point's neighbour in one of
 * eight directions or -1. The other queries must agree with it. Fixed cases pin known points.
 * Loops over every point and direction check that lines run both ways and that a jump is exactly
 * two steps in one direction.
 */
package app.board

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The board rules through the first commit's topology tables, on both boards. */
class BoardTopologyTest {
    private val boards = listOf(Board25Topology() to 25, Board37Topology() to 37)

    /**
     * Adding 4 turns a direction round. For example, 5 gives (5 + 4) % 8 = 1, and 6 gives 10 % 8 =
     * 2.
     */
    private fun opposite(direction: Int) = (direction + 4) % 8

    @Test
    fun slideTargetsFollowTheLines() {
        val board = Board25Topology()
        // 6 (row 1, column 1) has diagonals, 7 (row 1, column 2) has not
        assertEquals(setOf(0, 1, 2, 5, 7, 10, 11, 12), board.moveTargetsOf(6).filter { it >= 0 }.toSet())
        assertEquals(setOf(2, 6, 8, 12), board.moveTargetsOf(7).filter { it >= 0 }.toSet())
        assertEquals(12, board.moveTarget(6, 5))
        assertEquals(-1, board.moveTarget(7, 5))
        // the end rows of the 37-point board converge on 8 and 28
        val big = Board37Topology()
        assertEquals(3, big.moveTarget(8, 1))
        assertEquals(setOf(3, 4, 5, 7, 9, 12, 13, 14), big.moveTargetsOf(8).filter { it >= 0 }.toSet())
        // Each step must be walkable back: if from reaches to in direction d, then to reaches from
        // in the opposite direction.
        for ((topology, size) in boards) for (from in 0 until size) for (d in 0 until 8) {
            val to = topology.moveTarget(from, d)
            if (to >= 0) assertEquals("line $from-$to in direction $d", from, topology.moveTarget(to, opposite(d)))
        }
    }

    @Test
    fun jumpsGoOverANeighbourToThePointBeyond() {
        assertEquals(12, Board25Topology().jumpLanding(0, 6))
        assertEquals(8, Board37Topology().jumpLanding(0, 3))
        for ((topology, size) in boards) for (from in 0 until size) {
            for (d in 0 until 8) {
                val over = topology.moveTarget(from, d)
                val beyond = if (over >= 0) topology.moveTarget(over, d) else -1
                // every straight pair of steps is a jump, and nothing else is
                assertEquals("jump from $from over $over", beyond, if (over >= 0) topology.jumpLanding(from, over) else -1)
            }
            // Counts the directions that have two steps on the board. The size of jumpsOf must
            // match this count.
            val straightPairs = (0 until 8).count { d -> topology.moveTarget(from, d).let { it >= 0 && topology.moveTarget(it, d) >= 0 } }
            assertEquals("jumps of $from", straightPairs, topology.jumpsOf(from).size)
        }
    }

    @Test
    fun noJumpOffTheBoard() {
        val small = Board25Topology()
        assertEquals(-1, small.jumpLanding(1, 0))
        assertEquals(-1, small.jumpLanding(23, 24))
        val big = Board37Topology()
        assertEquals(-1, big.jumpLanding(1, 0))
        assertEquals(-1, big.jumpLanding(35, 34))
        assertEquals(-1, big.jumpLanding(7, 2))
    }

    @Test
    fun mirrorIndex() {
        val small = Board25Topology()
        assertArrayEquals(IntArray(25) { 24 - it }, IntArray(25) { small.mirrorIndex(it, 0) })
        val big = Board37Topology()
        // With 30, the 37-point mirror is the plain 36 - i, so 6 gives 30. With 0, it is another
        // mapping, so 6 gives 26.
        assertEquals(26, big.mirrorIndex(6, 0))
        assertEquals(30, big.mirrorIndex(6, 30))
        assertArrayEquals(IntArray(37) { 36 - it }, IntArray(37) { big.mirrorIndex(it, 30) })
        // Applying the mapping with 0 twice returns every point to itself.
        for (i in 0 until 37) assertEquals(i, big.mirrorIndex(big.mirrorIndex(i, 0), 0))
    }
}
