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

/**
 * Contract shared by both board variants. Callers get an instance through Factory.create.
 */
interface GameBoard {
    companion object Factory {
        /**
         * Only BEAD_12 yields Board12. Every other variant falls through to Board16.
         */
        fun create(
            gameID: Int,
            variant: GameVariant,
            activity: Activity,
            view: BoardLayout,
            startingPlayer: Player,
            savedState: GameData?,
            theme: BoardTheme
        ): GameBoard {
            return if (variant == GameVariant.BEAD_12)
                Board12(gameID, activity, view, startingPlayer, savedState, theme)
            else
                Board16(gameID, activity, view, startingPlayer, savedState, theme)
        }
    }
    enum class MarkerType {
        LAST_PLAYED_MOVE,
        CURRENT_SELECTED_MOVE,
        NEXT_MOVE,
        CURSOR
    }

    fun clearSelection()
    fun getAdjacentPositions(position: Int): IntArray
    fun setPlayerProfile(profile: PlayerProfile?)
    fun refresh()
    /**
     * In Board12 and Board16 this getter builds a new array on every read, so changes made to the
     * result are not kept.
     */
    val linePairs: Array<IntArray>
    fun getPoint(ndx: Int): Point
    fun selectBead(startIndex: Int)
    fun playMove(path: IntArray, player: Player, animate: Boolean)
    fun getAllMoves(): Array<IntArray>
    fun getLastMove(): PlayerMove?
    fun clearBoard()
    fun applyState(player: Player, state: IntArray)
    fun showStatus(text: String)
    fun setOpponentProfile(profile: PlayerProfile?)
    fun isLocked(ndx: Int): Boolean
    fun removeBead(index: Int)
    fun getRound(): Int
    fun getCurrentPlayer(): Player
    fun createBeadView(player: Player, parent: ViewGroup, index: Int): View
    fun findBestMove(player: Player): PlayerMove?
    val beadSize: Float
    fun getHintMove(): PlayerMove?
    fun showMessage(message: String)
    fun setMoveHistory(history: Array<IntArray>)
    fun highlightPath(path: IntArray, on: Boolean)
    /**
     * Board12 and Board16 return 0 to 3, with 0 whenever player one did not win.
     */
    val stars: Int
    fun isEmpty(ndx: Int): Boolean
    fun setOwner(ndx: Int, player: Player)
    val strategy: BoardTopology
    fun getTimeLeft(): Int
    val variant: GameVariant
    fun animateMove(path: IntArray, player: Player, undo: Boolean)
    fun getResult(): GameResult
    fun getMoveCount(): Int
    fun serialize(): String
    fun isValidMove(from: Int, to: Int): Boolean
    fun isGameOver(): Boolean
    fun getOpponentProfile(): PlayerProfile?
    fun setHighlight(ndx: Int, on: Boolean)
    /**
     * In Board12 and Board16, undoCount and score both start at beadCount.
     */
    var undoCount: Int
    fun getOwnerAt(ndx: Int): Int
    val beadCount: Int
    fun getJumpPositions(position: Int): IntArray
    fun drawLine(from: Int, to: Int): LineView
    fun placeBead(player: Player?, endIndex: Int)
    fun getSelectedIndex(): Int
    fun getCapturedPosition(from: Int, to: Int): Int
    var score: Int
    fun getBeadStates(): IntArray
    fun isPaused(): Boolean
    fun pauseGame()
    fun getWinner(): Player
    fun findRandomMove(player: Player): PlayerMove?
    fun getFirstPlayer(): Player
    fun getBoardScale(): Float
    fun getLine(ndx: Int, index: Int): IntArray
    val title: String
    fun quitGame()
    fun startGame()
    fun isPlayerTurn(): Boolean
    fun getGameId(): Int
    fun resumeGame()
    fun isJumpMove(from: Int, to: Int): Boolean
    fun setTimeLeft(value: Int)
    fun undoMove()
    fun redoMove()
}
