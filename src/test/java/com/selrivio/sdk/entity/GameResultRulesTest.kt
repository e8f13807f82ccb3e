package com.selrivio.sdk.entity

import com.selrivio.sdk.utils.ELOUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The result rules online scores rest on: stored result and method ids read back as the same
 * values, a pending entry counts into the weekly board by its stored result, and Elo moves by it.
 */
class GameResultRulesTest {

    @Test
    fun storedIdsReadBackAsTheSameResultAndMethod() {
        for (result in SDKGameResult.entries) assertEquals(result, SDKGameResult.valueOf(result.id()))
        for (method in SDKGameResultMethod.entries) assertEquals(method, SDKGameResultMethod.valueOf(method.id()))
        assertEquals(SDKGameResult.entries.size, SDKGameResult.entries.map { it.id() }.toSet().size)
        assertEquals(SDKGameResultMethod.entries.size, SDKGameResultMethod.entries.map { it.id() }.toSet().size)
        // the draw requests sent as chat messages name their draw rule
        assertEquals(SDKGameResultMethod.DRAW_THREEFOLD_REPETITION,
            SDKGameResultMethod.drawMethod("Asking for Threefold repetition Draw!?"))
        assertEquals(SDKGameResultMethod.DRAW_MAX_MOVES_WITHOUT_SUCCESS,
            SDKGameResultMethod.drawMethod("Asking for without result moves Draw!?"))
    }

    @Test
    fun pendingEntriesCountIntoTheWeeklyBoardByTheirStoredResult() {
        val board = WeeklyLeaderboard("lb", "u", "p", null, null, 100, 0, 0, 0, 0, 10, 2026, 0, 0)
        fun entry(result: SDKGameResult, score: Long) =
            LeaderboardUpSyncPendingEntry(1, -1, score, result.id(), 10, 2026, 11, 2026, 0)
        board.consume(entry(SDKGameResult.WIN, 10))
        board.consume(entry(SDKGameResult.LOSE, 10))
        board.consume(entry(SDKGameResult.DRAW, 5))
        assertEquals(115L, board.score)
        assertEquals(listOf(1, 1, 1), listOf(board.wCnt, board.lCnt, board.dCnt))
    }

    @Test
    fun eloMovesByTheResult() {
        // equal ratings, first games (K 40): a win adds 20, a loss takes 20, a draw keeps it
        assertEquals(1220L, ELOUtils.calculateUpdatedELO(1200, 1200, 0, SDKGameResult.WIN, 1200))
        assertEquals(1180L, ELOUtils.calculateUpdatedELO(1200, 1200, 0, SDKGameResult.LOSE, 1200))
        assertEquals(1200L, ELOUtils.calculateUpdatedELO(1200, 1200, 0, SDKGameResult.DRAW, 1200))
        assertTrue(ELOUtils.calculateUpdatedELO(100, 100, 0, SDKGameResult.LOSE, 100) >= 100)
    }
}
