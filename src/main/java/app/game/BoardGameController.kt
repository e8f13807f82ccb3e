/*
 * Holds the board state and move rules for a board game in which beads slide to neighbouring
 * points or capture by jumping, and drives the board views, stats and result reporting. The board
 * is an IntArray of Player ordinals, one per point. Moves are IntArrays: two entries [from, to]
 * for a slide and three entries [from, jumped, landing] for a capture, with the neighbour and jump
 * tables coming from strategy. highlight applies a move to positionStatus, groups it into
 * moveHistory and, on commit, passes the turn and checks for the end. placeBeads reverses a move,
 * while applyState and animateMove step a separate reviewPositionStatus array back and forth along
 * moveIndex. Once the result is final, finishGame runs once and hands stats, leaderboard and
 * online reporting to a background coroutine.
 */
package app.game

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.dao.PlayerDao
import com.selrivio.sdk.entity.OnlineMatchResult
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKGameResult
import com.selrivio.sdk.entity.SDKGameResultMethod
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.GameData
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.PlayerMove
import com.selrivio.daldevan.model.Point
import com.selrivio.daldevan.model.SavedGame
import com.selrivio.daldevan.model.product.BoardTheme
import app.analytics.AnalyticsLogger
import app.feedback.DateUtils2
import app.game.GameBoard.MarkerType
import app.gamestats.GameStats
import app.iap.StoreFacade
import app.prefs.GameStorage
import app.resources.LayoutIds
import app.resources.ResIdsThree
import app.resources.StringIds
import app.views.BeadViewBinding
import app.databinding.BoardLayout
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Game modes: 1 = against the computer, 2 = local multiplayer, 3 = online.
abstract class BoardGameController(
    private val gameMode: Int,
    @JvmField protected val activity: Activity,
    private val rootView: BoardLayout,
    private val gameData: GameData?,
    private val boardTheme: BoardTheme
) : GameBoard {


    /**
     * Review cursor into moveHistory: applyState with commit raises it by one and animateMove with
     * commit lowers it by one. getHint reads the entry at this index and getBestMove reads the one
     * before it.
     */
    private var moveIndex = 0
    /**
     * Millisecond mark from which the next slice of play time is measured; finishGame and showHint
     * add the whole seconds since it to elapsedTime and then move it to now.
     */
    private var startTime: Long = 0
    private var elapsedTime: Long = 0

    /**
     * Seeded from the stored stat, so highlight writes back only a capture streak longer than any
     * earlier one.
     */
    private var maxConsecutiveMoves = GameStats.getMaxBeadsCaptured(activity)
    /**
     * Captures made in the current turn so far; a slide or a committed move sets it back to 0.
     */
    private var consecutiveMoves = 0
    /**
     * Set by each player-two capture in modes 1 and 3, and read by finishGame when player one wins
     * to record the comeback stat.
     */
    private var lastMoveBlocked = false


    /**
     * One screen point per board index, with null allowed; lateinit, so setViewPoints has to run
     * before anything that draws, hit-tests or clears markers.
     */
    private lateinit var viewPoints: Array<Point?>
    /**
     * Live board holding, for each point index, the ordinal of Player.NONE, PLAYER_ONE or
     * PLAYER_TWO. The getters return this same array, so writes by callers change the game.
     */
    @JvmField protected var positionStatus: IntArray = IntArray(0)
    /**
     * Separate board used while stepping through history, so review never disturbs positionStatus.
     */
    @JvmField protected var reviewPositionStatus: IntArray = IntArray(0)
    private var reviewIndex = 0

    /**
     * Set only by restoreGame; startGame copies it into currentPlayer, so restoreGame has to run
     * first.
     */
    private lateinit var firstPlayer: Player
    private var currentPlayer: Player = Player.NONE
    /**
     * Lets finishGame do its work at most once per controller, however many end paths fire.
     */
    private var endHandled = false
    private var gameResult: GameResult = GameResult.NONE
    /**
     * Counts committed slides since the last capture; highlight resets it on a capture, and
     * reaching RemoteConfigHelper.drawMoveCount after a commit declares a draw.
     */
    private var stalemateCounter = 0
    /**
     * One PlayerMove per turn: highlight appends to the last entry while the same player keeps
     * moving, so a multi-jump chain is one entry holding several move arrays.
     */
    private var moveHistory: ArrayList<PlayerMove> = ArrayList()
    /**
     * Set when a game ends by blocking; isFinished returns it, and the online report uses it to
     * choose the BLOCKED method.
     */
    private var opponentBlocked = false
    @JvmField protected var beadWidth = 0f
    @JvmField protected var beadHeight = 0f
    @JvmField protected var spacing = 0f
    @JvmField protected var topOffset = 0f
    private var lastPlayedSize = 0f
    private var currentSelectedSize = 0f
    @JvmField protected var nextMoveSize = 0f
    private var playerProfile: PlayerProfile? = null
    private var opponentProfile: PlayerProfile? = null
    /**
     * Suggested move list stored by setLinePairs; only its first entry is read, by pause and
     * setHighlight.
     */
    private var hintMoves: Array<IntArray>? = null
    /**
     * Text stored by showMessage and returned by getTitle; hintText below is stored by showStatus
     * and returned by getName.
     */
    private var statusText: String = ""
    private var hintText: String = ""

    /**
     * Looks for a capture from 'from' that jumps the neighbour 'to'. Each jump entry holds the
     * jumped point at index 0 and the landing at index 1, and it counts only when 'to' holds an
     * opponent bead and the landing is empty. Returns [from, to, landing], or null when no jump
     * over 'to' fits. Example: from 4, to 7 and a jump entry [7, 10], with 7 an opponent bead and
     * 10 empty, gives [4, 7, 10].
     */
    private fun findCaptureMove(player: Player, from: Int, to: Int): IntArray? {
        val jumps = strategy.jumpsOf(from)

        val move = IntArray(3)
        for (i in 0..2) {
            move[i] = -1
        }

        jumps.forEach { jump ->
            if (to == jump[0]) {
                if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                    if (positionStatus[jump[0]] == player.opponentPlayer().ordinal) {
                        move[0] = from
                        move[1] = to
                        move[2] = jump[1]
                        return move
                    }
                }
            }
        }
        return null
    }

    /**
     * True when the point holds a current-player bead with at least one empty neighbour from
     * strategy.moveTargetsOf; -1 entries in that list mark no neighbour and are skipped.
     */
    private fun canSlideFrom(index: Int): Boolean {
        if (positionStatus[index] == currentPlayer.ordinal) {
            val freeNeighbors = strategy.moveTargetsOf(index)
            for (neighbor in freeNeighbors) {
                if (neighbor != -1 && positionStatus[neighbor] == Player.NONE.ordinal) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns false as soon as any bead of the player can slide to an empty neighbour, or can jump
     * an adjacent opponent bead onto an empty landing from strategy.jumpLanding, where -1 means no
     * landing. Only when every bead is boxed in does it return true; a player with no beads also
     * gives true.
     */
    private fun isPlayerStuck(player: Player): Boolean {

        positionStatus.forEachIndexed { index, _ ->
            if (positionStatus[index] == player.ordinal) {
                val freeNeighbors = strategy.moveTargetsOf(index)
                freeNeighbors.forEach { neighbor ->
                    if (neighbor != -1) {
                        if (positionStatus[neighbor] == Player.NONE.ordinal) {
                            return false
                        }
                        if (positionStatus[neighbor] == player.opponentPlayer().ordinal) {
                            val t = strategy.jumpLanding(index, neighbor)
                            if (t != -1 && positionStatus[t] == Player.NONE.ordinal) {
                                return false
                            }
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * True if any bead of the player has a capture open, using the same jump-entry test as
     * findCaptureMove but from every point; isOpponentLeftPopupNeeded uses it to count a pending
     * capture in advance.
     */
    private fun hasCaptureOption(player: Player): Boolean {
        positionStatus.forEachIndexed { index, _ ->
            if (positionStatus[index] == player.ordinal) {
                val jumps = strategy.jumpsOf(index)
                jumps.forEach { jump ->
                    if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                        if (positionStatus[jump[0]] == player.opponentPlayer().ordinal) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    // ── Online match reporting ────────────────────────────────────────────────

    private fun reportOnlineResult(
        result: SDKGameResult,
        pointsWon: Int,
        method: SDKGameResultMethod,
        player1Score: Int,
        player2Score: Int
    ) {
        // No online result is recorded without the profile stored by setOpponent.
        val profile = getProfile() ?: return
        // finishGame passes real values for player1Score and player2Score only for a normal online
        // win or loss; every other ending sends 0 for both.
        PlayerDao.insertOnlineMatchResult(
            null,
            OnlineMatchResult.Builder()
                .opponentPlayerId(profile.uid)
                .opponentAvatarId(profile.ai)
                .opponentImg(profile.pi)
                .playerScore(player1Score)
                .opponentScore(player2Score)
                .gameResult(result)
                .gameResultMethod(method)
                .pointsWon(pointsWon)
                .opponentTotalScore(profile.sc)
                .gameVariant(variant.id())
                .matchTime(Calendar.getInstance().timeInMillis)
                .build()
        )
    }

    /**
     * Maps the result to a leaderboard submission. A draw sends points, or 10 when points is 0 or
     * less, so DRAW with 0 sends 10. PLAYER_TWO_LEFT and PLAYER_ONE_WON send points as a win, and
     * every other result sends 0 as a loss.
     */
    private fun submitLeaderboardScore(result: GameResult, points: Int) {
        when {
            result == GameResult.DRAW -> LeaderboardClient.submitScore(
                activity,
                if (points > 0) points else 10,
                SDKGameResult.DRAW
            )

            result == GameResult.PLAYER_TWO_LEFT || result == GameResult.PLAYER_ONE_WON -> LeaderboardClient.submitScore(
                activity,
                points,
                SDKGameResult.WIN
            )

            else -> LeaderboardClient.submitScore(activity, 0, SDKGameResult.LOSE)
        }
    }

    // ── Game finish ───────────────────────────────────────────────────────────

    private fun finishGame() {
        // A second call, such as clearSelection after highlight already ended the game, returns
        // here so stats are not counted twice.
        if (endHandled) return
        endHandled = true

        // Only a computer-game win closes the running time slice here, so winTime holds whole
        // seconds of play for the best-time check. Example: 40 seconds stored plus 95 500 ms since
        // startTime gives 135.
        if (gameMode == 1 && gameResult == GameResult.PLAYER_ONE_WON) {
            elapsedTime = elapsedTime + (DateUtils2.currentTimeMillis() - startTime) / 1000
            startTime = DateUtils2.currentTimeMillis()
        }
        // Copied before the launch so the coroutine works with the time fixed at the end of the
        // game.
        val winTime = elapsedTime

        // Stats, storage, leaderboard and analytics calls run on a background dispatcher. The
        // coroutine reads gameResult and other fields when it runs, not when it is launched.
        CoroutineScope(Dispatchers.Default).launch {
            when (gameMode) {
                // local multiplayer
                2 -> {
                    variant.increaseLocalMultiPlayerPlayedCount(SelriVioApplication.getInstance())
                    variant.deletePausedGame(gameMode)
                    var count = GameVariant.getLocalMultiPlayerGamesPlayed(SelriVioApplication.getInstance())
                    AnalyticsLogger.logLocalMultiGames(count)
                }

                // against the computer
                1 -> {
                    // The paused save for this mode is deleted whatever the result.
                    variant.deletePausedGame(gameMode)
                    if (gameResult == GameResult.PLAYER_ONE_WON) {
                        variant.increasePlayerWinCount(SelriVioApplication.getInstance())
                        variant.increaseConsecutiveWinCount(SelriVioApplication.getInstance())
                        val bestTime = variant.getBestWinInSeconds(SelriVioApplication.getInstance())
                        // A lower time is better, so only a faster win replaces the stored best
                        // time; 0 means no best is stored yet.
                        if (bestTime <= 0 || winTime < bestTime) {
                            variant.setBestWinInSeconds(SelriVioApplication.getInstance(), winTime)
                        }
                        if (lastMoveBlocked) {
                            GameStats.setWonAfterDownToFiveBeads(SelriVioApplication.getInstance())
                        }
                    } else {
                        // Any result other than a win ends the consecutive-win streak, a draw
                        // included.
                        variant.resetConsecutiveWinCount(SelriVioApplication.getInstance())
                        if (gameResult == GameResult.PLAYER_ONE_LEFT)
                            variant.increasePlayerLoseCount(SelriVioApplication.getInstance())
                        else if (gameResult == GameResult.PLAYER_TWO_WON)
                            variant.increasePlayerLoseCount(SelriVioApplication.getInstance())
                        else if (gameResult == GameResult.DRAW)
                            variant.increasePlayerDrawCount(SelriVioApplication.getInstance())
                    }
                    // Both totals are read after this game's counters were updated above.
                    AnalyticsLogger.logComputerGames(GameVariant.totalComputerGamesCount(SelriVioApplication.getInstance()))
                    AnalyticsLogger.logComputerWins(GameVariant.getTotalComputerGamesWinCount(SelriVioApplication.getInstance()))
                }

                // online
                3 -> {
                    when {
                        // Online endings are checked in this order. A result not listed here, such
                        // as PLAYER_TWO_LEFT, records nothing, but the leaderboard totals below
                        // are still logged.
                        gameResult == GameResult.CONNECTION_LOST -> {
                            GameStats.resetOnlineWinCount(activity)
                            submitLeaderboardScore(GameResult.CONNECTION_LOST, 0)
                            reportOnlineResult(SDKGameResult.LOSE, 0, SDKGameResultMethod.CONNECTION_ERROR, 0, 0)
                        }

                        gameResult == GameResult.PLAYER_ONE_LEFT -> {
                            GameStats.resetOnlineWinCount(activity)
                            submitLeaderboardScore(GameResult.PLAYER_ONE_LEFT, 0)
                            reportOnlineResult(SDKGameResult.LOSE, 0, SDKGameResultMethod.PLAYER_LEFT, 0, 0)
                        }

                        gameResult == GameResult.PLAYER_ONE_WON -> {
                            GameStats.incrementOnlineWinCount(activity)
                            // Points come from GameStats using the profile's sc, and the same
                            // value goes to both the leaderboard and the match record.
                            val points = GameStats.computeOnlinePoints(gameResult, getProfile()!!.sc)
                            submitLeaderboardScore(GameResult.PLAYER_ONE_WON, points)
                            if (lastMoveBlocked) {
                                GameStats.setWonAfterDownToFiveBeads(SelriVioApplication.getInstance())
                            }
                            // isFinished is true when the game ended by blocking, so the record
                            // gets BLOCKED and zero scores; otherwise it gets bead-based scores.
                            if (this@BoardGameController.isFinished()) {
                                reportOnlineResult(SDKGameResult.WIN, points, SDKGameResultMethod.BLOCKED, 0, 0)
                            } else {
                                // Scores are beads taken from each side. Example: with beadCount
                                // 12, undoCount 3 and score 5, player one took 9 and the opponent
                                // took 7.
                                reportOnlineResult(SDKGameResult.WIN, points, SDKGameResultMethod.NORMAL, beadCount - undoCount, beadCount - score)
                            }
                        }

                        gameResult == GameResult.PLAYER_TWO_WON -> {
                            GameStats.resetOnlineWinCount(activity)
                            submitLeaderboardScore(GameResult.PLAYER_TWO_WON, 0)
                            if (this@BoardGameController.isFinished()) {
                                reportOnlineResult(SDKGameResult.LOSE, 0, SDKGameResultMethod.BLOCKED, 0, 0)
                            } else {
                                reportOnlineResult(SDKGameResult.LOSE, 0, SDKGameResultMethod.NORMAL, beadCount - undoCount, beadCount - score)
                            }
                        }

                        gameResult == GameResult.DRAW -> {
                            GameStats.resetOnlineWinCount(activity)
                            val points = GameStats.computeOnlinePoints(gameResult, getProfile()!!.sc)
                            submitLeaderboardScore(GameResult.DRAW, points)
                            reportOnlineResult(SDKGameResult.DRAW, points, SDKGameResultMethod.NORMAL, 0, 0)
                        }
                    }
                    // Totals are fetched after the report; a null response logs zeros.
                    val leaderBoardData = LeaderboardClient.lifetimeLeaderboard(true)
                    var wins: Int = leaderBoardData?.wCnt ?: 0
                    var draws: Int = leaderBoardData?.dCnt ?: 0
                    var losses: Int = leaderBoardData?.lCnt ?: 0
                    AnalyticsLogger.logLeaderboardTotal(wins + draws + losses)
                    AnalyticsLogger.logLeaderboardWins(wins)
                }
            }
            // Runs for every mode once the branch above finishes.
            StoreFacade.unlockBadges()
        }

    }

    // ── Board rendering ───────────────────────────────────────────────────────

    private fun addMarkerView(point: Point, markerType: MarkerType, ownerPlayer: Player): View {
        // Inflates a fresh marker view, picks its background from boardTheme by marker type and
        // owner, and sizes it as a square using the matching size getter. It is attached through
        // Point.addHintView with offsets of half the marker size, and topOffset is added to the
        // vertical offset.
        val inflater = activity.layoutInflater
        val container = rootView.boardView
        val view: View = inflater.inflate(LayoutIds.beadView, container, false)
        val drawable = when (markerType) {
            MarkerType.CURRENT_SELECTED_MOVE -> activity.resources.getDrawable(boardTheme.currentSelectedMoveBG(ownerPlayer))
            MarkerType.LAST_PLAYED_MOVE -> activity.resources.getDrawable(boardTheme.lastPlayedMoveBG(ownerPlayer))
            MarkerType.NEXT_MOVE -> activity.resources.getDrawable(boardTheme.currentNextMoveBG(ownerPlayer))
            MarkerType.CURSOR -> activity.resources.getDrawable(ResIdsThree.cursorMarker)
        }
        view.background = drawable
        val width = when (markerType) {
            MarkerType.CURRENT_SELECTED_MOVE -> getCurrentSelectedSize()
            MarkerType.LAST_PLAYED_MOVE -> getLastPlayedSize()
            MarkerType.NEXT_MOVE -> getNextMoveSize()
            // The cursor uses getBeadWidth, which returns beadHeight, not a marker size.
            MarkerType.CURSOR -> getBeadWidth()
        }
        val params = view.layoutParams
        params.height = width.toInt()
        params.width = width.toInt()
        view.layoutParams = params

        val halfWidth = width / 2
        point.addHintView(view, container, halfWidth, halfWidth + getTopOffset())
        return view
    }

    /**
     * Height comes from getBeadWidth (beadHeight) and width from getBeadWidth2 (beadWidth), so a
     * subclass overriding either getter reshapes every bead.
     */
    private fun inflateBead(parent: ViewGroup, player: Player): BeadViewBinding {
        val binding = BeadViewBinding.inflate(activity.layoutInflater, parent, false)
        binding.beadImage.setImageDrawable(activity.resources.getDrawable(boardTheme.bead(player)))
        val params = binding.root.layoutParams
        params.height = getBeadWidth().toInt()
        params.width = getBeadWidth2().toInt()
        binding.root.layoutParams = params
        return binding
    }

    /**
     * Adds one bead view per occupied point, coloured by owner; empty points and points without a
     * view are skipped. It removes no earlier views; hideHint clears the board view before calling
     * it.
     */
    private fun drawBeads(status: IntArray) {
        for (i in status.indices) {
            if (status[i] == Player.PLAYER_ONE.ordinal) {
                if (viewPoints[i] != null) {
                    val bead = inflateBead(rootView.boardView, Player.PLAYER_ONE)
                    val point = viewPoints[i]!!
                    point.addBead(
                        bead.root, rootView.boardView,
                        getBeadWidth2() / 2,
                        getBeadWidth() / 2 + getTopOffset()
                    )
                }
            } else if (status[i] == Player.PLAYER_TWO.ordinal) {
                if (viewPoints[i] != null) {
                    val bead = inflateBead(rootView.boardView, Player.PLAYER_TWO)
                    val point = viewPoints[i]!!
                    point.addBead(
                        bead.root, rootView.boardView,
                        getBeadWidth2() / 2,
                        getBeadWidth() / 2 + getTopOffset()
                    )
                }
            }
        }
    }

    private fun drawPositions() {
        drawBeads(positionStatus)
    }

    // ── Save name ─────────────────────────────────────────────────────────────

    private fun buildSaveName(time: Long): String {
        // Only BEAD_12 is tagged B12; every other variant is tagged B16.
        val varName = when (variant) {
            GameVariant.BEAD_12 -> "B12"
            else -> "B16"
        }
        val outcome = when {
            gameResult.playerOneWon() -> activity.resources.getString(StringIds.winText)
            gameResult.isDraw() -> activity.resources.getString(StringIds.drawText)
            else -> activity.resources.getString(StringIds.loseText)
        }
        // Example: a 12-bead computer game won by player one gives B12_CP_, then the win text, an
        // underscore and the formatted time. Local games use LM and every other mode uses OM.
        return when {
            gameMode == 2 -> "${varName}_LM_$outcome" + "_" + DateUtils2.formatFileTimestamp(time)
            gameMode == 1 -> "${varName}_CP_$outcome" + "_" + DateUtils2.formatFileTimestamp(time)
            else -> "${varName}_OM_$outcome" + "_" + DateUtils2.formatFileTimestamp(time)
        }
    }

    // ── GameBoard interface ───────────────────────────────────────────────────

    override fun reset() {
        // Only an online game still in progress is ended, as CONNECTION_LOST; in other modes, or
        // after the end, this does nothing.
        if (gameMode == 3 && gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.CONNECTION_LOST
            finishGame()
        }
    }

    open fun getTopOffset(): Float {
        return topOffset
    }

    /**
     * Returns the first capture open from the point for the current player as [point, jumped,
     * landing], or null. It does not check who owns the point.
     */
    override fun getAdjacent(point: Int): IntArray? {
        val jumps = strategy.jumpsOf(point)
        jumps.forEach { jump ->
            if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                if (positionStatus[jump[0]] == currentPlayer.opponentPlayer().ordinal) {
                    return intArrayOf(point, jump[0], jump[1])
                }
            }
        }
        return null
    }

    open fun getBeadWidth2(): Float {
        return beadWidth
    }

    override fun setOpponent(profile: PlayerProfile?) {
        // This is the profile that getProfile returns, so online reporting and isPaused read it;
        // setProfile stores into a different field.
        playerProfile = profile
    }

    fun getGameMode(): Int {
        return gameMode
    }

    override fun pause() {
        // Shows the first suggested move: the selected marker on its start point and an animated
        // next marker on its end. A two-entry move ends at index 1 and a capture at index 2.
        // setLinePairs must have stored a non-empty list first.
        clearBoard()
        val fromPoint = viewPoints[getSnapshots()!![0][0]]!!
        addMarkerView(fromPoint, MarkerType.CURRENT_SELECTED_MOVE, currentPlayer)

        val toPoint = if (getSnapshots()!![0].size == 2) viewPoints[getSnapshots()!![0][1]]!! else viewPoints[getSnapshots()!![0][2]]!!
        val next = addMarkerView(toPoint, MarkerType.NEXT_MOVE, currentPlayer)
        toPoint.animateHintView(next)

    }

    fun getCurrentResult(): GameResult {
        return gameResult
    }

    open fun getLastPlayedSize(): Float {
        return lastPlayedSize
    }

    override fun getPoint(position: Int): Point {
        return viewPoints[position]!!
    }

    open fun getNextMoveSize(): Float {
        return nextMoveSize
    }

    override fun select(point: Int) {
        // The marker colour follows the bead on the point; an empty point gets the player-two
        // colour.
        addMarkerView(getPoint(point), MarkerType.LAST_PLAYED_MOVE,
            if (positionStatus[point] == Player.PLAYER_ONE.ordinal) Player.PLAYER_ONE else Player.PLAYER_TWO
        )
    }

    override fun applyState(move: IntArray, player: Player, commit: Boolean) {
        // Replays a move forward on the review board only. A slide empties move[0] and fills
        // move[1]; a capture empties the start and the jumped point and fills the landing. With
        // commit the review cursor advances one step.
        if (move.size == 2) {
            reviewPositionStatus[move[0]] = Player.NONE.ordinal
            reviewPositionStatus[move[1]] = player.ordinal
        } else {
            reviewPositionStatus[move[0]] = Player.NONE.ordinal
            reviewPositionStatus[move[1]] = Player.NONE.ordinal
            reviewPositionStatus[move[2]] = player.ordinal
        }
        if (commit) {
            setMoveIndex(getLevel() + 1)
        }
    }

    fun getPositionStatus(): IntArray {
        return positionStatus
    }

    override  fun getSnapshots(): Array<IntArray>? {
        return hintMoves
    }


    fun getReviewPositionStatus(): IntArray {
        return reviewPositionStatus
    }

    override fun getHint(): PlayerMove? {
        // The entry at the review cursor is the next one to replay; the result is null once the
        // cursor reaches the end.
        if (getLevel() < moveHistory.size) {
            return moveHistory[getLevel()]
        }
        return null
    }

    open fun getCurrentSelectedSize(): Float {
        return currentSelectedSize
    }

    override fun clearSelection() {
        // Ends the game as a blocking win for player one. finishGame then counts it, and online
        // games report it with the BLOCKED method.
        gameResult = GameResult.PLAYER_ONE_WON
        setOpponentBlocked(true)
        finishGame()
    }

    fun getReviewIndex(): Int {
        return reviewIndex
    }

    override fun placeBeads(player: Player, move: IntArray) {
        // Reverses a move on the live board. A slide moves the bead back from move[1] to move[0];
        // a capture clears the landing, puts the opponent bead back on the jumped point and
        // returns the bead to the start. It changes neither moveHistory nor currentPlayer.
        if (move.size == 2) {
            positionStatus[move[1]] = Player.NONE.ordinal
            positionStatus[move[0]] = player.ordinal
            // Walks the slide counter back, never below 0.
            if (stalemateCounter > 0)
                stalemateCounter--
        } else {
            positionStatus[move[2]] = Player.NONE.ordinal
            positionStatus[move[1]] = player.opponentPlayer().ordinal
            positionStatus[move[0]] = player.ordinal
            // The captured side gets its bead back in its count: undoCount holds player two's
            // beads and score holds player one's, the same way restoreGame counts them.
            if (player == Player.PLAYER_ONE) {
                undoCount++
            } else {
                score++
            }
        }
    }

    fun getViewPoints(): Array<Point?> {
        return viewPoints
    }

    override fun showMessage(message: String) {
        statusText = message
    }

    fun restoreGame(firstP: Player) {
        // A saved game brings its board, history, result and play time. firstPlayer is taken from
        // the first history entry, so a saved history must not be empty.
        if (gameData != null) {
            // The saved array becomes the live board itself and is not copied.
            setPositionStatus(gameData.positionStatus)
            firstPlayer = gameData.moveHistory[0].player
            moveHistory = gameData.moveHistory
            gameResult = gameData.gameResult
            elapsedTime = gameData.gameTime
            // Recount scores based on restored position
            score = 0
            undoCount = 0
            // Example: 7 PLAYER_ONE beads and 4 PLAYER_TWO beads give score 7 and undoCount 4.
            for (i in positionStatus.indices) {
                if (positionStatus[i] == Player.PLAYER_ONE.ordinal) {
                    score++
                } else if (positionStatus[i] == Player.PLAYER_TWO.ordinal) {
                    undoCount++
                }
            }
            // A finished saved game is not drawn and gets no current player or timer. An
            // unfinished one resumes with the side that did not make the last move.
            if (!gameResult.isGameFinished()) {
                drawPositions()
                this.currentPlayer = moveHistory.last().player.opponentPlayer()
                startTime = DateUtils2.currentTimeMillis()
            }
        } else {
            // For a new game, firstPlayer comes from the argument and the beads already in
            // positionStatus are drawn.
            firstPlayer = firstP
            drawPositions()
        }
        // The online streak is updated only in mode 3; the general play streak is updated in every
        // mode.
        if (gameMode == 3) {
            GameStats.updateOnlinePlayStreak(activity)
        }
        GameStats.updatePlayStreak(activity)

    }

    override fun setProfile(profile: PlayerProfile?) {
        opponentProfile = profile
    }

    /**
     * True when the point holds a current-player bead that can slide or capture; -1 means no point
     * and gives false.
     */
    override fun isLocked(point: Int): Boolean {
        if (point != -1) {
            if (positionStatus[point] == currentPlayer.ordinal) {
                if (canSlideFrom(point)) {
                    return true
                }
                if (isValid(point)) {
                    return true
                }
            }
        }
        return false
    }

    override fun showCursor(point: Int) {
        addMarkerView(getPoint(point), MarkerType.CURSOR, currentPlayer)
    }


    fun isOpponentLeftPopupNeeded(): Boolean {
        // The thresholds come from remote config for a 12-bead board and are scaled by
        // beadCount/12, with the config value kept as a floor. Example: beadCount 16 and a config
        // of 4 give 4 × 1.333 = 5.33, which rounds to 5, so minDiff is 5.
        val total = beadCount
        val scaleFactor = total.toDouble() / 12
        val minDiff = max(
            RemoteConfigHelper.getInt("opponent_left_popup_min_piece_diff"),
            Math.rint(RemoteConfigHelper.getInt("opponent_left_popup_min_piece_diff") * scaleFactor).toInt()
        )
        val maxOpponent = max(
            RemoteConfigHelper.getInt("opponent_left_popup_max_opponent_pieces"),
            Math.rint(RemoteConfigHelper.getInt("opponent_left_popup_max_opponent_pieces") * scaleFactor).toInt()
        )
        // playerA is player one's bead count (score) and playerB is player two's (undoCount).
        var playerA = score
        var playerB = undoCount

        // A capture the side to move can make now is counted in advance: the side it would hit
        // loses one bead here.
        when (currentPlayer) {
            Player.PLAYER_ONE -> {
                if (hasCaptureOption(Player.PLAYER_ONE)) {
                    playerB--
                }
            }

            Player.PLAYER_TWO -> {
                if (hasCaptureOption(Player.PLAYER_TWO)) {
                    playerA--
                }
            }

            else -> {}
        }

        // Only a strict lead for player one can show the popup; then either a large enough lead or
        // few enough opponent beads is enough. Example: score 8 and undoCount 3 with a pending
        // player-one capture give 8 against 2, a lead of 6, which passes a minDiff of 5.
        if (playerA <= playerB) return false

        return playerA - playerB >= minDiff || playerB <= maxOpponent
    }

    override fun getLevel(): Int {
        return moveIndex
    }

    fun onPlayerOneForfeit() {
        // Only an online game in progress ends here, and the recorded result is PLAYER_ONE_WON.
        if (gameMode == 3 && gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.PLAYER_ONE_WON
            finishGame()
        }
    }

    override fun getNextPlayer(): Player {
        // Past the end of the history, the side to move is the opponent of the last mover, which
        // needs at least one history entry. Otherwise it is the player of the entry at the review
        // cursor.
        if (getLevel() >= moveHistory.size) {
            return moveHistory.last().player.opponentPlayer()
        }
        return moveHistory[getLevel()].player
    }

    override fun createBeadView(player: Player, parent: ViewGroup, point: Int): View {

        // Places a new bead at the point's board coordinates, shifted by the board view's own
        // position and centred by half the bead size, then adds it to the given parent.
        val bead = inflateBead(parent, player)
        bead.root.x = rootView.boardView.x + viewPoints[point]!!.x - getBeadWidth2() / 2
        bead.root.y = rootView.boardView.y + viewPoints[point]!!.y - getBeadWidth() / 2
        parent.addView(bead.root)
        return bead.root
    }

    override fun pickMove(player: Player): PlayerMove? {
        // Returns the last turn if the given player made it and leaves moveHistory unchanged;
        // getBestMoveFor removes that entry instead.
        if (moveHistory.size > 0) {
            val move = moveHistory.last()
            if (move.player == player) {
                return move
            }
        }
        return null
    }

    override fun getBeadWidth(): Float {
        return beadHeight
    }

    open fun setBeadHeight(r: Float) {
        beadHeight = r
    }


    override fun getBestMove(): PlayerMove? {
        // Returns the entry just before the review cursor, which is the last move replayed; null
        // at the start.
        if (getLevel() > 0) {
            return moveHistory[getLevel() - 1]
        }
        return null
    }

    open fun setTopOffset(t: Float) {
        topOffset = t
    }

    override fun showStatus(statusExp: String) {
        hintText = statusExp
    }

    open fun setBeadWidth(q: Float) {
        beadWidth = q
    }

    override fun setLinePairs(pairs: Array<IntArray>?) {
        hintMoves = pairs
    }

    open fun setOpponentBlocked(p: Boolean) {
        opponentBlocked = p
    }

    override fun highlight(move: IntArray, commit: Boolean) {
        // Applies a move for currentPlayer to the live board and records it. A slide ends any
        // capture streak, and with commit it counts towards the draw limit.
        if (move.size == 2) {
            consecutiveMoves = 0
            positionStatus[move[0]] = Player.NONE.ordinal
            positionStatus[move[1]] = currentPlayer.ordinal
            if (commit) {
                stalemateCounter++
            }
        } else {
            // A capture extends the capture streak and resets the draw counter
            consecutiveMoves++
            stalemateCounter = 0
            positionStatus[move[0]] = Player.NONE.ordinal
            positionStatus[move[1]] = Player.NONE.ordinal
            positionStatus[move[2]] = currentPlayer.ordinal
            // The captured side loses one from its count: player one's captures lower undoCount
            // and player two's lower score.
            if (currentPlayer == Player.PLAYER_ONE) {
                undoCount--
            } else {
                score--
            }
            // Capture-streak and comeback stats are tracked only against the computer and online.
            // Example: a three-jump chain committed only on its last step raises consecutiveMoves
            // to 3 before the commit resets it.
            if (gameMode == 1 || gameMode == 3) {
                if (currentPlayer == Player.PLAYER_ONE) {
                    if (consecutiveMoves > maxConsecutiveMoves) {
                        maxConsecutiveMoves = consecutiveMoves
                        GameStats.setMaxBeadsCaptured(activity, consecutiveMoves)
                    }
                } else {
                    // Player one is down to five beads or fewer while the opponent still has more
                    lastMoveBlocked = score <= 5 && undoCount > 5
                }
            }
        }

        // A move by the same player as the last entry joins that turn; otherwise a new turn
        // starts.
        if (moveHistory.isNotEmpty() && moveHistory.last().player == currentPlayer) {
            moveHistory.last().moves.add(move)
        } else {
            val moveList = ArrayList<IntArray>()
            moveList.add(move)
            moveHistory.add(PlayerMove(currentPlayer, moveList))
        }
        // On commit the turn passes, and the end is checked in this order: player two has no
        // beads, player one has no beads, the side now to move is blocked, and then the draw
        // limit.
        if (commit) {
            currentPlayer = currentPlayer.opponentPlayer()
            consecutiveMoves = 0
            if (undoCount == 0) {
                gameResult = GameResult.PLAYER_ONE_WON
            } else if (score == 0) {
                gameResult = GameResult.PLAYER_TWO_WON
            } else if (isPlayerStuck(currentPlayer)) {
                // The blocked side loses, and opponentBlocked marks the game as ended by blocking.
                gameResult = if (currentPlayer == Player.PLAYER_ONE)
                    GameResult.PLAYER_TWO_WON else GameResult.PLAYER_ONE_WON
                setOpponentBlocked(true)
            } else if (stalemateCounter >= RemoteConfigHelper.drawMoveCount) {
                gameResult = GameResult.DRAW
            }
        }
        // Modes 1 to 3 all call finishGame once the result is final; other mode values never do.
        when (gameMode) {
            1, 2 -> if (gameResult.isGameFinished()) {
                finishGame()
            }

            3 -> if (gameResult.isGameFinished()) {
                finishGame()
            }
        }

    }

    open fun setSpacing(s: Float) {
        spacing = s
    }

    open fun setMoveIndex(i: Int) {
        moveIndex = i
    }

    override  fun isValid(point: Int): Boolean {
        // True when any capture is open from the point for currentPlayer. Ownership of the point
        // is not checked here; isLocked checks it first.
        val jumps = strategy.jumpsOf(point)
        jumps.forEach { jump ->
            if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                if (positionStatus[jump[0]] == currentPlayer.opponentPlayer().ordinal) {
                    return true
                }
            }
        }
        return false
    }

    override fun setOwner(point: Int, player: Player) {
        // Adds a new bead view for the player at the point, placed the same way as in drawBeads;
        // the board array is not changed.
        viewPoints[point]!!.addBead(
            inflateBead(rootView.boardView, player).root, rootView.boardView,
            getBeadWidth2() / 2,
            getBeadWidth() / 2 + getTopOffset()
        )
    }

    open fun setLastPlayedSize(u: Float) {
        lastPlayedSize = u
    }

    override fun getMoveCount(): Int {
        // Counts turns, not single moves, because highlight groups a player's consecutive moves
        // into one entry.
        return moveHistory.size
    }

    open fun setNextMoveSize(w: Float) {
        nextMoveSize = w
    }

    override fun animateMove(move: IntArray, player: Player, commit: Boolean) {
        // Steps the review board one move back, the inverse of applyState. A slide returns the
        // bead to move[0]; a capture clears the landing, restores the opponent bead and refills
        // the start. With commit the review cursor moves back one.
        if (move.size == 2) {
            reviewPositionStatus[move[1]] = Player.NONE.ordinal
            reviewPositionStatus[move[0]] = player.ordinal
        } else {
            reviewPositionStatus[move[2]] = Player.NONE.ordinal
            reviewPositionStatus[move[1]] = player.opponentPlayer().ordinal
            reviewPositionStatus[move[0]] = player.ordinal
        }
        if (commit) {
            setMoveIndex(getLevel() - 1)
        }
    }

    fun setPositionStatus(h: IntArray) {
        // Stores the given array as the live board without copying it.
        positionStatus = h
    }

    override fun getResult(): GameResult {
        return gameResult
    }

    override fun getTimeLeft(): Int {
        // Returns undoCount, which is player two's bead count.
        return undoCount
    }

    fun setReviewPositionStatus(i: IntArray) {
        reviewPositionStatus = i
    }

    override fun getName(): String {
        return hintText
    }

    override fun isAdjacent(p: Int, p2: Int): Boolean {
        // True when p holds a current-player bead and p2 is one of its empty neighbours from
        // strategy.moveTargetsOf; either index being -1 gives false.
        if (p != -1 && p2 != -1) {

            if (positionStatus[p] == currentPlayer.ordinal) {

                val freeNeighbors = strategy.moveTargetsOf(p)
                for (neighbor in freeNeighbors) {
                    if (p2 == neighbor) {
                        if (positionStatus[neighbor] == Player.NONE.ordinal) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    open fun setCurrentSelectedSize(v: Float) {
        currentSelectedSize = v
    }

    override fun isFinished(): Boolean {
        // Reports only a blocking end, not every finished result; getResult gives the result
        // itself.
        return opponentBlocked
    }

    override fun getProfile(): PlayerProfile? {
        return playerProfile
    }


    fun setReviewIndex(i: Int) {
        reviewIndex = i
    }

    override fun setHighlight(point: Int, capturesOnly: Boolean) {
        // Redraws the markers for a selected point. It marks slides to empty neighbours, which are
        // left out when capturesOnly is set, and the landing of each capture over an adjacent
        // opponent. A marker that matches the first suggested move is animated.
        clearBoard()
        addMarkerView(
            viewPoints[point]!!, MarkerType.CURRENT_SELECTED_MOVE,
            currentPlayer
        )
        val freeNeighbors = strategy.moveTargetsOf(point)
        freeNeighbors.forEach { neighbor ->
            if (neighbor != -1) {
                if (positionStatus[neighbor] == Player.NONE.ordinal && !capturesOnly) {
                    val next =
                        addMarkerView(viewPoints[neighbor]!!, MarkerType.NEXT_MOVE, currentPlayer)
                    if (getSnapshots() != null) {
                        // For a slide, the suggested target is index 1 of the first suggestion.
                        if (neighbor == getSnapshots()!![0][1]) {
                            viewPoints[neighbor]!!.animateHintView(next)
                        }
                    }

                } else if (positionStatus[neighbor] == currentPlayer.opponentPlayer().ordinal) {
                    val move = findCaptureMove(currentPlayer, point, neighbor)
                    if (move != null) {
                        val next =
                            addMarkerView(viewPoints[move[2]]!!, MarkerType.NEXT_MOVE, currentPlayer)
                        if (getSnapshots() != null) {
                            // For a capture, the suggested landing is the last entry of the first
                            // suggestion.
                            if (move[2] == getSnapshots()!![0].last()) {
                                viewPoints[move[2]]!!.animateHintView(next)
                            }
                        }
                    }
                }
            }
        }
    }

    fun setViewPoints(g: Array<Point?>) {
        viewPoints = g
    }

    override fun getOwnerAt(row: Int): Int {
        // Counts how many captures in a row are forced from row. It plays on a copy of the board
        // and stops when there is no capture or more than one choice. Example: one capture from
        // row, then one from its landing, then two choices gives 2.
        var chainLength = 0
        val posBackup = positionStatus.copyOf()
        var currentRow = row
        while (true) {
            val jumps = strategy.jumpsOf(currentRow)

            val paths = ArrayList<IntArray>()
            jumps.forEach { jump ->
                if (posBackup[jump[1]] == Player.NONE.ordinal) {
                    if (posBackup[jump[0]] == currentPlayer.opponentPlayer().ordinal) {
                        paths.add(intArrayOf(currentRow, jump[0], jump[1]))
                    }
                }
            }

            if (paths.size != 1) break
            chainLength++
            posBackup[paths[0][0]] = Player.NONE.ordinal
            // Each step clears one opponent bead from the copy, so the loop runs at most as many
            // times as there are opponent beads.
            posBackup[paths[0][1]] = Player.NONE.ordinal
            // In the first step row itself has just been emptied, so the landing gets
            // currentPlayer.
            posBackup[paths[0][2]] =
                if (posBackup[row] == Player.NONE.ordinal) currentPlayer.ordinal
                else posBackup[row]
            currentRow = paths[0][2]

        }
        return chainLength
    }

    override fun getRow(point: Int): IntArray? {
        // Returns the single capture open from the point, or null when there is none or more than
        // one.
        val jumps = strategy.jumpsOf(point)
        var move: IntArray? = null
        var moveCount = 0
        jumps.forEach { jump ->
            if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                if (positionStatus[jump[0]] == currentPlayer.opponentPlayer().ordinal) {
                    moveCount++
                    if (moveCount > 1) return null
                    move = intArrayOf(point, jump[0], jump[1])
                }
            }
        }
        return move
    }

    override fun createLine(src: Int, dst: Int): LineView {
        // Adds a move line in the current player's colour to the line container and marks dst as
        // the next move; clearBoard removes all lines again.
        val line = LineView(
            activity, getPoint(src), getPoint(dst),
            boardTheme.moveLineColor(currentPlayer)
        )
        rootView.lineContainer.addView(line)
        addMarkerView(getPoint(dst), MarkerType.NEXT_MOVE, currentPlayer)
        return line
    }

    override fun placeBead(player: Player, point: Int) {
        // Only draws a NEXT_MOVE marker for the player; the board array is not changed.
        addMarkerView(getPoint(point), MarkerType.NEXT_MOVE, player)
    }

    override fun getRound(): Int {
        return gameMode
    }

    override fun getIndex(a: Int, b: Int): Int {
        // Returns the index of the board point nearest to (a, b) by squared distance. Starting the
        // bound at 32768 means that when every point is more than about 181 units away, the result
        // is -1. Every entry of viewPoints must be non-null here.
        var best = -1
        var smallestDist = 32768.0f
        // Nearest board point to the given coordinates, within the initial distance bound
        for (i in viewPoints.indices) {
            val dx = abs(viewPoints[i]!!.x - a)
            val dy = abs(viewPoints[i]!!.y - b)

            val dist = dx * dx + dy * dy
            // Because the test is >=, a later point at the same distance replaces an earlier one.
            if (smallestDist >= dist) {
                smallestDist = dist
                best = i
            }
        }
        return best
    }

    override fun getBeadStates(): IntArray {
        // Returns the live board array itself, so changes made by the caller change the game.
        return positionStatus

    }

    override fun isPaused():
            Boolean {
        // Only an online game can return true. That needs a profile whose sv is at least 25,
        // player one to move, at least RemoteConfigHelper.drawMoveCountNew slides since the last
        // capture, and player one's bead count not below player two's.
        when (gameMode) {
            2, 1 -> {
                return false
            }

            3 ->
                if (getProfile() != null && getProfile()!!.sv >= 25) {
                    if (currentPlayer == Player.PLAYER_ONE) {
                        return stalemateCounter >= RemoteConfigHelper.drawMoveCountNew && score >= undoCount
                    }
                }


        }
        return false
    }

    override fun clearBoard() {
        // Removes the hint markers on every point and all move lines; the bead views stay.
        viewPoints.forEach { point ->
            point!!.removeHintView(rootView.boardView)
        }
        rootView.lineContainer.removeAllViews()
    }

    override fun getWinner(): Player {
        // Returns firstPlayer, the side that startGame put first to move.
        return firstPlayer
    }

    override fun getBestMoveFor(player: Player): PlayerMove? {
        if (moveHistory.size > 0) {
            // Removes the last move; it is returned only if it belongs to the given player
            val move = moveHistory.removeAt(moveHistory.lastIndex)
            if (move.player == player) {
                return move
            }
        }
        return null
    }

    override fun getFirstPlayer(): Player {
        // Returns the side to move now.
        return currentPlayer
    }

    override fun getBeadHeight(): Float {
        return spacing
    }

    /**
     * Local games record PLAYER_ONE_LEFT unless already finished. Online games do so only while
     * still in progress.
     */
    override fun quitGame() {
        when (gameMode) {
            1, 2 -> {
                if (!gameResult.isGameFinished()) {
                    gameResult = GameResult.PLAYER_ONE_LEFT
                    finishGame()
                }
            }

            3 -> {
                if (gameResult == GameResult.IN_PROCESS) {
                    gameResult = GameResult.PLAYER_ONE_LEFT
                    finishGame()
                }
            }
        }
    }

    override fun getLine(src: Int, dst: Int): IntArray? {
        // Finds the capture from src that lands on dst and returns [src, jumped, dst]. The result
        // is null unless a jump lands there over an opponent bead onto an empty point.
        val jumps = strategy.jumpsOf(src)

        val move = IntArray(3)
        for (i in 0..2) {
            move[i] = -1
        }

        jumps.forEach { jump ->
            if (dst == jump[1]) {
                if (positionStatus[jump[1]] == Player.NONE.ordinal) {
                    if (positionStatus[jump[0]] == currentPlayer.opponentPlayer().ordinal) {
                        move[0] = src
                        move[1] = jump[0]
                        move[2] = dst
                        return move
                    }
                }
            }
        }
        return null
    }

    override fun getTitle(): String {
        return statusText
    }

    override fun startGame() {
        // Starts only a game that has no result yet; a restored game keeps the player and timer
        // that restoreGame set.
        if (gameResult == GameResult.NONE) {
            gameResult = GameResult.IN_PROCESS
            currentPlayer = firstPlayer
            startTime = DateUtils2.currentTimeMillis()
        }
    }

    override fun isGameOver(): Boolean {
        // True once moveHistory holds more than one turn.
        return moveHistory.size > 1
    }

    override fun getMoveNumber(): Int {
        // Returns score, which is player one's bead count.
        return score
    }

    override fun refresh() {
        // Ends an online game still in progress as a draw; does nothing otherwise.
        if (gameMode == 3 && gameResult == GameResult.IN_PROCESS) {
            gameResult = GameResult.DRAW
            finishGame()
        }
    }

    override fun canMove(src: Int, dst: Int): Boolean {
        // Checks whether src would have a capture if dst were empty. dst is cleared for the
        // isValid test and its value is put back, so the board ends as it was.
        val p = positionStatus[dst]
        positionStatus[dst] = Player.NONE.ordinal
        val valid = isValid(src)
        positionStatus[dst] = p
        return valid
    }

    override fun selectBead(i: Int) {
        // Removes the bead view at point i; the board array is not changed.
        getPoint(i).removeBead(rootView.boardView)
    }

    override fun hideHint() {
        // Clears every view on the board view, markers included, and redraws the beads of the
        // review board.
        rootView.boardView.removeAllViews()
        drawBeads(reviewPositionStatus)
    }

    /**
     * The elapsed time here grows by whole seconds since startTime, as in finishGame.
     */
    override fun showHint() {
        // A finished game is saved to history; an unfinished one is saved as paused.
        elapsedTime += (DateUtils2.currentTimeMillis() - startTime) / 1000
        startTime = DateUtils2.currentTimeMillis()
        if ( gameResult.isGameFinished()) {
            // The save time comes from the server clock and also goes into the save name.
            val time = SelriVioSDK.getInstance().serverTime()
            val saveTitle = buildSaveName(time)
            val game = SavedGame(
                0,
                saveTitle,
                variant,
                gameMode,
                GameData(
                    positionStatus,
                    moveHistory,
                    gameResult,
                    elapsedTime
                ),
                time,
                getProfile()?.buildPlayerInfo()
            )
            GameStorage.saveGame(null, game)
            UserClient.updateServerTime()
        } else {
            val gameData = GameData(
                positionStatus,
                moveHistory,
                gameResult,
                elapsedTime
            )
            // Paused games are stored per mode through the variant; finishGame deletes this save
            // when a game ends in modes 1 and 2.
            variant.savePausedGame(gameMode, gameData)
        }

    }

    fun getActivity(): Activity {
        return activity
    }

}
