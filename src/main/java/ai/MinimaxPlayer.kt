/*
 * Picks a move for the computer side in a game where pieces step to adjacent points or jump over
 * enemy pieces. chooseMove stores the side, level, piece counts and search settings in fields,
 * then selectMove sends every own piece in eight directions through scoreMove. scoreMove applies
 * each move to a copy and scores it with an alpha-beta search in minimax that ends in evaluate.
 * Moves are sorted best first, and the level decides whether the best, a middle or the worst one
 * is taken. recentMoves and lowMoveStreak persist across calls, so the penalties for repeated
 * moves depend on earlier turns.
 */
package ai

import app.board.BoardTopology
import com.selrivio.daldevan.model.Player
import app.gamestats.GameStats
import java.util.LinkedList
import strategy.MoveFinder

class MinimaxPlayer(private val ruleBook: BoardTopology) : MoveFinder {
    private var level = 2
    private var aiPlayer = Player.PLAYER_TWO
    /**
     * Piece counts passed to chooseMove; evaluate subtracts the counts on a searched board from
     * these to get the pieces lost during the search.
     */
    private var opponentPieces = 0
    private var ownPieces = 0
    /**
     * Together with variationPeriod and variationWindow, this counter decides when levels below 3
     * stray from the best move.
     */
    private var moveCounter = 0
    private var lowMoveStreak = 0
    private var variationPeriod = 0
    private var variationWindow = 0
    private var searchDepth = 0
    /**
     * The last four simple moves as (from, to), newest first; captures are never recorded.
     */
    private val recentMoves = LinkedList<Pair<Int, Int>>()

    private fun selectMove(board: IntArray): Array<IntArray>? {
        val scoredMoves = ArrayList<Pair<Int, Array<IntArray>>>()
        for (start in board.indices) {
            if (board[start] == aiPlayer.ordinal) {
                for (direction in 0..7) {
                    scoreMove(board, start, ruleBook.moveTarget(start, direction))?.let {
                        scoredMoves.add(it)
                    }
                }
            }
        }
        if (scoredMoves.isEmpty()) return null
        // ScoreComparator puts the highest score at index 0.
        if (scoredMoves.size > 1) scoredMoves.sortWith(ScoreComparator())
        val chosen: Array<IntArray>
        if (level == 3) {
            chosen = scoredMoves[0].second
        } else {
            // Index just below the middle of the list, clamped to 0: size 1 gives 0, size 4 gives
            // 1, size 5 gives 1.
            val midpoint = if (scoredMoves.size / 2 - 1 < 0) 0 else scoredMoves.size / 2 - 1
            val period = variationPeriod
            chosen = if (level == 2) {
                // For example, period 5 and window 2: counter values 0 and 1 take the best move,
                // and 2 to 4 take the middle one. A period of 0 or less always uses the first
                // branch.
                if (period <= 0 || moveCounter % period >= variationWindow) {
                    // Entries of length 3 come only from the capture branch of scoreMove, so a
                    // best capture is taken without advancing the counter.
                    if (scoredMoves[0].second[0].size == 3) scoredMoves[0].second else {
                        moveCounter++
                        scoredMoves[midpoint].second
                    }
                } else {
                    moveCounter++
                    scoredMoves[0].second
                }
            } else {
                // At any level other than 2 or 3, the worst move is taken outside the window
                // unless the best move is a capture.
                if (period <= 0 || moveCounter % period >= variationWindow) {
                    if (scoredMoves[0].second[0].size == 3) scoredMoves[0].second else {
                        moveCounter++
                        scoredMoves[scoredMoves.size - 1].second
                    }
                } else {
                    moveCounter++
                    if (scoredMoves[0].second[0].size == 3) scoredMoves[0].second else scoredMoves[midpoint].second
                }
            }
        }
        // Only a single simple move updates the streak and history; any capture resets the streak.
        // The streak counts consecutive moves whose two ends are both at most 6.
        if (chosen.size == 1 && chosen[0].size == 2) {
            if (chosen[0][0] <= 6 && chosen[0][1] <= 6) lowMoveStreak++ else lowMoveStreak = 0
            recentMoves.addFirst(Pair(chosen[0][0], chosen[0][1]))
            if (recentMoves.size > 4) recentMoves.removeLast()
        } else {
            lowMoveStreak = 0
        }
        return chosen
    }

    /**
     * Returns null when the direction leaves the board, when the target holds an own piece, or
     * when a jump has no empty landing point.
     */
    private fun scoreMove(board: IntArray, from: Int, to: Int): Pair<Int, Array<IntArray>>? {
        if (to == -1) return null
        if (board[to] == Player.NONE.ordinal) {
            // The search changes its board in place, so it works on a copy and the caller's array
            // stays untouched.
            val snapshot = IntArray(board.size) { Player.NONE.ordinal }
            for (i in board.indices) snapshot[i] = board[i]
            snapshot[to] = aiPlayer.ordinal
            snapshot[from] = Player.NONE.ordinal
            // The opponent moves next in the search, starting from the widest window of 1000000
            // and -1000000.
            var score = minimax(snapshot, searchDepth, aiPlayer.opponentPlayer(), 1000000, -1000000)
            // The counts come from the board before the move; the penalties below are tripled once
            // either side has 5 or fewer pieces.
            var myCount = 0
            for (cell in board) if (cell == aiPlayer.ordinal) myCount++
            var theirCount = 0
            for (cell in board) if (cell == aiPlayer.opponentPlayer().ordinal) theirCount++
            val penaltyScale = if (myCount > 5 && theirCount > 5) 1 else 3
            // Discourage moving back and forth between the same cells
            if (recentMoves.isNotEmpty()) {
                for (i in 0 until recentMoves.size) {
                    val past = recentMoves[i]
                    // Undoing a recent move costs 1000 per scale and repeating one costs 800. For
                    // example, with (3, 7) in the history, moving 7 to 3 loses 1000, or 3000 when
                    // pieces are few.
                    if (past.second == from && past.first == to) {
                        score -= penaltyScale * 1000
                    } else if (past.first == from && past.second == to) {
                        score -= penaltyScale * 800
                    }
                }
            }
            // A third move in a row between low points is penalized 500 per scale. A move from
            // below 6 to above 6 earns 500 per scale in the second branch. The else branch costs
            // 400 when the move is among low points, the streak is short and more than 4 own
            // pieces remain.
            if (lowMoveStreak > 1 && (from < 6 || from == 8) && to < 6) {
                score -= penaltyScale * 500
            } else if (!(from < 6 || from == 8) || to > 5 || ownPieces <= 4) {
                if (from < 6 && to > 6) score += penaltyScale * 500
            } else {
                score -= penaltyScale * 400
            }
            snapshot[from] = aiPlayer.ordinal
            snapshot[to] = Player.NONE.ordinal
            return Pair(score, arrayOf(intArrayOf(from, to)))
        }
        if (board[to] == aiPlayer.opponentPlayer().ordinal) {
            val landing = ruleBook.jumpLanding(from, to)
            if (landing != -1 && board[landing] == Player.NONE.ordinal) {
                val snapshot = IntArray(board.size) { Player.NONE.ordinal }
                for (i in board.indices) snapshot[i] = board[i]
                // Each returned path is cut to its first three values, and those triples are the
                // entries selectMove checks for length 3.
                val paths = JumpChainFinder(from, ruleBook).find(aiPlayer, from, snapshot)
                val score = minimax(snapshot, searchDepth, aiPlayer.opponentPlayer(), 1000000, -1000000)
                val chosen = Array(paths.size) { i -> intArrayOf(paths[i][0], paths[i][1], paths[i][2]) }
                return Pair(score, chosen)
            }
        }
        return null
    }

    // Static score of a board from the AI player's point of view
    private fun evaluate(board: IntArray): Int {
        val myCode = aiPlayer.ordinal
        val foeCode = aiPlayer.opponentPlayer().ordinal
        // At least 37 long: the positional terms below name points of the 37-point board, which
        // read as empty on a smaller board.
        val view = IntArray(maxOf(board.size, 37)) { Player.NONE.ordinal }
        // The checker reads the padded view, so the counts filled in below are visible to it.
        val checker = MillChecker(view, ruleBook)
        var myCount = 0
        var foeCount = 0
        for (cell in board.indices) {
            view[cell] = board[cell]
            when (view[cell]) {
                myCode -> myCount++
                foeCode -> foeCount++
            }
        }
        // For example, ownPieces 9 with 8 own pieces on the board gives lostMine 1.
        val lostMine = ownPieces - myCount
        val lostFoe = opponentPieces - foeCount
        var total = 0
        var deduction = 0
        for (cell in board.indices) {
            when (view[cell]) {
                myCode -> {
                    // An own piece in a mill raises the deduction, so it lowers the score. An own
                    // piece outside a mill gains 10 at the listed points when an enemy piece sits
                    // on one of the paired points.
                    val formsMill = checker.formsMill(cell, aiPlayer)
                    if (formsMill) deduction += 6
                    if (!formsMill) {
                        if (cell == 16 && (view[12] == foeCode || view[22] == foeCode) ||
                            cell == 20 && (view[14] == foeCode || view[24] == foeCode) ||
                            cell == 6 && (view[7] == foeCode || view[11] == foeCode || view[12] == foeCode) ||
                            cell == 26 && (view[21] == foeCode || view[27] == foeCode || view[22] == foeCode) ||
                            cell == 30 && (view[29] == foeCode || view[25] == foeCode || view[24] == foeCode) ||
                            cell == 10 && (view[9] == foeCode || view[14] == foeCode || view[15] == foeCode) ||
                            cell == 16 && (view[10] == foeCode || view[30] == foeCode) ||
                            cell == 20 && (view[6] == foeCode || view[26] == foeCode)) {
                            total += 10
                        }
                    }
                    // When more enemy pieces than own have been lost, own pieces on these five
                    // points add 6 each.
                    if (lostFoe > lostMine && (cell == 6 || cell == 10 || cell == 16 || cell == 20 || cell == 30)) {
                        total += 6
                    }
                }
                foeCode -> {
                    // An enemy piece in a mill raises the total, and an enemy piece on the five
                    // listed points raises the deduction.
                    if (view[cell] == foeCode && checker.formsMill(cell, aiPlayer.opponentPlayer())) total += 6
                    if (cell == 6 || cell == 10 || cell == 16 || cell == 20 || cell == 30) deduction += 6
                }
            }
        }
        // These bonuses apply only when the opponent count is below 8 and the own count leads it
        // by at least 2.
        if (opponentPieces < 8 && ownPieces - opponentPieces >= 2) {
            if (view[33] == myCode && (view[31] == foeCode || view[32] == foeCode || view[34] == foeCode)) total += 20
            if (view[34] == myCode && (view[33] == foeCode || view[36] == foeCode || view[32] == foeCode || view[35] == foeCode)) total += 20
            if (view[0] == myCode && (view[1] == foeCode || view[2] == foeCode || view[4] == foeCode)) total += 20
            if (view[2] == myCode && (view[3] == foeCode || view[4] == foeCode || view[1] == foeCode)) total += 20
            if (view[34] == myCode && view[28] == myCode && view[34] == foeCode) total += 30
        }
        if (view[0] == foeCode) total += 30
        // Each direction is walked up to five steps; once a step leaves the board, every later
        // step is -1.
        for (cell in board.indices) {
            for (direction in 0..7) {
                val oneStep = ruleBook.moveTarget(cell, direction)
                val twoStep = if (oneStep != -1) ruleBook.moveTarget(oneStep, direction) else -1
                val threeStep = if (twoStep != -1) ruleBook.moveTarget(twoStep, direction) else -1
                val fourStep = if (threeStep != -1) ruleBook.moveTarget(threeStep, direction) else -1
                val fiveStep = if (fourStep != -1) ruleBook.moveTarget(fourStep, direction) else -1
                // moveTarget(oneStep, direction) equals twoStep, so this needs two on-board steps
                // plus the same lead in piece counts as above.
                if (oneStep != -1 && ruleBook.moveTarget(oneStep, direction) != -1 && opponentPieces < 8 && ownPieces - opponentPieces >= 2) {
                    // The value of the cell itself is not checked. The nearer the own piece lies
                    // along an empty line, the larger the bonus: 12 at two steps, 9 at three, 6 at
                    // four and 3 at five, where the last two also add to the deduction.
                    if (ruleBook.moveTarget(cell, direction) != -1 && view[ruleBook.moveTarget(cell, direction)] == Player.NONE.ordinal && view[ruleBook.moveTarget(oneStep, direction)] == myCode && cell != 18) total += 12
                    else if (threeStep != -1 && ruleBook.moveTarget(cell, direction) != -1 && view[ruleBook.moveTarget(cell, direction)] == Player.NONE.ordinal && view[ruleBook.moveTarget(oneStep, direction)] == Player.NONE.ordinal && view[threeStep] == myCode) total += 9
                    else if (threeStep != -1 && fourStep != -1 && ruleBook.moveTarget(cell, direction) != -1 && view[ruleBook.moveTarget(cell, direction)] == Player.NONE.ordinal && view[ruleBook.moveTarget(oneStep, direction)] == Player.NONE.ordinal && view[threeStep] == Player.NONE.ordinal && view[fourStep] == myCode) {
                        total += 6
                        deduction += 3
                    } else if (threeStep != -1 && fourStep != -1 && fiveStep != -1 && ruleBook.moveTarget(cell, direction) != -1 && view[ruleBook.moveTarget(cell, direction)] == Player.NONE.ordinal && view[ruleBook.moveTarget(oneStep, direction)] == Player.NONE.ordinal && view[threeStep] == Player.NONE.ordinal && view[fiveStep] == myCode) {
                        total += 3
                        deduction += 6
                    }
                    // This is inside the direction loop, so cell 20 collects it once for each
                    // direction that passes the test above.
                    if (cell == 20 && view[6] == foeCode) total += 6
                }
            }
        }
        // Material outweighs position: one enemy piece lost gives +1000 and one own piece lost
        // gives -1100.
        return total - deduction + (lostFoe * 1000 - lostMine * 1100)
    }

    // Alpha-beta search over simple moves and capture chains for the given number of plies
    private fun minimax(board: IntArray, depth: Int, turn: Player, ceiling: Int, floor: Int): Int {
        // The maximizing side starts at floor and the minimizing side at ceiling. A side with no
        // legal move returns that bound unchanged, for example -1000000 for the AI.
        var limit = if (turn == aiPlayer) floor else ceiling
        if (depth == 0) return evaluate(board)
        for (cell in board.indices) {
            if (board[cell] != turn.ordinal) continue
            for (direction in 0..7) {
                val target = ruleBook.moveTarget(cell, direction)
                if (target == -1) continue
                if (board[target] == Player.NONE.ordinal) {
                    // The step is made and undone on the shared array, and the board is restored
                    // before any cutoff return.
                    board[target] = turn.ordinal
                    board[cell] = Player.NONE.ordinal
                    limit = if (turn == aiPlayer) {
                        limit.coerceAtLeast(minimax(board, depth - 1, turn.opponentPlayer(), ceiling, limit))
                    } else {
                        limit.coerceAtMost(minimax(board, depth - 1, turn.opponentPlayer(), limit, floor))
                    }
                    board[target] = Player.NONE.ordinal
                    board[cell] = turn.ordinal
                    // A cutoff happens once the maximizer reaches ceiling or the minimizer drops
                    // to floor.
                    if (turn == aiPlayer && limit >= ceiling || turn == aiPlayer.opponentPlayer() && limit <= floor) return limit
                    continue
                }
                // The target holds a piece here; jumpLanding gives -1 when no jump is possible.
                val landing = ruleBook.jumpLanding(cell, target)
                if (landing == -1) continue
                if (turn == aiPlayer) {
                    if (board[target] == aiPlayer.opponentPlayer().ordinal && board[landing] == Player.NONE.ordinal) {
                        // Capture chains are searched on a copy, so the board stays as the loops
                        // above expect.
                        val snapshot = IntArray(board.size) { Player.NONE.ordinal }
                        for (i in board.indices) snapshot[i] = board[i]
                        JumpChainFinder(cell, ruleBook).find(turn, cell, snapshot)
                        limit = limit.coerceAtLeast(minimax(snapshot, depth - 1, turn.opponentPlayer(), ceiling, limit))
                    }
                } else if (board[target] == aiPlayer.ordinal && board[landing] == Player.NONE.ordinal) {
                    val snapshot = IntArray(board.size) { Player.NONE.ordinal }
                    for (i in board.indices) snapshot[i] = board[i]
                    JumpChainFinder(cell, ruleBook).find(turn, cell, snapshot)
                    limit = limit.coerceAtMost(minimax(snapshot, depth - 1, turn.opponentPlayer(), limit, floor))
                }
            }
        }
        return limit
    }

    /**
     * Sets every search field from the arguments and from GameStats for the given intelligence,
     * then returns the chosen move, or null when the AI side has no legal move.
     */
    override fun chooseMove(aiTurn: Player, intelligence: Int, theirReserve: Int, ourReserve: Int, positionStatus: IntArray): Array<IntArray>? {
        aiPlayer = aiTurn
        level = intelligence
        opponentPieces = theirReserve
        ownPieces = ourReserve
        searchDepth = GameStats.getMaxSearchDepth(intelligence)
        variationPeriod = GameStats.getRandomMoveFactor(intelligence)
        variationWindow = GameStats.getRandomMoveValue(intelligence)
        return selectMove(positionStatus)
    }

    // Orders scored moves from highest to lowest score
    private class ScoreComparator : Comparator<Pair<Int, Array<IntArray>>> {
        /**
         * The arguments are swapped so the sort is descending by score.
         */
        override fun compare(a: Pair<Int, Array<IntArray>>, b: Pair<Int, Array<IntArray>>): Int =
            compareValues(b.first, a.first)
    }
}
