/*
 * Shows a stored game on a board that cannot be played. onCreate loads the saved game and sets the
 * images; handleBoardClick builds the board once its container has a height. Back presses and the
 * leave button both call startGameWithLevel with beatLevel2, which requests the finish flow.
 */
package com.selrivio.daldevan.view.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.analytics.AnalyticsLogger
import app.feedback.ErrorLogger
import app.game.GameBoard
import app.iap.StoreFacade
import app.prefs.GameStorage
import app.resources.ResIdsThree
import app.resources.StringIds
import app.ui.ClickAnimator
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.SavedGame

class SavedGameReviewActivity : BaseGamePlayActivity() {

    private var savedGame: SavedGame? = null
    private var playerInfo: PlayerInfo? = null
    /**
     * This is only a default until onCreate copies the saved game's mode; the values 1, 2 and 3
     * pick the icon, message and status branches.
     */
    private var gameMode: Int = 1

    override fun refreshData() {
        StoreFacade.updateBoosterPrices(
            this,
            binding.tvHint,
            binding.tvUndo
        )
    }

    /**
     * Moves are dropped and touches are reported as unhandled, so the review board cannot be
     * played.
     */
    override fun onMoveApplied(move: IntArray) {}

    override fun handleBoardTouch(event: MotionEvent) = false

    override fun handleBoardClick() {
        // retryLayout calls back into this method, so the 50 ms retry repeats until the
        // container's height is positive.
        if (binding.boardContainer.height <= 0) {
            // Board not measured yet; try again shortly
            binding.boardContainer.postDelayed({ retryLayout(this) }, 50)
            return
        }
        // The starting player is taken from the first recorded move, so an empty moveHistory
        // throws here.
        game =
            GameBoard.create(
                gameMode, savedGame!!.gameVariant, this,
                binding, savedGame!!.gameData.moveHistory[0].player, savedGame!!.gameData, boardTheme
            )
        // A finished game is restored without beads: the review board (the start position) is drawn.
        game!!.hideHint()
        if (gameMode == 2) {
            game!!.showMessage(resources.getString(StringIds.reviewMessageModeTwo))
        } else {
            game!!.showMessage(resources.getString(StringIds.reviewMessageDefault))
        }
        // Mode 1 shows a fixed label, mode 3 the opponent's name and any other mode the default
        // opponent name.
        if (gameMode == 1) {
            game!!.showStatus(resources.getString(StringIds.statusModeOne))
        } else if (gameMode == 3) {
            // Mode 3 requires a non-null opponentInfo; a null or blank name falls back to the
            // default string.
            val name = if (savedGame!!.opponentInfo!!.playerName.isNullOrBlank())
                getString(StringIds.opponentNameDefault)
            else
                savedGame!!.opponentInfo!!.playerName
            game!!.showStatus(name)
        } else {
            game!!.showStatus(resources.getString(StringIds.opponentNameDefault))
        }
        updateScoreLabels()
        setupBoardUi()
    }

    companion object {
        /**
         * This is the key the caller uses for the saved game's id; getGameIdExtra exposes it for
         * building the intent.
         */
        private const val GAME_ID_EXTRA = "EXTRA_GAME_ID"

        fun getGameIdExtra(): String = GAME_ID_EXTRA

        private fun retryLayout(activity: SavedGameReviewActivity) {
            activity.handleBoardClick()
        }

        private fun onLeaveClicked(activity: SavedGameReviewActivity, view: View) {
            ClickAnimator.playClickAnimation(
                activity.binding.ivLeaveGame,
                activity,
                object : Callback {
                    override fun call(vararg params: Any?) {
                        activity.startGameWithLevel(activity.beatLevel2)
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as id 0. If no saved game loads, the activity finishes and return
        // skips the rest of setup.
        savedGame = GameStorage.loadSavedGame(intent.getIntExtra(GAME_ID_EXTRA, 0)) ?: run {
            finish()
            return
        }
        gameMode = savedGame!!.gameMode
        AnalyticsLogger.logScreen("SavedGameReviewActivity")
        binding.ivLeaveGame.setOnClickListener { onLeaveClicked(this, it) }
        binding.gameplayActionsRow.setVisibility(View.INVISIBLE)
        binding.gameplayStatusView.setVisibility(View.INVISIBLE)
        binding.gameplayOptionsView.setVisibility(View.INVISIBLE)
        if (gameMode == 1) {
            binding.ivOpponent.setImageDrawable(resources.getDrawable(ResIdsThree.opponentIconModeOne))
        } else if (gameMode == 3) {
            // Both images load only in mode 3. The local player's info comes from the default game
            // variant and must be non-null.
            playerInfo = UserClient.getPlayerInfo(SelriVioSDK.getInstance().client.defaultGameVariant())
            SelriVioSDK.getInstance().setPlayerImage(
                this,
                savedGame!!.opponentInfo!!,
                binding.ivOpponent, true
            )
            SelriVioSDK.getInstance()
                .setPlayerImage(this, playerInfo!!, binding.ivPlayer, true)
        }
    }

    override fun onBackPressed() {
        // Back presses are ignored while the ad loader view is showing.
        if (isShowingAdLoaderView()) return
        startGameWithLevel(beatLevel2)
    }

    override fun onFinishFlowComplete() {}

    override fun onSignInSucceeded() {}

    /**
     * beatLevel1 closes the activity, and beatLevel2 requests the finish flow with beatLevel1 as
     * the next level. Any other value does nothing, and exceptions are logged rather than
     * rethrown.
     */
    override fun startGameWithLevel(i: Int) {
        try {
            if (i == beatLevel1) {
                clearKeepScreenOn()
                finish()
                return
            }
            if (i == beatLevel2) {
                requestGameFinish("AGF_R", beatLevel1)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(SavedGameReviewActivity::class.java.simpleName, e)
        }
    }
}
