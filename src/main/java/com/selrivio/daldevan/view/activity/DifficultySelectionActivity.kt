/*
 * Lets the player pick a board variant and, in single-player mode, a difficulty level, then starts
 * the matching game screen or returns RESULT_OK to the caller. The mode arrives as an intent extra
 * and decides which sections are shown and what the start button does. The chosen variant is kept
 * in GameVariant's stored selection, and the difficulty is stored on the variant through
 * selectDifficulty. onCreate themes the views and wires the listeners, and onResume then
 * re-applies the stored variant, which cascades into the difficulty highlight and the stats
 * counters. Closing the settings popup re-themes only what changed.
 */
package com.selrivio.daldevan.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import app.resources.ResIdsTwo
import app.resources.ViewIds
import app.ui.AppRatePopup
import app.ui.ClickAnimator

import com.selrivio.inappmarket.ui.store.custom.IAMBackHandleView
import com.selrivio.daldevan.model.Callback
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.product.BoardTheme
import com.selrivio.daldevan.view.SettingsView
import com.selrivio.daldevan.view.Theme

import analytics.AnalyticsLogger
import databinding.ActivityDifficultySelectionBinding

class DifficultySelectionActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityDifficultySelectionBinding

    /**
     * Mode read from "extra_game_mode" and defaulting to 1. Mode 1 shows difficulty, 1 and 2
     * launch a game screen, and every other value finishes with RESULT_OK.
     */
    private var gameMode = 1
    /**
     * Stays 0 until selectDifficulty runs, which only happens in mode 1, so multiplayer paths
     * never see a real level here.
     */
    private var difficulty = 0
    /**
     * Local copy of the variant that selectGameVariant keeps in step with the stored selection;
     * analytics labels and stats lookups read it.
     */
    private var gameVariant: GameVariant = GameVariant.BEAD_16
    /**
     * Theme and board last applied to the views, set first by applyThemeToViews in onCreate.
     * applySettingsChanges compares them with the current ones to decide what to redraw.
     */
    private lateinit var selectedTheme: Theme
    private lateinit var selectedBoard: BoardTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDifficultySelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBarBehavior()
        AnalyticsLogger.setScreenName("DifficultySelection")
        gameMode = intent.getIntExtra("extra_game_mode", 1)

        loadAds(binding.bannerAdContainer)
        gameVariant = GameVariant.selectedGameVariant()
        val variants = GameVariant.gameVariants(gameMode)
        // If the stored variant is not offered in this mode, the first offered variant becomes the
        // stored one. The local field is not touched here; onResume re-reads the stored selection
        // and applies it.
        if (!variants.contains(gameVariant)) {
            GameVariant.setSelectedGameVariant(variants.get(0))
        }
        applyThemeToViews()
        // Mode 1 keeps the difficulty section, and the variant picker is hidden only when the mode
        // offers exactly one variant. Any other mode hides the whole difficulty section.
        if (gameMode == 1) {
            // A single variant needs no variant picker
            if (variants.size == 1) {
                binding.clBead16.visibility = View.GONE
                binding.clBead12.visibility = View.GONE
                binding.tvVariantTitle.visibility = View.GONE
            }
        } else {
            binding.tvDifficultyTitle.visibility = View.GONE
            binding.clEasy.visibility = View.GONE
            binding.clMedium.visibility = View.GONE
            binding.clHard.visibility = View.GONE
        }
        // Every tappable view except the back arrow goes through onClick. The back arrow calls
        // finish directly, so it skips the popup and ad-loader checks in onBackPressed.
        binding.tvStartGameCTA.setOnClickListener(this)
        binding.clEasy.setOnClickListener(this)
        binding.clMedium.setOnClickListener(this)
        binding.clHard.setOnClickListener(this)
        binding.clBead12.setOnClickListener(this)
        binding.clBead16.setOnClickListener(this)
        binding.tvTheme.setOnClickListener(this)
        binding.settingsButton.setOnClickListener(this)
        binding.ivBack.setOnClickListener { finish() }
    }

    /**
     * Runs after onCreate and on every return to this screen. It reapplies the stored variant,
     * which also refreshes the difficulty highlight and stats, so changes made elsewhere show up
     * here.
     */
    override fun onResume() {
        super.onResume()
        selectGameVariant(GameVariant.selectedGameVariant())
    }

    override fun adLoaderView(): ViewGroup = binding.adLoader.adLoadingView
    override fun popupView(): ViewGroup = binding.popupView
    override fun onSignInSucceeded() {}

    override fun hidePopup(animate: Boolean) {
        AppRatePopup.dismissPopup(binding.popupView, animate)
    }

    /**
     * Empties the popup container and makes it INVISIBLE rather than GONE, so it keeps its place
     * in the layout for the next popup.
     */
    override fun iamClose() {
        super.iamClose()
        binding.popupView.removeAllViews()
        binding.popupView.visibility = View.INVISIBLE
    }

    /**
     * Back is swallowed while the ad loader is showing. When the popup is visible and its first
     * child is an IAMBackHandleView, that view handles back instead. Otherwise the default
     * behaviour closes the screen.
     */
    override fun onBackPressed() {
        if (isShowingAdLoaderView()) return
        if (binding.popupView.visibility == View.VISIBLE && binding.popupView.childCount != 0) {
            if (binding.popupView.getChildAt(0) is IAMBackHandleView) {
                (binding.popupView.getChildAt(0) as IAMBackHandleView).onBackPressed()
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * Dispatches on the clicked view's id against the ViewIds constants; an id matching no branch
     * does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.startGameButton -> {
                // The start action sits inside the callback handed to ClickAnimator along with the
                // start button, not in the click handler itself.
                ClickAnimator.playClickAnimation(
                    binding.tvStartGameCTA,
                    this,
                    object : Callback {
                        override fun call(vararg params: Any?) {
                            // Modes 1 and 2 go to startSelectedGame. Mode 5 and every other mode
                            // log their own event names, then set RESULT_OK and finish without
                            // starting a game here.
                            when (gameMode) {
                                1, 2 -> startSelectedGame()
                                5 -> {
                                    AnalyticsLogger.logEvent(
                                        "QGameVariantNextClicked",
                                        "DifficultySelection",
                                        gameVariant.key(),
                                        gameVariant.key()
                                    )
                                    // The First… event is logged when isFirstTimeFor reports false
                                    // for this key, and the key is set to true right after. The
                                    // else branch uses the same "PREF_FIRSTTIME_ONLINE_VARIANT"
                                    // key, so mode 5 and the other modes share one first-time
                                    // flag.
                                    if (!AnalyticsLogger.isFirstTimeFor(
                                            this@DifficultySelectionActivity,
                                            "PREF_FIRSTTIME_ONLINE_VARIANT"
                                        )
                                    ) {
                                        AnalyticsLogger.logEvent(
                                            "FirstQGameVariantNextClicked",
                                            "DifficultySelection",
                                            gameVariant.key(),
                                            gameVariant.key()
                                        )
                                        AnalyticsLogger.setFirstTimeFlag(
                                            this@DifficultySelectionActivity,
                                            "PREF_FIRSTTIME_ONLINE_VARIANT",
                                            true
                                        )
                                    }
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                else -> {
                                    AnalyticsLogger.logEvent(
                                        "OnlineVariantNextClicked",
                                        "DifficultySelection",
                                        gameVariant.key(),
                                        gameVariant.key()
                                    )
                                    if (!AnalyticsLogger.isFirstTimeFor(
                                            this@DifficultySelectionActivity,
                                            "PREF_FIRSTTIME_ONLINE_VARIANT"
                                        )
                                    ) {
                                        AnalyticsLogger.logEvent(
                                            "FirstOnlineVariantNextClicked",
                                            "DifficultySelection",
                                            gameVariant.key(),
                                            gameVariant.key()
                                        )
                                        AnalyticsLogger.setFirstTimeFlag(
                                            this@DifficultySelectionActivity,
                                            "PREF_FIRSTTIME_ONLINE_VARIANT",
                                            true
                                        )
                                    }
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        }
                    }
                )
            }
            // Theme and settings buttons differ only in the event name. Both open the same
            // SettingsView in the popup container, and closing it runs applySettingsChanges.
            ViewIds.themeButton, ViewIds.settingsButton -> {
                val key = if (v.id == ViewIds.themeButton) {
                    "DifficultyThemeClick"
                } else {
                    "DifficultySettingsClick"
                }
                // The one key string fills all four event arguments.
                AnalyticsLogger.logEvent(key, key, key, key)
                SettingsView.show(
                    this,
                    binding.popupView,
                    object : SettingsView.CloseCallback {
                        override fun onClose() {
                            applySettingsChanges()
                        }
                    },
                    4
                )
            }
            // The event's fourth argument is the variant key followed by "_M_" and the mode. In
            // mode 2, for example, it ends with "_M_2". Tapping the already selected variant
            // re-runs selectGameVariant and logs again.
            ViewIds.clBead12 -> {
                val key = GameVariant.BEAD_12.key()
                AnalyticsLogger.logEvent(
                    "Bead12Clicked",
                    "Bead12Clicked",
                    "Bead12Clicked",
                    "${key}_M_${gameMode}"
                )
                selectGameVariant(GameVariant.BEAD_12)
            }
            ViewIds.clBead16 -> {
                val key = GameVariant.BEAD_16.key()
                AnalyticsLogger.logEvent(
                    "Bead16Clicked",
                    "Bead16Clicked",
                    "Bead16Clicked",
                    "${key}_M_${gameMode}"
                )
                selectGameVariant(GameVariant.BEAD_16)
            }
            // Easy, Medium and Hard map to levels 1, 2 and 3. selectDifficulty ignores them
            // outside mode 1, but those rows are hidden in that case anyway.
            ViewIds.clEasy -> {
                AnalyticsLogger.logEvent(
                    "EasyLevelClicked",
                    "EasyLevelClicked",
                    "EasyLevelClicked",
                    "EasyLevelClicked"
                )
                selectDifficulty(1)
            }
            ViewIds.clMedium -> {
                AnalyticsLogger.logEvent(
                    "MediumLevelClicked",
                    "MediumLevelClicked",
                    "MediumLevelClicked",
                    "MediumLevelClicked"
                )
                selectDifficulty(2)
            }
            ViewIds.clHard -> {
                AnalyticsLogger.logEvent(
                    "HardLevelClicked",
                    "HardLevelClicked",
                    "HardLevelClicked",
                    "HardLevelClicked"
                )
                selectDifficulty(3)
            }
        }
    }

    /**
     * Reached only from the start callback for modes 1 and 2, so the else branch means mode 2.
     * Both branches finish this screen after starting the game, so back from the game does not
     * return here.
     */
    private fun startSelectedGame() {
        if (gameMode == 1) {
            // Labels join the variant key and the stored difficulty. With difficulty 2, for
            // example, the label is "AfterDifficultySelection", then the key, then "2".
            AnalyticsLogger.logEvent(
                "AfterDifficultySelection",
                "AfterDifficultySelection",
                "AfterDifficultySelection${gameVariant.key()}$difficulty",
                gameVariant.key() + difficulty
            )
            AnalyticsLogger.logTrackingEvent(
                "AfterDifficultySelection${gameVariant.key()}$difficulty",
                "AfterDifficultySelection${gameVariant.key()}$difficulty",
                "AfterDifficultySelection${gameVariant.key()}$difficulty"
            )
            // Same first-time pattern as the online branches, on a single-player key. The
            // FirstDifficulty events go out when isFirstTimeFor reports false, and the key is then
            // set to true.
            if (!AnalyticsLogger.isFirstTimeFor(
                    this,
                    "FIRSTTIME_SINGLEPLAYER_DIFFICULTY"
                )
            ) {
                AnalyticsLogger.logEvent(
                    "FirstDifficulty",
                    "FirstDifficulty",
                    "FirstDifficulty${gameVariant.key()}$difficulty",
                    gameVariant.key() + difficulty
                )
                AnalyticsLogger.logTrackingEvent(
                    "FirstDifficulty${gameVariant.key()}$difficulty",
                    "FirstDifficulty${gameVariant.key()}$difficulty",
                    "FirstDifficulty${gameVariant.key()}$difficulty"
                )
                AnalyticsLogger.setFirstTimeFlag(
                    this,
                    "FIRSTTIME_SINGLEPLAYER_DIFFICULTY",
                    true
                )
            }
            // "Resume_game" is false so the game screen starts a fresh game, and
            // "from_difficulty_selection" marks where the launch came from.
            val intent = Intent(this, SinglePlayerGamePlayActivity::class.java)
            intent.putExtra("Resume_game", false)
            intent.putExtra("from_difficulty_selection", true)
            startActivity(intent)
            finish()
        } else {
            AnalyticsLogger.logEvent(
                "MultiVariantNextClicked",
                "DifficultySelection",
                gameVariant.key(),
                gameVariant.key()
            )
            // The multiplayer key is separate from the single-player and online keys, so each path
            // logs its own first-time event.
            if (!AnalyticsLogger.isFirstTimeFor(
                    this,
                    "PREF_FIRSTTIME_MULTIPLAYER_VARIANT"
                )
            ) {
                AnalyticsLogger.logEvent(
                    "FirstMultiVariantNextClicked",
                    "DifficultySelection",
                    gameVariant.key(),
                    gameVariant.key()
                )
                AnalyticsLogger.setFirstTimeFlag(
                    this,
                    "PREF_FIRSTTIME_MULTIPLAYER_VARIANT",
                    true
                )
            }
            val intent = Intent(this, MultiPlayerGamePlayActivity::class.java)
            intent.putExtra("from_difficulty_selection", true)
            startActivity(intent)
            finish()
        }
    }


    /**
     * Must run before anything reads selectedTheme or selectedBoard, because it sets the first and
     * ends by calling applyBoardTheme to set the second. It also resets both variant radios to
     * focusColor. Only a following selectGameVariant restores the selected-variant highlight.
     */
    private fun applyThemeToViews() {
        selectedTheme = Theme.current()
        binding.clRoot.background = selectedTheme.getDefaultDrawable(this)

        binding.tvTheme.background = resources.getDrawable(selectedTheme.progressIcon)
        binding.ivBack.setImageDrawable(resources.getDrawable(selectedTheme.emptyStateIcon))
        // Unlike the other text here, this colour comes from the fixed ResIdsTwo.themeButtonText
        // resource, so it does not change with the theme.
        binding.tvTheme.setTextColor(resources.getColor(ResIdsTwo.themeButtonText))

        binding.settingsButton.background = resources.getDrawable(selectedTheme.containerListItemBG)

        binding.tvThemeTitle.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvBoardName.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.ivSettings.setColorFilter(resources.getColor(selectedTheme.accentColor))

        binding.tvVariantTitle.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvBead16.setTextColor(resources.getColor(selectedTheme.accentColor))


        binding.tvBead12.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvDifficultyTitle.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasy.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvMedium.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvHard.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasyWin.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasyDraw.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasyLose.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvMediumWin.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvMediumDraw.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvMediumLose.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvHardWin.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvHardDraw.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvHardLose.setTextColor(resources.getColor(selectedTheme.accentColor))


        binding.tvEasyWinCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasyDrawCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvEasyLoseCount.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvMediumWinCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvMediumDrawCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvMediumLoseCount.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvHardWinCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvHardDrawCount.setTextColor(resources.getColor(selectedTheme.accentColor))
        binding.tvHardLoseCount.setTextColor(resources.getColor(selectedTheme.accentColor))

        binding.tvStartGameCTA.background = resources.getDrawable(selectedTheme.dotIcon)

        binding.easyDivider.background = resources.getDrawable(selectedTheme.statusColor)

        binding.mediumDivider.background = resources.getDrawable(selectedTheme.statusColor)


        binding.hardDivider.background = resources.getDrawable(selectedTheme.statusColor)


        binding.ivBead12Tick.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))

        binding.ivBead16Tick.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))


        binding.ivEasyTick.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))

        binding.ivMediumTick.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))


        binding.ivHardTick.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))

        binding.bead16Divider.background = resources.getDrawable(selectedTheme.statusColor)


        binding.bead12Divider.background = resources.getDrawable(selectedTheme.statusColor)

        binding.ivBead16Radio.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))

        binding.ivBead12Radio.setImageDrawable(resources.getDrawable(selectedTheme.focusColor))


        // Variant labels are filled from GameVariant rather than layout text, on every re-theme.
        binding.tvBead16.text = GameVariant.BEAD_16.displayName()
        binding.tvBead12.text = GameVariant.BEAD_12.displayName()

        applyBoardTheme()
    }

    /**
     * Loads the selected board's image for each variant and its title. It is called alone when
     * only the board changed, and as the last step of applyThemeToViews.
     */
    private fun applyBoardTheme() {
        selectedBoard = BoardTheme.selectedBoard()
        binding.ivBead12Board.setImageDrawable(resources.getDrawable(selectedBoard.productImage(GameVariant.BEAD_12)))
        binding.ivBead16Board.setImageDrawable(resources.getDrawable(selectedBoard.productImage(GameVariant.BEAD_16)))
        binding.tvBoardName.text = selectedBoard.productTitle()
    }

    /**
     * Writes the choice to the stored selection before updating the local field. Both radios get
     * the unselected drawable, and the chosen one is then switched to timerColor and its tick
     * shown. It ends by re-applying the difficulty stored on this variant, so switching variants
     * restores that variant's level.
     */
    private fun selectGameVariant(variant: GameVariant) {
        GameVariant.setSelectedGameVariant(variant)
        gameVariant = variant
        AnalyticsLogger.logEvent(
            "GameTypeSelected",
            "GameTypeSelected",
            "GameTypeSelected",
            "${variant.key()}_M_$gameMode"
        )
        // Refreshes selectedTheme as well, so a later applySettingsChanges compares against the
        // theme used for these radios.
        selectedTheme = Theme.current()
        binding.ivBead16Radio.setImageDrawable(resources.getDrawable(selectedTheme.gradientColor))
        binding.ivBead12Radio.setImageDrawable(resources.getDrawable(selectedTheme.gradientColor))
        if (variant == GameVariant.BEAD_12) {
            binding.ivBead12Radio.setImageDrawable(resources.getDrawable(selectedTheme.timerColor))
            binding.ivBead12Tick.visibility = View.VISIBLE
            binding.ivBead16Tick.visibility = View.INVISIBLE
            selectDifficulty(variant.singlePlayerDifficulty())
        } else {
            binding.ivBead16Radio.setImageDrawable(resources.getDrawable(selectedTheme.timerColor))
            binding.ivBead16Tick.visibility = View.VISIBLE
            binding.ivBead12Tick.visibility = View.INVISIBLE
            selectDifficulty(variant.singlePlayerDifficulty())
        }
    }

    /**
     * A no-op outside mode 1, which leaves difficulty at its previous value (0 if never set).
     */
    private fun selectDifficulty(level: Int) {
        if (gameMode != 1) return
        AnalyticsLogger.logEvent(
            "LevelSelected",
            "LevelSelected",
            "LevelSelected",
            "LevelSelected_$level"
        )
        // Stores the level on the current variant, so it must run after gameVariant is updated.
        // selectGameVariant keeps that order.
        gameVariant.setSinglePlayerDifficulty(this, level)
        // All nine counters, win/draw/lose for levels 1 to 3, are reloaded for the current variant
        // whatever level was picked. A variant switch therefore refreshes the whole table.
        binding.tvEasyWinCount.text = gameVariant.getPlayerWinCount(this, 1).toString()
        binding.tvEasyDrawCount.text = gameVariant.getPlayerDrawCount(this, 1).toString()
        binding.tvEasyLoseCount.text = gameVariant.getPlayerLoseCount(this, 1).toString()

        binding.tvMediumWinCount.text = gameVariant.getPlayerWinCount(this, 2).toString()
        binding.tvMediumDrawCount.text = gameVariant.getPlayerDrawCount(this, 2).toString()
        binding.tvMediumLoseCount.text = gameVariant.getPlayerLoseCount(this, 2).toString()

        binding.tvHardWinCount.text = gameVariant.getPlayerWinCount(this, 3).toString()
        binding.tvHardDrawCount.text = gameVariant.getPlayerDrawCount(this, 3).toString()
        binding.tvHardLoseCount.text = gameVariant.getPlayerLoseCount(this, 3).toString()

        val theme = Theme.current()
        difficulty = level
        // All three radios are reset first, and only the chosen one gets timerColor.
        binding.ivEasyRadio.setImageDrawable(resources.getDrawable(theme.gradientColor))
        binding.ivMediumRadio.setImageDrawable(resources.getDrawable(theme.gradientColor))
        binding.ivHardRadio.setImageDrawable(resources.getDrawable(theme.gradientColor))
        // Any level other than 1 or 2, including 0 or 4, falls into the last branch and marks
        // Hard.
        if (difficulty == 1) {
            binding.ivEasyRadio.setImageDrawable(resources.getDrawable(theme.timerColor))
            binding.ivEasyTick.visibility = View.VISIBLE
            binding.ivMediumTick.visibility = View.INVISIBLE
            binding.ivHardTick.visibility = View.INVISIBLE
        } else if (difficulty == 2) {
            binding.ivMediumRadio.setImageDrawable(resources.getDrawable(theme.timerColor))
            binding.ivEasyTick.visibility = View.INVISIBLE
            binding.ivMediumTick.visibility = View.VISIBLE
            binding.ivHardTick.visibility = View.INVISIBLE
        } else {
            binding.ivHardRadio.setImageDrawable(resources.getDrawable(theme.timerColor))
            binding.ivEasyTick.visibility = View.INVISIBLE
            binding.ivMediumTick.visibility = View.INVISIBLE
            binding.ivHardTick.visibility = View.VISIBLE
        }

    }

    /**
     * A theme change repaints everything, and applyThemeToViews already reloads the board.
     * selectGameVariant then restores the radio and tick state the repaint reset. A board change
     * alone only reloads the board images and title. The popup is dismissed in every case,
     * including when nothing changed.
     */
    private fun applySettingsChanges() {
        if (selectedTheme != Theme.current()) {
            applyThemeToViews()
            selectGameVariant(gameVariant)
        } else if (selectedBoard != BoardTheme.selectedBoard()) {
            applyBoardTheme()
        }
        AppRatePopup.dismissPopup(binding.popupView)
    }

    companion object
}
