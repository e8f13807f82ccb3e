/*
 * Runs the shared board screen of a two-player bead game. It themes the board and animates plain
 * moves, capture chains and their reversal through the GameBoard that subclasses assign to game.
 * Subclasses supply level start, input handling and post-move hooks through the abstract methods,
 * while this class shows ads around game start, game finish, undo and hint. beatCount is shared
 * state: playMove resets it and animateBeat raises it, so effects grow along a chain. onCreate
 * must run applyTheme before selectedTheme is read, game must be set before any board method runs,
 * and finishPending survives recreation through the saved Bundle.
 */
package com.selrivio.daldevan.view.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import app.ads2.AdSpot
import analytics.AnalyticsLogger
import app.game.GameBoard
import databinding.ActionPopupBinding
import app.databinding.BoardLayout
import databinding.ResultPopupBinding
import db.NativeAdViewHolder
import app.prefs.PrefsStore
import res.DrawableIds
import app.resources.StringIds
import app.iap.StoreFacade
import app.ui.BeatEffects
import app.ui.ClickAnimator
import app.ui.AppRatePopup
import app.feedback.ErrorLogger
import app.feedback.FeedbackPlayer

import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMDataRefreshCallback
import com.selrivio.inappmarket.ui.network.NetworkManager
import com.selrivio.inappmarket.ui.network.NoNetworkPopupView
import com.selrivio.daldevan.common.remoteconfig.RemoteConfigHelper
import com.selrivio.daldevan.model.Player
import com.selrivio.daldevan.model.Point
import com.selrivio.daldevan.model.SoundType
import com.selrivio.daldevan.model.product.BoardTheme
import com.selrivio.daldevan.view.Theme
import app.game.*

abstract class BaseGamePlayActivity : BaseActivity(), IAMDataRefreshCallback {

    // Hooks each concrete screen supplies. requestGameFinish calls startGameWithLevel, and
    // onGameFinish calls onFinishFlowComplete when no ad is shown. onDataRefreshed calls
    // refreshData, handleBoardClick runs 100 ms after onCreate, the board's touch listener calls
    // handleBoardTouch, and onMoveApplied runs after playMove's animation ends.
    abstract fun startGameWithLevel(level: Int)
    abstract fun onFinishFlowComplete()
    abstract fun refreshData()
    abstract fun handleBoardClick()
    abstract fun handleBoardTouch(event: MotionEvent): Boolean
    abstract fun onMoveApplied(move: IntArray)

    // Kind of reward request held in pendingRequestType while the watch-ad prompt from
    // requestUndoOrHint is open; each value maps to its own no-network action type and ad
    // placement name.
    enum class RequestType {
        UNDO,
        HINT
    }

    // Set by requestUndoOrHint just before the watch-ad prompt is shown; it is null until the
    // first request and is not cleared in this class.
    var pendingRequestType: RequestType? = null
    // True only when onCreate finds the restart key in a saved Bundle. onSaveInstanceState always
    // writes that key, so every recreated instance sees true, and showStartAdIfNeeded then skips
    // the start ad.
    var restarted = false
        private set
    // When true, requestGameFinish and onGameFinish skip the interstitial entirely; onCreate
    // resets it to false on a fresh start.
    private var adsDisabled = false
    // Set to true whenever the finish flow reaches onFinishFlowComplete without an ad. It is saved
    // in onSaveInstanceState, so if the finish flow already ran, a recreated instance finishes at
    // once instead of rebuilding the board.
    private var finishPending = false

    // Resolved once per activity instance, so a board theme changed elsewhere shows only after the
    // screen is created again.
    val boardTheme: BoardTheme = BoardTheme.selectedBoard()
    lateinit var binding: BoardLayout
    // Assigned outside this class; every board and animation method dereferences it with !!, so
    // none of them may run before it is set.
    var game: GameBoard? = null

    var moveIndex = 0

    // Position of the current capture within a chain. playMove resets it to 0 and each animateBeat
    // call adds one, so the first capture after a move is 1 and the next is 2. playBeat does not
    // reset it.
    var beatCount = 0
    val beatLevel1 = 1
    val beatLevel2 = 2
    val beatLevel3 = 3
    val beatLevel4 = 4
    val beatLevel5 = 5
    val beatLevel6 = 6
    val beatLevel7 = 7
    val beatLevel8 = 8
    val beatLevel9 = 9

    // Level passed to requestGameFinish, kept so the delayed callback can start that level when no
    // interstitial is shown; -1 until the first call.
    var pendingCount = -1
        private set

    // Created by setupPopupBackground in onCreate; loadNativeAd reads it with !! and onDestroy
    // clears its app icon.
    private var adPopupBinding: ActionPopupBinding? = null

    val adPopupBindingValue: ActionPopupBinding?
        get() = adPopupBinding

    // Set to false by showGameResultLayout and to true by hideGameResultLayout.
    var popupShown = false
        private set
    var inputLocked = false
    // Cleared by updatePlayerViews each time the player panel is redrawn.
    var refreshPending = false

    // Assigned in applyTheme. setupBoardUi reads it, so calling setupBoardUi before onCreate has
    // run applyTheme throws UninitializedPropertyAccessException.
    lateinit var selectedTheme: Theme

    // Inflates the ad popup binding and gives its two layers the board theme's popup drawables.
    // The binding is only inflated here, not attached to the window; loadNativeAd later fills its
    // ad views.
    fun setupPopupBackground() {
        adPopupBinding = ActionPopupBinding.inflate(layoutInflater)

        adPopupBinding!!.apply {
            popupBackgroundView.background = resources.getDrawable(boardTheme.popupBG())
            popupForegroundView.background = resources.getDrawable(boardTheme.popupFG())
        }
    }

    // Prepares the move navigation row. It refreshes the board, themes both arrows and the
    // progress text, hides both arrows, then lets updatePlayerViews show whichever apply. Each
    // arrow click first plays ClickAnimator's press animation and runs its action through the
    // callback object.
    fun setupBoardUi() {
        game!!.refresh()
        binding.moveNavigationView.isVisible = true
        binding.ivPrevMove.setImageDrawable(resources.getDrawable(selectedTheme.prevMoveIcon()))
        binding.ivNextMove.setImageDrawable(resources.getDrawable(selectedTheme.nextMoveIcon()))
        binding.tvMoveProgress.setTextColor(resources.getColor(selectedTheme.moveTextColor()))

        // Both arrows start hidden, so updatePlayerViews decides their state from the current game
        // rather than from the layout defaults.
        binding.ivPrevMove.isInvisible = true
        binding.ivNextMove.isInvisible = true

        updatePlayerViews()

        binding.ivPrevMove.setOnClickListener {
            ClickAnimator.playClickAnimation(
                binding.ivPrevMove,
                this,
                PrevMoveClickCallback(this)
            )
        }

        binding.ivNextMove.setOnClickListener {
            ClickAnimator.playClickAnimation(
                binding.ivNextMove,
                this,
                NextMoveClickCallback(this)
            )
        }
    }

    // Syncs the navigation arrows and the player panel with game. The previous arrow shows only
    // while bestMove is non-null, and the next arrow only while hint is non-null.
    private fun updatePlayerViews() {
        binding.ivPrevMove.isInvisible = game!!.bestMove == null
        binding.ivNextMove.isInvisible = game!!.hint == null
        // each arrow's word (its frame in board_layout) comes and goes with the arrow
        (binding.ivPrevMove.parent as View).isInvisible = binding.ivPrevMove.isInvisible
        (binding.ivNextMove.parent as View).isInvisible = binding.ivNextMove.isInvisible

        // Only the player to move gets the coloured icon background and border; the other gets the
        // disabled variants. Any value other than PLAYER_ONE falls to the else branch and marks
        // player two active.
        val currentPlayer = game!!.currentPlayer
        if (currentPlayer == Player.PLAYER_ONE) {
            binding.playerOneIcon.background =
                resources.getDrawable(boardTheme.playerIconBG(Player.PLAYER_ONE))
            binding.playerTwoIcon.background = resources.getDrawable(boardTheme.playerIconBGDisabled())

            binding.playerOneBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorder(Player.PLAYER_ONE)))
            binding.playerTwoBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorderDisbaled()))
        } else {
            binding.playerOneIcon.background = resources.getDrawable(boardTheme.playerIconBGDisabled())
            binding.playerTwoIcon.background =
                resources.getDrawable(boardTheme.playerIconBG(Player.PLAYER_TWO))

            binding.playerOneBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorderDisbaled()))
            binding.playerTwoBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorder(Player.PLAYER_TWO)))
        }
        // Shows level over moveCount; level 3 and moveCount 10 give "3 / 10".
        binding.tvMoveProgress.text = "${game!!.level} / ${game!!.moveCount}"
        refreshPending = false
    }

    // Applies the current board theme to every static board control and starts both players in the
    // disabled look; updatePlayerViews later marks the active one. It also stores Theme.current()
    // in selectedTheme for the navigation row.
    private fun applyTheme() {
        selectedTheme = Theme.current()

        binding.apply {
            gameLayout.background = resources.getDrawable(boardTheme.boardBG())
            playerOneIcon.background = resources.getDrawable(boardTheme.playerIconBGDisabled())
            playerTwoIcon.background = resources.getDrawable(boardTheme.playerIconBGDisabled())

            roundedPanelOne.background = resources.getDrawable(boardTheme.primaryRoundedBG())
            roundedPanelTwo.background = resources.getDrawable(boardTheme.primaryRoundedBG())

            playerTwoBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorderDisbaled()))
            playerOneBorder.setImageDrawable(resources.getDrawable(boardTheme.playerViewBorderDisbaled()))

            ivBack.setImageDrawable(resources.getDrawable(boardTheme.backIcon()))
            ivRestart.setImageDrawable(resources.getDrawable(boardTheme.restartIcon()))
            ivDraw.setImageDrawable(resources.getDrawable(boardTheme.drawIcon()))

            ivChat.setImageDrawable(resources.getDrawable(boardTheme.chatIcon()))
            ivEmojiChat.setImageDrawable(resources.getDrawable(boardTheme.emojiChatIcon()))

            ivUndo.setImageDrawable(resources.getDrawable(boardTheme.undoIcon()))
            ivHint.setImageDrawable(resources.getDrawable(boardTheme.hintIcon()))
        }
    }

    // Starts the next level, optionally behind a game-finish interstitial. With ads disabled the
    // level starts at once. Otherwise the loader shows and, 500 ms later, availability is checked
    // again because it can change during the wait. If no ad can be shown, the loader is hidden and
    // pendingCount is used. The in-app review client is initialised after the check on either
    // branch.
    fun requestGameFinish(source: String, count: Int) {
        pendingCount = count

        if (adsDisabled) {
            startGameWithLevel(count)
            return
        }

        showAdLoaderView("Interstitial")
        adLoaderView().postDelayed({
            if (adManager.canShowInterstitial(AdSpot.GAME_FINISH)) {
                adManager.setInterstitialListener(
                    GameFinishAdListener(this)
                )
                adManager.showInterstitialAd(this, AdSpot.GAME_FINISH, source)
            } else {
                hideAdLoaderView("Interstitial")
                startGameWithLevel(pendingCount)
            }
            SelriVioSDK.getInstance().inAppReviewClient().init()
        }, 500L)
    }

    // Runs the end-of-game flow. It tries an interstitial only when ads are enabled, the
    // remote-config flag isAdBeforeResultExp is on and an ad can be shown. Every path that skips
    // the ad sets finishPending before calling onFinishFlowComplete. When the ad is shown,
    // finishPending is not set here and FinishAdThenExitListener takes over.
    fun onGameFinish(source: String) {
        if (adsDisabled) {
            finishPending = true
            onFinishFlowComplete()
            return
        }
        val adEnabled = RemoteConfigHelper.isAdBeforeResultExp
        if (!adEnabled || !adManager.canShowInterstitial(AdSpot.GAME_FINISH)) {
            finishPending = true
            onFinishFlowComplete()
            return
        }

        showAdLoaderView("Interstitial")
        // The 500 ms pause lets the loader appear before the ad; availability is checked again
        // afterwards because the earlier check may be stale.
        adLoaderView().postDelayed({
            if (adManager.canShowInterstitial(AdSpot.GAME_FINISH)) {
                adManager.setInterstitialListener(FinishAdThenExitListener(this))
                adManager.showInterstitialAd(this, AdSpot.GAME_FINISH, source)
            } else {
                finishPending = true
                hideAdLoaderView("Interstitial")
                onFinishFlowComplete()
            }
        }, 500L)
    }

    // Shows a game-start interstitial only on a first creation launched with the
    // from_difficulty_selection extra while an interstitial is already loaded; otherwise onClosed
    // runs at once. The ad follows a 300 ms wait, the loader, then a 900 ms wait. Each wait ends
    // with a check for a finishing or destroyed activity; if it is going away, neither the ad nor
    // onClosed runs.
    fun showStartAdIfNeeded(source: String, onClosed: () -> Unit) {
        if (!restarted && intent.getBooleanExtra("from_difficulty_selection", false) &&
            adManager.isInterstitialLoaded()
        ) {
            adLoaderView().postDelayed({
                if (!isFinishing && !isDestroyed) {
                    showAdLoaderView("Interstitial")
                    adLoaderView().postDelayed({
                        if (!isFinishing && !isDestroyed) {
                            val listener = StartAdListener(this, onClosed)
                            if (adManager.canShowInterstitial(AdSpot.GAME_START)) {
                                adManager.setInterstitialListener(listener)
                                adManager.showInterstitialAd(
                                    this,
                                    AdSpot.GAME_START,
                                    source
                                )
                            } else {
                                // When the ad can no longer be shown, the listener's close handler
                                // is called directly, so onClosed takes the same path as after a
                                // real ad.
                                listener.onAdClosed()
                            }
                        }
                    }, 900L)
                }
            }, 300L)
        } else {
            onClosed()
        }
    }

    // Hands the popup's nine ad views to the ad manager to fill. Any exception is caught and
    // logged instead of crashing, including the NullPointerException from !! when
    // setupPopupBackground has not run.
    fun loadNativeAd() {
        try {
            adManager.renderNativeAd(
                adPopupBinding!!.nativeAdView, NativeAdViewHolder(
                    adPopupBinding!!.adMedia,
                    adPopupBinding!!.adHeadline,
                    adPopupBinding!!.adCallToAction,
                    adPopupBinding!!.adAppIcon,
                    adPopupBinding!!.adStars,
                    adPopupBinding!!.adAdvertiser,
                    adPopupBinding!!.adBody,
                    adPopupBinding!!.adStore,
                    adPopupBinding!!.adPrice
                )
            )
        } catch (e: Exception) {
            ErrorLogger.logError(BaseGamePlayActivity::class.java.simpleName, e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BoardLayout.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()

        // A null Bundle, or one without the key, gives false.
        restarted =
            savedInstanceState?.takeIf { it.containsKey("extra_activity_restart") }
                ?.getBoolean("extra_activity_restart") ?: false

        // finishPending is read back from the Bundle. adsDisabled is a plain field and is not
        // read from the Bundle; on a recreation it holds whatever the new instance starts with.
        if (restarted) {
            finishPending = savedInstanceState?.getBoolean("extra_finish_pending") ?: false
            // game is read straight after inflation. While it is null, result is null and the
            // branch counts as an unfinished game, so only the loader is hidden.
            val result = game?.baseResult
            if (finishPending || (result != null && result.isGameFinished())) {
                // A finish flow that completed before recreation closes the screen at once, and
                // the return skips theming, ads and the play-count update below. A finished game
                // without that flag reruns the finish flow with source BGF_Re.
                if (finishPending) {
                    clearKeepScreenOn()
                    finish()
                    return
                } else {
                    onGameFinish("BGF_Re")
                }
            } else {
                hideAdLoaderView("Interstitial")
            }
        } else {
            finishPending = false
            adsDisabled = false
        }

        // Must come before anything that reads selectedTheme, such as setupBoardUi.
        applyTheme()

        loadAds(binding.bannerAdContainer)

        AnalyticsLogger.logScreenView("GamePlayScreen")

        setupPopupBackground()

        setKeepScreenOn()
        // Registered under the class's simple name; onDestroy unregisters with the same key, so
        // both calls must keep using it.
        StoreFacade.registerDataRefreshCallback(
            BaseGamePlayActivity::class.java.simpleName, this
        )

        // The empty listener makes the popup clickable, so taps on it are consumed instead of
        // reaching the board underneath.
        binding.popupView.setOnClickListener {}
        // The 100 ms delay lets the board view be laid out before handleBoardClick runs.
        binding.boardView.postDelayed({ handleBoardClick() }, 100L)

        // Each creation adds one to the stored play count, recreations included, unless the
        // pending-finish branch above has already returned.
        val playCount =
            PrefsStore.getLong(this, "PREF_GAME_PLAY_COUNT") + 1L
        PrefsStore.putLong(this, "PREF_GAME_PLAY_COUNT", playCount)

        binding.boardView.setOnTouchListener { _, event -> handleBoardTouch(event) }
    }

    // Always marks the saved state as a restart, which sets restarted and disables the start ad in
    // the next onCreate. It also saves finishPending so a completed finish flow is not repeated.
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("extra_activity_restart", true)
        outState.putBoolean("extra_finish_pending", finishPending)
        super.onSaveInstanceState(outState)
    }

    // Keeps the display awake while the board is on screen; clearKeepScreenOn undoes it on finish
    // and in onDestroy. Failures are logged, not thrown.
    private fun setKeepScreenOn() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            ErrorLogger.logError(
                javaClass.simpleName,
                e
            )
        }
    }

    fun clearKeepScreenOn() {
        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            ErrorLogger.logError(
                javaClass.simpleName,
                e
            )
        }
    }

    // Animates a plain move from move[0] to move[1] over 300 ms and resets beatCount, so the next
    // capture chain starts at 1. A vibration also fires in round 3 when firstPlayer is PLAYER_TWO.
    fun playMove(move: IntArray) {
        beatCount = 0
        game!!.clearBoard()
        val line = game!!.createLine(move[0], move[1])
        val feedbackPlayer = FeedbackPlayer
        feedbackPlayer.playSoundInBackground(this, SoundType.MOVE)
        if (game!!.round == 3) {
            if (game!!.firstPlayer == Player.PLAYER_TWO)
                feedbackPlayer.vibrate(this@BaseGamePlayActivity)
        }

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300L
        }
        val startX = game!!.getPoint(move[0]).x
        val startY = game!!.getPoint(move[0]).y
        val endX = game!!.getPoint(move[1]).x
        val endY = game!!.getPoint(move[1]).y
        val deltaX = endX - startX
        val deltaY = endY - startY
        // Each frame moves the bead from the start point toward the end point and subtracts half
        // the bead width to centre it. With start x 100, end x 300 and t 0.5, translationX is 200
        // minus beadWidth / 2. The line runs from the bead's current position to the end point, so
        // it shrinks to nothing as the bead arrives.
        valueAnimator.addUpdateListener { animation ->
            game!!.getPoint(move[0]).bead!!.translationX =
                startX + animation.animatedValue as Float * deltaX - game!!.beadWidth / 2
            game!!.getPoint(move[0]).bead!!.translationY =
                startY + animation.animatedValue as Float * deltaY - game!!.beadWidth / 2
            line.setPoints(
                startX + animation.animatedValue as Float * deltaX,
                startY + animation.animatedValue as Float * deltaY,
                endX,
                endY
            )
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // On completion the board is cleared, move[1] passes to firstPlayer and move[0] is
            // selected. Only then is onMoveApplied called, so subclasses see the updated
            // ownership.
            override fun onAnimationEnd(animation: Animator) {
                game!!.clearBoard()
                game!!.setOwner(move[1], game!!.firstPlayer)
                game!!.selectBead(move[0])
                onMoveApplied(move)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        valueAnimator.start()
    }

    // Replays one capture. reverse only controls the round-3 vibration for PLAYER_TWO; the capture
    // is always animated without the label. beatCount is not reset, so consecutive calls keep
    // numbering the chain.
    fun playBeat(beat: IntArray, reverse: Boolean) {
        if (reverse) {
            if (game!!.round == 3) {
                if (game!!.firstPlayer == Player.PLAYER_TWO)
                    FeedbackPlayer.vibrate(this@BaseGamePlayActivity)
            }
        }
        animateBeat(beat, false)
    }

    // Releases the keep-screen-on flag and the native ad icon before the base teardown. It then
    // unregisters the refresh callback with the key used in onCreate and dismisses any
    // interstitial.
    override fun onDestroy() {
        clearKeepScreenOn()
        try {
            adPopupBinding?.adAppIcon?.setImageDrawable(null)
        } catch (_: Exception) {
        }
        super.onDestroy()
        StoreFacade.unregisterDataRefreshCallback(
            BaseGamePlayActivity::class.java.simpleName
        )
        adManager.dismissInterstitial()
    }

    // Store data refreshes reach refreshData only while the activity is not destroyed.
    override fun onDataRefreshed() {
        if (!isDestroyed) refreshData()
    }

    fun onPopupClosed() {}

    // Closes the popup through AppRatePopup.dismissPopup; iamClose always closes it without
    // animation.
    override fun hidePopup(animate: Boolean) {
        AppRatePopup.dismissPopup(binding.popupView, animate)
    }

    override fun iamClose() {
        hidePopup(false)
    }

    // Returns BEAT whatever the chain position; the parameter is not used.
    private fun getBeatSoundType(beatCount: Int): SoundType = SoundType.BEAT

    // Vibration length in milliseconds for a chain position, rising with longer chains: 1 or less
    // gives 100, 2 gives 200, 3 gives 350, 4 gives 500, 5 gives 600, 6 gives 650 and 7 or more
    // gives 700.
    private fun computeBeatDelay(beatCount: Int): Long {
        return when {
            beatCount >= 7 -> 700L
            beatCount >= 6 -> 650L
            beatCount >= 5 -> 600L
            beatCount >= 4 -> 500L
            beatCount == 3 -> 350L
            beatCount == 2 -> 200L
            else -> 100L
        }
    }

    // Pops a view in over 200 ms: scaleX grows from 0 and scaleY from fromValue, both to full
    // size. With fromValue 0, as showResultStatusDelayed passes, both axes grow from nothing.
    fun animateScalePop(view: View, fromValue: Int) {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", fromValue.toFloat(), 1f)

        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 200
            start()
        }
    }

    // Reveals the result status icon and pops it in 500 ms after the call.
    fun showResultStatusDelayed(gameResultLayoutBinding: ResultPopupBinding) {
        gameResultLayoutBinding.resultContainer.postDelayed({
            gameResultLayoutBinding.ivResultStatus.visibility = View.VISIBLE
            animateScalePop(gameResultLayoutBinding.ivResultStatus, 0)
        }, 500L)
    }

    // Shows the result panel. It darkens the popup, hides the back button and move navigation,
    // then slides the container over 400 ms. The slide starts one container height below its
    // resting place and ends at the padding_16 offset. Before the first layout pass layout.height
    // is 0, so the slide then starts at 0.
    fun showGameResultLayout(gameResultLayoutBinding: ResultPopupBinding) {
        binding.ivBack.visibility = View.INVISIBLE
        binding.popupView.visibility = View.VISIBLE
        binding.popupView.setBackgroundColor(resources.getColor(R.color.bg_dark))
        popupShown = false
        binding.moveNavigationView.visibility = View.GONE
        val layout = gameResultLayoutBinding.resultContainer
        gameResultLayoutBinding.ivShowResult.visibility = View.INVISIBLE

        layout.translationY = layout.height.toFloat()
        layout.visibility = View.VISIBLE
        layout.animate()
            .translationY(layout.resources.getDimension(R.dimen.padding_16))
            .setDuration(400)
            .setListener(ResultShowListener(gameResultLayoutBinding, layout))
    }

    // Reverses showGameResultLayout, sliding the container from the padding_16 offset down by its
    // own height over 400 ms. At the end it clears the dark background, hides the popup, and shows
    // the back button and the show-result button with its icon.
    fun hideGameResultLayout(gameResultLayoutBinding: ResultPopupBinding) {
        popupShown = true
        gameResultLayoutBinding.ivShowResult.visibility = View.INVISIBLE
        val layout = gameResultLayoutBinding.resultContainer

        layout.translationY = layout.resources.getDimension(R.dimen.padding_16)
        layout.visibility = View.VISIBLE
        layout.animate()
            .translationY(gameResultLayoutBinding.resultContainer.height.toFloat())
            .setDuration(400)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.popupView.setBackgroundColor(
                        layout.resources.getColor(android.R.color.transparent)
                    )
                    gameResultLayoutBinding.ivShowResult.visibility = View.VISIBLE
                    binding.ivBack.visibility = View.VISIBLE
                    binding.popupView.visibility = View.INVISIBLE
                    gameResultLayoutBinding.ivShowResult.setImageDrawable(
                        layout.resources.getDrawable(DrawableIds.ic_show_result)
                    )
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    // Animates one capture, where beat holds the start, the jumped point and the landing point.
    // The bead travels from start to the jumped point over 200 ms, then to the landing point over
    // 500 ms. Between the two legs the effects fire and a copy of the captured bead flies to the
    // capturing player's icon. beatNumber is read once, so every effect in this call uses the same
    // chain position.
    fun animateBeat(beat: IntArray, showLabel: Boolean = true) {

        beatCount++
        val beatNumber = beatCount

        val feedbackPlayer = FeedbackPlayer
        feedbackPlayer.playSoundInBackground(this, SoundType.MOVE)

        game!!.clearBoard()

        // The line runs from the moving bead to the landing point, beat[2], for the whole capture,
        // not to the jumped point.
        val line = game!!.createLine(beat[0], beat[2])

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 200
        }

        val startX = game!!.getPoint(beat[0]).x
        val startY = game!!.getPoint(beat[0]).y

        val midX = game!!.getPoint(beat[1]).x
        val midY = game!!.getPoint(beat[1]).y

        val endX = game!!.getPoint(beat[2]).x
        val endY = game!!.getPoint(beat[2]).y

        val firstDeltaX = midX - startX
        val firstDeltaY = midY - startY

        val victim = game!!.getPoint(beat[1])

        // The captured bead is pulsed only if a bead exists at the jumped point.
        victim.bead?.let {
            BeatEffects.pulseVictimBead(it, beatNumber)
        }

        valueAnimator.addUpdateListener { animation ->

            game!!.getPoint(beat[0]).bead!!.translationX =
                startX + (animation.animatedValue as Float) * firstDeltaX -
                        game!!.beadWidth / 2

            game!!.getPoint(beat[0]).bead!!.translationY =
                startY + (animation.animatedValue as Float) * firstDeltaY -
                        game!!.beadWidth / 2

            line.setPoints(
                startX + (animation.animatedValue as Float) * firstDeltaX,
                startY + (animation.animatedValue as Float) * firstDeltaY,
                endX,
                endY
            )
        }

        valueAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {

                feedbackPlayer.playSoundInBackground(
                    this@BaseGamePlayActivity,
                    getBeatSoundType(beatNumber)
                )

                feedbackPlayer.vibrateFor(
                    this@BaseGamePlayActivity,
                    computeBeatDelay(beatNumber)
                )

                val beadH = game!!.beadHeight

                val trailColors = boardTheme.beatTrailColors(game!!.firstPlayer)
                // Picks the trail colour by chain position, clamped to the palette. The first
                // capture uses index 0, and with a seven-colour palette the tenth capture still
                // uses index 6. The palette must not be empty, because coerceIn(0, -1) throws
                // IllegalArgumentException.
                val colorIndex = (beatNumber - 1).coerceIn(0, trailColors.size - 1)
                val baseColor =
                    resources.getColor(trailColors[colorIndex])

                BeatEffects.showBeatTrail(
                    binding.boardView,
                    startX, startY, endX, endY,
                    beatNumber, game!!.beadWidth, beadH, baseColor
                )

                BeatEffects.showShockwave(
                    binding.beatEffectView,
                    midX, midY,
                    beatNumber, game!!.beadWidth
                )

                BeatEffects.shakeBoard(
                    binding.boardView,
                    startX, startY, endX, endY,
                    beatNumber, game!!.beadWidth
                )

                // The label appears only when showLabel is true and game.canMove(beat[2], beat[1])
                // returns false; playBeat passes false, so replays never show it.
                if (showLabel && !game!!.canMove(beat[2], beat[1])) {
                    val labelColor =
                        resources.getColor(
                            trailColors[
                                (beatNumber - 1)
                                    .coerceIn(0, trailColors.size - 1)
                            ]
                        )

                    BeatEffects.showBeatLabel(
                        binding.beatEffectView,
                        midX,
                        midY,
                        startX,
                        startY,
                        endX,
                        endY,
                        beatNumber,
                        labelColor
                    )
                }

                // Second leg: the bead continues from the jumped point to the landing point over
                // 500 ms, again centred by half the bead width, and TrailEndListener receives beat
                // when it ends.
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 500
                }

                val thirdDeltaX = endX - midX
                val thirdDeltaY = endY - midY

                valueAnimator.addUpdateListener { animation ->

                    game!!.getPoint(beat[0]).bead!!.translationX =
                        midX + (animation.animatedValue as Float) * thirdDeltaX -
                                game!!.beadWidth / 2

                    game!!.getPoint(beat[0]).bead!!.translationY =
                        midY + (animation.animatedValue as Float) * thirdDeltaY -
                                game!!.beadWidth / 2

                    line.setPoints(
                        midX + (animation.animatedValue as Float) * thirdDeltaX,
                        midY + (animation.animatedValue as Float) * thirdDeltaY,
                        endX,
                        endY
                    )
                }
                valueAnimator.addListener(TrailEndListener(this@BaseGamePlayActivity, beat))
                valueAnimator.start()

                // The target is the centre of the first player's icon. width / 2 is integer
                // division, so an icon at x 40 with width 81 gives 40 + 40 = 80.
                val whitePoint = if (game!!.firstPlayer == Player.PLAYER_ONE) {
                    Point(
                        binding.playerOneIcon.x + binding.playerOneIcon.width / 2,
                        binding.playerOneIcon.y + binding.playerOneIcon.height / 2
                    )
                } else {
                    Point(
                        binding.playerTwoIcon.x + binding.playerTwoIcon.width / 2,
                        binding.playerTwoIcon.y + binding.playerTwoIcon.height / 2
                    )
                }

                // A new bead view in the opponent's colour is added to gameLayout at the jumped
                // point to act as the flying captured piece, and selectBead is called on that
                // point.
                val bead = game!!.createBeadView(
                    game!!.firstPlayer.opponentPlayer(),
                    binding.gameLayout,
                    beat[1]
                )
                game!!.selectBead(beat[1])

                // From the second capture on, the flying bead is enlarged: 2 gives 1.15, 3 gives
                // 1.3, 4 gives 1.5, 5 gives 1.6, 6 gives 1.7 and 7 or more gives 1.8. The first
                // capture keeps scale 1.
                if (beatNumber >= 2) {

                    val scale = when {
                        beatNumber >= 7 -> 1.8f
                        beatNumber >= 6 -> 1.7f
                        beatNumber >= 5 -> 1.6f
                        beatNumber >= 4 -> 1.5f
                        beatNumber == 3 -> 1.3f
                        beatNumber == 2 -> 1.15f
                        else -> 1f
                    }

                    bead.scaleX = scale
                    bead.scaleY = scale
                }

                // The vertical offset adds boardView.y to the point's y before subtracting; the
                // horizontal offset uses the point's x unchanged.
                val deltaX =
                    whitePoint.x - game!!.getPoint(beat[1]).x

                val deltaY =
                    whitePoint.y - (game!!.getPoint(beat[1]).y + binding.boardView.y)

                val animation =
                    TranslateAnimation(0f, deltaX, 0f, deltaY)
                // Later captures fly faster: 600 ms for the first, 500 for the second and 450 for
                // the third, then 400, 340 and 300, and 280 from the seventh on.
                val duration = when {
                    beatNumber >= 7 -> 280L
                    beatNumber >= 6 -> 300L
                    beatNumber >= 5 -> 340L
                    beatNumber >= 4 -> 400L
                    beatNumber == 3 -> 450L
                    beatNumber == 2 -> 500L
                    else -> 600L
                }
                animation.duration = duration
                animation.setAnimationListener(
                    TranslateEndListener(
                        this@BaseGamePlayActivity,
                        bead,
                        beatNumber
                    )
                )

                bead.startAnimation(animation)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        valueAnimator.start()
    }

    // Replays a recorded turn for player. If the first entry has two values, it is played as one
    // plain move; otherwise every entry is a three-point capture, played in order from index i.
    // Each capture step calls itself for i + 1 from its end listener.
    fun animateMoveStep(i: Int, player: Player, moves: ArrayList<IntArray>) {
        game!!.clearBoard()
        if (moves[0].size == 2) {
            val move = moves[0]
            FeedbackPlayer.playSoundInBackground(this, SoundType.MOVE)
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 300
            }
            val startX = game!!.getPoint(move[0]).x
            val startY = game!!.getPoint(move[0]).y
            val endX = game!!.getPoint(move[1]).x
            val endY = game!!.getPoint(move[1]).y
            val deltaY = endY - startY
            val deltaX = endX - startX
            valueAnimator.addUpdateListener { animation ->
                game!!.getPoint(move[0]).bead!!.translationX =
                    startX + animation.animatedValue as Float * deltaX - game!!.beadWidth / 2
                game!!.getPoint(move[0]).bead!!.translationY =
                    startY + animation.animatedValue as Float * deltaY - game!!.beadWidth / 2
            }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    game!!.clearBoard()
                    game!!.setOwner(move[1], player)
                    game!!.selectBead(move[0])
                    game!!.applyState(move, player, true)
                    updatePlayerViews()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            valueAnimator.start()
        } else {
            // Capture step: the bead slides from move[0] to move[2] over 500 ms while the jumped
            // bead at move[1] fades out over 400 ms, so the fade ends first.
            FeedbackPlayer.playSoundInBackground(this, SoundType.MOVE)
            game!!.clearBoard()
            val move = moves[i]
            val deltaX =
                game!!.getPoint(move[2]).x - game!!.getPoint(move[0]).x
            val deltaY =
                game!!.getPoint(move[2]).y - game!!.getPoint(move[0]).y
            val animation =
                TranslateAnimation(0f, deltaX, 0f, deltaY)
            animation.duration = 500
            animation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationEnd(animation: Animation) {
                    game!!.setOwner(move[2], player)
                    game!!.selectBead(move[0])
                    // Intermediate steps apply state with false; the last step applies it with
                    // true and updates the panel, so the panel refreshes once per turn.
                    if (i < moves.size - 1) {
                        game!!.applyState(move, player, false)
                        animateMoveStep(i + 1, player, moves)
                    } else {
                        game!!.applyState(move, player, true)
                        updatePlayerViews()
                    }
                }

                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}
            })
            game!!.getPoint(move[0]).bead!!.startAnimation(animation)

            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.duration = 400
            fadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    game!!.selectBead(move[1])
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            game!!.getPoint(move[1]).bead!!.startAnimation(fadeOut)
        }
    }

    // Undoes a recorded turn, with the last entry's size choosing the case. Two values mean a
    // single move, animated back from move[1] to move[0] over 250 ms. Otherwise captures are
    // undone from index i down to 0, each bead sliding from its landing point to its start over
    // 500 ms. Passing moves.size - 1 undoes the whole chain; a smaller i undoes entries 0 to i
    // only.
    fun animateReverseMove(i: Int, player: Player, moves: ArrayList<IntArray>) {
        game!!.clearBoard()
        val move = moves.last()
        if (move.size == 2) {
            val deltaX =
                game!!.getPoint(move[0]).x - game!!.getPoint(move[1]).x
            val deltaY =
                game!!.getPoint(move[0]).y - game!!.getPoint(move[1]).y
            val animation =
                TranslateAnimation(0f, deltaX, 0f, deltaY)
            animation.duration = 250
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    game!!.selectBead(move[1])
                    game!!.setOwner(move[0], player)
                    game!!.animateMove(move, player, true)
                    updatePlayerViews()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            // The animation runs on the bead now at move[1], the point where the move ended.
            game!!.getPoint(move[1]).bead!!.startAnimation(animation)
        } else {
            val moveToReplay: IntArray = moves[i]
            val deltaX =
                game!!.getPoint(moveToReplay[0]).x - game!!.getPoint(moveToReplay[2]).x
            val deltaY =
                game!!.getPoint(moveToReplay[0]).y - game!!.getPoint(moveToReplay[2]).y
            val animation =
                TranslateAnimation(0f, deltaX, 0f, deltaY)
            animation.duration = 500
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    game!!.selectBead(moveToReplay[2])
                    game!!.setOwner(moveToReplay[0], player)
                    if (i > 0) {
                        game!!.animateMove(moveToReplay, player, false)
                        animateReverseMove(i - 1, player, moves)
                    } else {
                        game!!.animateMove(moveToReplay, player, true)
                        updatePlayerViews()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            game!!.getPoint(moveToReplay[2]).bead!!.startAnimation(animation)

            //Reset fadout animation
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = 400
            fadeIn.setAnimationListener(FadeInListener())
            // The jumped point is given back to the opponent before its bead fades in over 400 ms,
            // so the restored piece reappears while the capturing bead slides back.
            game!!.setOwner(moveToReplay[1], player.opponentPlayer())
            game!!.getPoint(moveToReplay[1]).bead!!.startAnimation(fadeIn)
        }
    }

    // Fills the title, name and both score lines. Selecting the name view lets a marquee TextView
    // scroll. The first score is beadCount minus timeLeft, and the second is beadCount minus
    // moveNumber; beadCount 12 and timeLeft 3 give 9.
    fun updateScoreLabels() {
        binding.tvTitle.text = game!!.title
        binding.tvName.text = game!!.name
        binding.tvName.isSelected = true
        val current = resources.getString(StringIds.game_point) + ": "
        val first = current + (game!!.beadCount - game!!.timeLeft)
        val firstText = SpannableString(first)

        val second = current + (game!!.beadCount - game!!.moveNumber)
        val secondText = SpannableString(second)

        // Only the number after the prefix gets the text_18 size, because the span runs from the
        // prefix length to the end of the text. With an 8-character prefix and the value 9, it
        // covers characters 8 to 9.
        firstText.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_18)),
            current.length,
            firstText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        secondText.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_18)),
            current.length,
            secondText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.tvFirstPoints.text = firstText
        binding.tvSecondPoints.text = secondText
    }

    // Supplies this screen's popup container to the base class.
    override fun popupView(): ViewGroup = binding.popupView

    // Loader view from the included loading layout; the delayed ad steps above post onto it and
    // also show and hide it.
    override fun adLoaderView(): ViewGroup = binding.adLoadingLayout.adLoadingView

    // Offers a rewarded ad for undo or hint. The no-network popup appears only when the device is
    // offline and no rewarded ad is loaded. Being offline with an ad loaded, or online without
    // one, still records the request and opens the watch-ad prompt with the matching placement
    // name.
    fun requestUndoOrHint(requestType: RequestType) {
        if (!NetworkManager.isConnected() && !adManager.isRewardLoaded()) {
            showNoNetworkActionPopupView(
                when (requestType) {
                    RequestType.UNDO -> NoNetworkPopupView.NetworkRequiredActionType.UNDO
                    RequestType.HINT -> NoNetworkPopupView.NetworkRequiredActionType.HINT
                }
            )
            return
        }
        pendingRequestType = requestType
        StoreFacade.showWatchAdRequest(
            this,
            binding.popupView,
            this,
            if (requestType == RequestType.UNDO) "SinglePlayerUndo" else "SinglePlayerHint"
        )
    }

    companion object
}
