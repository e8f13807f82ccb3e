/*
 * Declares the board contract the game screens work through, a factory that picks the board class
 * for a variant, a marker enum and property-style read accessors. The factory returns Board12 for
 * BEAD_12 and Board16 for every other variant. Each of those lays itself out and restores its
 * state inside its constructor, so the sizes it builds come from the container's dimensions at the
 * moment create is called.
 */
package app.game

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.board.BoardTopology
import app.databinding.BoardLayout
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.PlayerMove
import com.selrivio.daldevan.model.Point
import com.selrivio.daldevan.model.product.BoardTheme

interface GameBoard {
    companion object Factory {
        fun create(
            gameID: Int,
            variant: GameVariant,
            activity: Activity,
            view: BoardLayout,
            startingPlayer: Player,
            savedState: GameData?,
            theme: BoardTheme
        ): GameBoard {
            // Anything other than BEAD_12 falls through to the 37-point Board16.
            return if (variant == GameVariant.BEAD_12)
                Board12(gameID, activity, view, startingPlayer, savedState, theme)
            else
                Board16(gameID, activity, view, startingPlayer, savedState, theme)
        }
    }
    /**
     * Kinds of marker drawn over a point; both board classes size last-played and selected markers
     * at 1.18 times a bead, and next-move markers at 1.13 times.
     */
    enum class MarkerType {
        LAST_PLAYED_MOVE,
        CURRENT_SELECTED_MOVE,
        NEXT_MOVE,
        CURSOR
    }

    fun clearSelection()
    fun getAdjacent(point: Int): IntArray?
    fun setOpponent(profile: PlayerProfile?)
    fun refresh()
    /**
     * Board12 and Board16 return point-index sequences into their own point arrays.
     */
    val linePairs: Array<IntArray>
    fun getPoint(ndx: Int): Point
    fun selectBead(startIndex: Int)
    fun applyState(move: IntArray, player: Player, commit: Boolean)
    fun getSnapshots(): Array<IntArray>?
    fun getBestMove(): PlayerMove?
    fun clearBoard()
    fun placeBeads(player: Player, move: IntArray)
    fun showStatus(text: String)
    fun setProfile(profile: PlayerProfile?)
    fun isLocked(ndx: Int): Boolean
    fun select(point: Int)
    fun getRound(): Int
    fun getNextPlayer(): Player
    fun createBeadView(player: Player, parent: ViewGroup, index: Int): View
    fun getBestMoveFor(player: Player): PlayerMove?
    fun getBeadWidth(): Float
    fun getHint(): PlayerMove?
    fun showMessage(message: String)
    fun setLinePairs(pairs: Array<IntArray>?)
    fun highlight(move: IntArray, commit: Boolean)
    /**
     * Board12 and Board16 derive this from score and the current result, giving a value from 0 to
     * 3.
     */
    val stars: Int
    fun isValid(point: Int): Boolean
    fun setOwner(ndx: Int, player: Player)
    /**
     * Board12 supplies Board25Topology and Board16 supplies Board37Topology.
     */
    val strategy: BoardTopology
    fun getTimeLeft(): Int
    val variant: GameVariant
    fun animateMove(path: IntArray, player: Player, undo: Boolean)
    fun getResult(): GameResult
    fun getMoveCount(): Int
    fun getName(): String
    fun isAdjacent(p: Int, p2: Int): Boolean
    fun isGameOver(): Boolean
    fun getProfile(): PlayerProfile?
    fun setHighlight(ndx: Int, on: Boolean)
    /**
     * Mutable; both board classes start undoCount and score at their bead count.
     */
    var undoCount: Int
    fun getOwnerAt(ndx: Int): Int
    val beadCount: Int
    fun getRow(point: Int): IntArray?
    fun createLine(src: Int, dst: Int): LineView
    fun placeBead(player: Player, point: Int)
    fun getMoveNumber(): Int
    fun getIndex(a: Int, b: Int): Int
    var score: Int
    fun getBeadStates(): IntArray
    fun isPaused(): Boolean
    fun pause()
    fun getWinner(): Player
    fun pickMove(player: Player): PlayerMove?
    fun getFirstPlayer(): Player
    fun getBeadHeight(): Float
    fun getLine(src: Int, dst: Int): IntArray?
    fun getTitle(): String
    fun quitGame()
    fun startGame()
    fun isFinished(): Boolean
    fun getLevel(): Int
    fun reset()
    fun canMove(src: Int, dst: Int): Boolean
    fun showCursor(point: Int)
    fun hideHint()
    fun showHint()
}

// The callers read these members in property form; each reads the function of the same meaning.
val GameBoard.bestMove: PlayerMove? get() = getBestMove()
val GameBoard.hint: PlayerMove? get() = getHint()
val GameBoard.currentPlayer: Player get() = getNextPlayer()
val GameBoard.level: Int get() = getLevel()
val GameBoard.moveCount: Int get() = getMoveCount()
val GameBoard.round: Int get() = getRound()
val GameBoard.firstPlayer: Player get() = getFirstPlayer()
val GameBoard.beadWidth: Float get() = getBeadWidth()
val GameBoard.beadHeight: Float get() = getBeadHeight()
/**
 * Same value as beadWidth, since it reads getBeadWidth and not getBeadHeight.
 */
val GameBoard.beadSize: Float get() = getBeadWidth()
val GameBoard.title: String get() = getTitle()
val GameBoard.name: String get() = getName()
val GameBoard.timeLeft: Int get() = getTimeLeft()
val GameBoard.moveNumber: Int get() = getMoveNumber()
val GameBoard.result: GameResult get() = getResult()
/**
 * Same value as result; both read getResult.
 */
val GameBoard.baseResult: GameResult get() = getResult()
