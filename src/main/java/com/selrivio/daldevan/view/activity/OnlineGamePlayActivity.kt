package com.selrivio.daldevan.view.activity

import ai.MinimaxPlayer
import android.os.Bundle
import android.text.format.DateUtils
import app.game.BoardGameController
import app.resources.StringIds
import app.ui.show
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.Callback
import com.selrivio.inappmarket.databinding.WarningPopupLayoutBinding
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.PopupViewUtils
import app.game.firstPlayer
import app.game.name
import app.game.result
import com.google.gson.Gson
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.OnlineGameData
import com.selrivio.daldevan.model.OnlineGameDataV2
import com.selrivio.daldevan.model.Player
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerInterface
import com.selrivio.sdk.entity.EmojiChat
import com.selrivio.sdk.entity.SDKGameResultMethod
import databinding.ResultPopupBinding

/**
 * Online match (game mode 3) on the room in the match_room_id extra. This device is always player
 * one at the bottom; the opponent's moves arrive in its own point numbers and are turned by 180
 * degrees (mirrorIndex). Each committed turn is sent as OnlineGameDataV2 JSON.
 */
class OnlineGamePlayActivity : MultiPlayerGamePlayActivity(), GamePlayCallback {

    override val gameMode = 3
    var gamePlayManager: GamePlayManagerInterface? = null
    var onlineGameData: OnlineGameData? = null
    var startPopupShown = false
    var showDrawPopup = false
    var drawAskCount = 0
    var botTakeover = false
    var moveCounter = 0
    var sentMoveCount = 0
    private var opponentIsReady = false
    private var bot: MinimaxPlayer? = null

    /** The automatic draw is open (see GameBoard.isPaused), so asking for one is not needed. */
    val autoDrawPending: Boolean get() = game?.isPaused() == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gamePlayManager = SelriVioSDK.getInstance().multiplayerClient(this)
            .startGame(intent.getStringExtra("match_room_id"), this)
        if (gamePlayManager == null) finish()
        binding.ivChat.setOnClickListener { gamePlayManager?.openChat(binding.popupView) }
        binding.ivEmojiChat.setOnClickListener { gamePlayManager?.openChat(binding.popupView) }
        binding.ivDraw.setOnClickListener { AskDrawCallback(this).call() }
    }

    /**
     * Two-choice popup (warning_popup_layout) in popupView; a null text keeps the layout's own.
     * The callbacks close it themselves.
     */
    fun showChoicePopup(title: String?, message: String?, proceed: String?, cancel: String?, onProceed: Callback, onCancel: Callback) {
        hidePopup(false)
        val pb = WarningPopupLayoutBinding.inflate(layoutInflater, binding.popupView, false)
        title?.let { pb.tvWarningTitle.text = it }
        message?.let { pb.tvWarningMessage.text = it }
        proceed?.let { pb.btnProceed.text = it }
        cancel?.let { pb.btnCancel.text = it }
        pb.btnProceed.setOnClickListener { onProceed.call() }
        pb.btnCancel.setOnClickListener { onCancel.call() }
        PopupViewUtils.showPopupView(binding.popupView, pb.root)
    }

    override fun savedState() = null

    // The player who won the toss moves first.
    override fun startingPlayer() = if (gamePlayManager?.isTossWon() != false) Player.PLAYER_ONE else Player.PLAYER_TWO

    override fun handleBoardClick() {
        super.handleBoardClick()
        game?.setOpponent(gamePlayManager?.opponentInfo())
    }

    override fun startNewGame() {
        if (opponentIsReady && game != null) super.startNewGame()
    }

    override fun nextTurn() {
        val g = game!!
        // My turn has just been committed: send it.
        val mine = g.pickMove(Player.PLAYER_ONE)
        if (g.firstPlayer == Player.PLAYER_TWO && mine != null) {
            handleGameData(OnlineGameData().apply { moves = mine.moves })
        }
        super.nextTurn()
        if (g.result.isGameFinished()) {
            gamePlayManager?.setGameFinished(true)
        } else if (g.firstPlayer == Player.PLAYER_ONE && autoDrawPending && !showDrawPopup) {
            // The automatic draw has opened: draw now, or play on (asked once; AskDrawCallback
            // clears the flag, so a press on the draw button asks again on the next turn).
            showDrawPopup = true
            inputLocked = true
            showChoicePopup(getString(StringIds.drawText), null, getString(StringIds.drawText), null,
                DrawClickCallback(this, true), DrawPopupPlayCallback(this, true))
        } else if (g.firstPlayer == Player.PLAYER_TWO) {
            inputLocked = true
            if (botTakeover) requestBotMove() else onlineGameData?.let { applyReceived(it) }
        }
    }

    /** Sends game data (a turn's moves or an agreed draw) to the opponent. */
    fun handleGameData(data: OnlineGameData) {
        gamePlayManager?.sendMove(Gson().toJson(data.buildMoveDataV2()))
        sentMoveCount++
    }

    private fun applyReceived(data: OnlineGameData) {
        val g = game ?: return
        onlineGameData = null
        if (data.isDraw) {
            g.refresh()
            gamePlayManager?.setGameFinished(true)
            onGameFinish("BGF_O")
            return
        }
        val steps = data.moves.map { m -> IntArray(m.size) { g.strategy.mirrorIndex(m[it], 30) } }
        if (steps.isNotEmpty()) playSteps(steps)
    }

    fun requestBotMove() {
        val g = game ?: return
        if (g.result != GameResult.IN_PROCESS || g.firstPlayer != Player.PLAYER_TWO) return
        val ai = bot ?: MinimaxPlayer(g.strategy).also { bot = it }
        ai.chooseMove(Player.PLAYER_TWO, 2, g.score, g.undoCount, g.getBeadStates().copyOf())
            ?.let { playSteps(it.toList()) }
    }

    /** Asks to confirm the draw offer: yes sends it (AskDrawYesCallback), no only closes. */
    fun askDraw() = showChoicePopup(getString(StringIds.drawText), null, null, null,
        AskDrawYesCallback(this), DrawPopupNoCallback(this))

    fun resetForPlayerOne() {
        inputLocked = false
    }

    fun resetForPlayerTwo() {
        inputLocked = true
    }

    /** Claims the win after the opponent left. */
    fun endGame() {
        game!!.clearSelection()
        gamePlayManager?.setGameFinished(true)
        onGameFinish("BGF_O")
    }

    /** Plays the game out against the computer after the opponent left. */
    fun forfeit() {
        botTakeover = true
        requestBotMove()
    }

    override fun saveGame(rb: ResultPopupBinding) = SaveGameCallback(this).call()

    override fun onBackPressed() {
        if (isShowingAdLoaderView()) return
        // Leaving a game in progress is confirmed first; it then counts as a loss.
        if (game?.result == GameResult.IN_PROCESS) {
            showChoicePopup(null, null, null, null, QuitGameCallback(this), DismissPopupCallback(this))
        } else {
            startGameWithLevel(beatLevel2)
        }
    }

    override fun startGameWithLevel(level: Int) {
        // beatLevel3 (play again) and beatLevel8 (new game) look for a new quick match.
        if (level == beatLevel3 || level == beatLevel8) {
            startActivity(SelriVioSDK.getInstance().multiplayerClient(this).getOnlineQuickMatchIntent(gameVariant.id()))
            finish()
        } else {
            super.startGameWithLevel(level)
        }
    }

    override fun onStart() {
        super.onStart()
        gamePlayManager?.onStart()
    }

    override fun onStop() {
        gamePlayManager?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        gamePlayManager?.onDestroy()
        super.onDestroy()
    }

    // ── GamePlayCallback ──────────────────────────────────────────────────────

    override fun opponentReady() {
        opponentIsReady = true
        startNewGame()
    }

    override fun onMoveReceived(message: String) {
        moveCounter++
        onlineGameData = Gson().fromJson(message, OnlineGameDataV2::class.java).buildMoveData()
        val g = game ?: return
        // An agreed draw (the opponent accepted my offer) may come while I am to move.
        if (g.result == GameResult.IN_PROCESS && (g.firstPlayer == Player.PLAYER_TWO || onlineGameData!!.isDraw)) {
            applyReceived(onlineGameData!!)
        }
    }

    /**
     * A player well ahead (isOpponentLeftPopupNeeded) chooses between claiming the win and
     * finishing the game against the computer; otherwise the win is claimed at once.
     */
    override fun opponentLeft() {
        val g = game ?: return
        if (g.result != GameResult.IN_PROCESS || botTakeover) return
        if ((g as? BoardGameController)?.isOpponentLeftPopupNeeded() == true) {
            val close: (() -> Unit) -> Unit = { action -> hidePopup(); action() }
            showChoicePopup(getString(StringIds.playerTwoLeft), null, getString(StringIds.winText),
                getString(StringIds.gameModeLabelOne),
                OpponentLeftClaimWinCallback(close, this), OpponentLeftFinishVsBotCallback(close, this))
        } else {
            endGame()
        }
    }

    override fun onNetworkLost() {
        game?.reset()
        gamePlayManager?.setGameFinished(true)
        if (game?.result?.isGameFinished() == true) onGameFinish("BGF_O")
    }

    override fun onError() = onNetworkLost()

    override fun quitGame() {
        game?.quitGame()
        gamePlayManager?.setGameFinished(true)
        if (game?.result?.isGameFinished() == true) onGameFinish("BGF_O")
    }

    override fun onTimeout() {
        gamePlayManager?.leaveGame()
        quitGame()
    }

    // The opponent's draw offer waits for the player's answer: accept or decline.
    override fun onDrawRequestReceived(method: SDKGameResultMethod) {
        if (game?.result != GameResult.IN_PROCESS) return
        showChoicePopup(getString(StringIds.drawText), null, getString(R.string.sdk_accept), getString(R.string.sdk_decline),
            AcceptDrawCallback(this), DeclineDrawCallback(this))
    }

    override fun onDrawRequestDeclined() {
        show(this, binding.toastAnchor, GameToast.Type.WARNING, getString(R.string.sdk_decline), getString(StringIds.drawText))
    }

    override fun onMoveSent() {}

    // Chat and emoji: a pick in the emoji popup is sent as its description, which the
    // receiving side turns back into an EmojiChat.
    override fun onEmojiSent(emoji: EmojiChat) {
        gamePlayManager?.sendChatMessage(emoji.description())
    }

    override fun onEmojiReceived(emojiChat: EmojiChat) {
        show(this, binding.toastAnchor, GameToast.Type.INFO, emojiChat.chat())
    }

    override fun onChatMessageReceived(message: String) {
        show(this, binding.toastAnchor, GameToast.Type.INFO, message)
    }

    // The move clock of the side to move, in the status text.
    override fun onTick(millisUntilFinished: Long) {
        val g = game ?: return
        g.showStatus(DateUtils.formatElapsedTime(millisUntilFinished / 1000))
        binding.tvName.text = g.name
    }
}
