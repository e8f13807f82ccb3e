/*
 * Defines the purchasable board themes. Each enum constant carries a product id string and
 * overrides the abstract members to supply its own drawable, colour and string resource ids and
 * its size ratios. Callers take a theme and ask it for resources; most methods choose between a
 * player-one and a player-two asset, or between a BEAD_16 and a default board asset. The companion
 * builds a map from product id to constant when it is first initialised. It stores the chosen
 * theme as its id under a single preference key and reads it back with CLASSIC's id as the
 * default. Because only the id is stored, ids must stay unique and unchanged for saved choices to
 * keep resolving.
 */
package com.selrivio.daldevan.model.product

import app.prefs.PrefsStore
import resources.ColorIds
import resources.DrawableIds
import app.resources.StringIds
import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import com.selrivio.daldevan.SelriVioApplication
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.Player

/**
 * Each constant passes its product id to the private id property. productId, productTitle and the
 * no-argument productImage are overridden but not declared abstract here, so under Kotlin's
 * override rules they come from the IAMInventoryItem interface. The order of the constants below
 * is the order that supportedInventoryItemList returns.
 */
enum class BoardTheme(private val id: String): IAMInventoryItem {
    /**
     * CLASSIC is the fallback theme: selectedBoard returns it when no selection has been stored.
     * Unlike the other themes, its board background, popups, icons and disabled-state drawables
     * use unprefixed ids rather than theme-prefixed ones.
     */
    CLASSIC("product_board_1") {
        override fun boardImage(gameVariant: GameVariant): Int {
            // Only GameVariant.BEAD_16 selects the bead-16 artwork. Every other variant, including
            // any added to GameVariant later, gets the default board image.
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.classicBoardBead16 else DrawableIds.classicBoard
        }
        // This is the shared unprefixed background; WOODEN uses the wood-suffixed boardBgWood
        // instead, and the other themes use their own prefixed ids.
        override fun boardBG(): Int = DrawableIds.boardBg
        // The value is a unitless fraction, not a pixel size. CLASSIC, WOODEN and DIWALI share
        // 0.01379. NEON's 0.0535714 is about 3.9 times as large, the widest gap between any two
        // themes.
        override fun borderThicknessRatio(): Float = 0.01379f
        override fun bead(player: Player): Int {
            // Any player other than PLAYER_ONE gets the second bead, not only a player named
            // PLAYER_TWO. Every per-player method in all eight themes uses this same two-way
            // split.
            return if (player == Player.PLAYER_ONE) DrawableIds.classicBeadPlayerOne else DrawableIds.classicBeadPlayerTwo
        }
        // Zero leaves beads unshifted. Across the themes the offset ranges from 0.0 up to 0.02.
        override fun beadVerticalOffsetRatio(): Float = 0.0f
        // The height and width ratios are equal in every theme. They range from 0.08 here to 0.09
        // in ALIEN, WOODEN and DIWALI.
        override fun beadHeightRatio(): Float = 0.08f
        override fun beadWidthRatio(): Float = 0.08f
        override fun moveLineColor(player: Player): Int {
            // This returns the same ColorIds value that beatTrailColors puts at index 0 for the
            // same player, so a player's move line and trail begin with one colour.
            return if (player == Player.PLAYER_ONE) ColorIds.classicPlayerOne else ColorIds.classicPlayerTwo
        }
        // In every theme, lastPlayedMoveBG, currentSelectedMoveBG and currentNextMoveBG return the
        // same drawable pair. This enum therefore gives the three move states one look. To give
        // one state its own look, edit that method in every constant.
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.classicMoveBgPlayerOne else DrawableIds.classicMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.classicMoveBgPlayerOne else DrawableIds.classicMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.classicMoveBgPlayerOne else DrawableIds.classicMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            // Each call builds a new eight-element array. Index 0 is the player's own colour.
            // Indices 1 to 7 are trailColor1 through trailColor7, which are identical for both
            // players and all themes. For example, PLAYER_TWO in CLASSIC gets classicPlayerTwo
            // followed by the seven shared trail colours. Since the array is new each time, a
            // caller can change it without affecting later calls.
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.classicPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.classicPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.classicPrimary
        // This applies the same BEAD_16 test as boardImage, so a theme's product image and its
        // in-game board always match variant for variant.
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.classicProductBead16 else DrawableIds.classicProduct
        }
        // Callers that go through IAMInventoryItem get the bead-16 product image whatever the game
        // variant, because this overload takes no variant.
        override fun productImage(): Int = DrawableIds.classicProductBead16
        override fun popupBG(): Int = DrawableIds.popupBg
        override fun popupFG(): Int = DrawableIds.popupFg
        override fun restartIcon(): Int = DrawableIds.restartIcon
        override fun undoIcon(): Int = DrawableIds.undoIcon
        override fun drawIcon(): Int = DrawableIds.drawIcon
        override fun emojiChatIcon(): Int = DrawableIds.emojiChatIcon
        override fun hintIcon(): Int = DrawableIds.hintIcon
        override fun chatIcon(): Int = DrawableIds.chatIcon
        // Every theme returns its popup foreground drawable here. Changing popupFG alone would
        // make the two diverge.
        override fun primaryRoundedBG(): Int = DrawableIds.popupFg
        override fun backIcon(): Int = DrawableIds.backIcon
        // The enabled border depends on the player. The disabled border below takes no player, so
        // both players share one disabled look.
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.classicPlayerViewBorderPlayerOne else DrawableIds.classicPlayerViewBorderPlayerTwo
        }
        // The name is used as it stands: every constant overrides playerViewBorderDisbaled, so
        // renaming it means changing all eight overrides and every caller.
        override fun playerViewBorderDisbaled(): Int = DrawableIds.playerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.classicPlayerIconBgPlayerOne else DrawableIds.classicPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.playerIconBgDisabled
        // The title is looked up through the application context on every call rather than cached.
        // It therefore reflects the resources current at call time, and
        // SelriVioApplication.context() must be available whenever a title is requested.
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.classicTitle)
    },
    /**
     * PIRATE is the only theme with a bead size ratio of 0.0885 and a bead offset of 0.005, and
     * its border ratio of 0.0313588 is its own.
     */
    PIRATE("product_board_2") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.pirateBoardBead16 else DrawableIds.pirateBoard
        }
        override fun boardBG(): Int = DrawableIds.pirateBoardBg
        override fun borderThicknessRatio(): Float = 0.0313588f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.pirateBeadPlayerOne else DrawableIds.pirateBeadPlayerTwo
        }
        // An offset of 0.005 is half of PENGUIN's 0.01 and a quarter of ALIEN's and DIWALI's 0.02.
        override fun beadVerticalOffsetRatio(): Float = 0.005f
        override fun beadHeightRatio(): Float = 0.0885f
        override fun beadWidthRatio(): Float = 0.0885f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.piratePlayerOne else ColorIds.piratePlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.pirateMoveBgPlayerOne else DrawableIds.pirateMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.pirateMoveBgPlayerOne else DrawableIds.pirateMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.pirateMoveBgPlayerOne else DrawableIds.pirateMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.piratePlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.piratePlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.piratePrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.pirateProductBead16 else DrawableIds.pirateProduct
        }
        override fun productImage(): Int = DrawableIds.pirateProductBead16
        override fun popupBG(): Int = DrawableIds.piratePopupBg
        override fun popupFG(): Int = DrawableIds.piratePopupFg
        override fun restartIcon(): Int = DrawableIds.pirateRestartIcon
        override fun undoIcon(): Int = DrawableIds.pirateUndoIcon
        override fun drawIcon(): Int = DrawableIds.pirateDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.pirateEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.pirateHintIcon
        override fun chatIcon(): Int = DrawableIds.pirateChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.piratePopupFg
        override fun backIcon(): Int = DrawableIds.pirateBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.piratePlayerViewBorderPlayerOne else DrawableIds.piratePlayerViewBorderPlayerTwo
        }
        override fun playerViewBorderDisbaled(): Int = DrawableIds.piratePlayerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.piratePlayerIconBgPlayerOne else DrawableIds.piratePlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.piratePlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.pirateTitle)
    },
    /**
     * DENIM shares its border ratio of 0.016627 with PENGUIN, and it matches CLASSIC in bead size
     * (0.08) and zero offset. All of its other drawables are denim-prefixed.
     */
    DENIM("product_board_3") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.denimBoardBead16 else DrawableIds.denimBoard
        }
        override fun boardBG(): Int = DrawableIds.denimBoardBg
        override fun borderThicknessRatio(): Float = 0.016627f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimBeadPlayerOne else DrawableIds.denimBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.0f
        override fun beadHeightRatio(): Float = 0.08f
        override fun beadWidthRatio(): Float = 0.08f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.denimPlayerOne else ColorIds.denimPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimMoveBgPlayerOne else DrawableIds.denimMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimMoveBgPlayerOne else DrawableIds.denimMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimMoveBgPlayerOne else DrawableIds.denimMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.denimPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.denimPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.denimPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.denimProductBead16 else DrawableIds.denimProduct
        }
        override fun productImage(): Int = DrawableIds.denimProductBead16
        override fun popupBG(): Int = DrawableIds.denimPopupBg
        override fun popupFG(): Int = DrawableIds.denimPopupFg
        override fun restartIcon(): Int = DrawableIds.denimRestartIcon
        override fun undoIcon(): Int = DrawableIds.denimUndoIcon
        override fun drawIcon(): Int = DrawableIds.denimDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.denimEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.denimHintIcon
        override fun chatIcon(): Int = DrawableIds.denimChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.denimPopupFg
        override fun backIcon(): Int = DrawableIds.denimBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimPlayerViewBorderPlayerOne else DrawableIds.denimPlayerViewBorderPlayerTwo
        }
        override fun playerViewBorderDisbaled(): Int = DrawableIds.denimPlayerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.denimPlayerIconBgPlayerOne else DrawableIds.denimPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.denimPlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.denimTitle)
    },
    /**
     * NEON has the largest border ratio of any theme, 0.0535714, with a bead size ratio of 0.085
     * and no vertical offset.
     */
    NEON("product_board_4") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.neonBoardBead16 else DrawableIds.neonBoard
        }
        override fun boardBG(): Int = DrawableIds.neonBoardBg
        override fun borderThicknessRatio(): Float = 0.0535714f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonBeadPlayerOne else DrawableIds.neonBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.0f
        override fun beadHeightRatio(): Float = 0.085f
        override fun beadWidthRatio(): Float = 0.085f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.neonPlayerOne else ColorIds.neonPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonMoveBgPlayerOne else DrawableIds.neonMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonMoveBgPlayerOne else DrawableIds.neonMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonMoveBgPlayerOne else DrawableIds.neonMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.neonPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.neonPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.neonPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.neonProductBead16 else DrawableIds.neonProduct
        }
        override fun productImage(): Int = DrawableIds.neonProductBead16
        override fun popupBG(): Int = DrawableIds.neonPopupBg
        override fun popupFG(): Int = DrawableIds.neonPopupFg
        override fun restartIcon(): Int = DrawableIds.neonRestartIcon
        override fun undoIcon(): Int = DrawableIds.neonUndoIcon
        override fun drawIcon(): Int = DrawableIds.neonDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.neonEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.neonHintIcon
        override fun chatIcon(): Int = DrawableIds.neonChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.neonPopupFg
        override fun backIcon(): Int = DrawableIds.neonBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonPlayerViewBorderPlayerOne else DrawableIds.neonPlayerViewBorderPlayerTwo
        }
        override fun playerViewBorderDisbaled(): Int = DrawableIds.neonPlayerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.neonPlayerIconBgPlayerOne else DrawableIds.neonPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.neonPlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.neonTitle)
    },
    /**
     * PENGUIN matches DENIM's border ratio and bead size, but shifts its beads by 0.01.
     */
    PENGUIN("product_board_5") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.penguinBoardBead16 else DrawableIds.penguinBoard
        }
        override fun boardBG(): Int = DrawableIds.penguinBoardBg
        override fun borderThicknessRatio(): Float = 0.016627f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinBeadPlayerOne else DrawableIds.penguinBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.01f
        override fun beadHeightRatio(): Float = 0.08f
        override fun beadWidthRatio(): Float = 0.08f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.penguinPlayerOne else ColorIds.penguinPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinMoveBgPlayerOne else DrawableIds.penguinMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinMoveBgPlayerOne else DrawableIds.penguinMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinMoveBgPlayerOne else DrawableIds.penguinMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.penguinPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.penguinPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.penguinPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.penguinProductBead16 else DrawableIds.penguinProduct
        }
        override fun productImage(): Int = DrawableIds.penguinProductBead16
        override fun popupBG(): Int = DrawableIds.penguinPopupBg
        override fun popupFG(): Int = DrawableIds.penguinPopupFg
        override fun restartIcon(): Int = DrawableIds.penguinRestartIcon
        override fun undoIcon(): Int = DrawableIds.penguinUndoIcon
        override fun drawIcon(): Int = DrawableIds.penguinDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.penguinEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.penguinHintIcon
        override fun chatIcon(): Int = DrawableIds.penguinChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.penguinPopupFg
        override fun backIcon(): Int = DrawableIds.penguinBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinPlayerViewBorderPlayerOne else DrawableIds.penguinPlayerViewBorderPlayerTwo
        }
        override fun playerViewBorderDisbaled(): Int = DrawableIds.penguinPlayerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.penguinPlayerIconBgPlayerOne else DrawableIds.penguinPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.penguinPlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.penguinTitle)
    },
    /**
     * ALIEN's border ratio of 0.043678 is second only to NEON's. Its beads use the largest size
     * ratio (0.09) and the largest offset (0.02), and DIWALI shares both values.
     */
    ALIEN("product_board_6") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.alienBoardBead16 else DrawableIds.alienBoard
        }
        override fun boardBG(): Int = DrawableIds.alienBoardBg
        override fun borderThicknessRatio(): Float = 0.043678f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienBeadPlayerOne else DrawableIds.alienBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.02f
        override fun beadHeightRatio(): Float = 0.09f
        override fun beadWidthRatio(): Float = 0.09f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.alienPlayerOne else ColorIds.alienPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienMoveBgPlayerOne else DrawableIds.alienMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienMoveBgPlayerOne else DrawableIds.alienMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienMoveBgPlayerOne else DrawableIds.alienMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.alienPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.alienPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.alienPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.alienProductBead16 else DrawableIds.alienProduct
        }
        override fun productImage(): Int = DrawableIds.alienProductBead16
        override fun popupBG(): Int = DrawableIds.alienPopupBg
        override fun popupFG(): Int = DrawableIds.alienPopupFg
        override fun restartIcon(): Int = DrawableIds.alienRestartIcon
        override fun undoIcon(): Int = DrawableIds.alienUndoIcon
        override fun drawIcon(): Int = DrawableIds.alienDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.alienEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.alienHintIcon
        override fun chatIcon(): Int = DrawableIds.alienChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.alienPopupFg
        override fun backIcon(): Int = DrawableIds.alienBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienPlayerViewBorderPlayerOne else DrawableIds.alienPlayerViewBorderPlayerTwo
        }
        override fun playerViewBorderDisbaled(): Int = DrawableIds.alienPlayerViewBorderDisabled
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.alienPlayerIconBgPlayerOne else DrawableIds.alienPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.alienPlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.alienTitle)
    },
    /**
     * WOODEN mixes wooden-prefixed board, bead and icon ids with wood-suffixed shared drawables
     * for the board background, popups and disabled states. It reuses CLASSIC's border ratio of
     * 0.01379.
     */
    WOODEN("product_board_7") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.woodenBoardBead16 else DrawableIds.woodenBoard
        }
        override fun boardBG(): Int = DrawableIds.boardBgWood
        override fun borderThicknessRatio(): Float = 0.01379f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenBeadPlayerOne else DrawableIds.woodenBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.0f
        override fun beadHeightRatio(): Float = 0.09f
        override fun beadWidthRatio(): Float = 0.09f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.woodenPlayerOne else ColorIds.woodenPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenMoveBgPlayerOne else DrawableIds.woodenMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenMoveBgPlayerOne else DrawableIds.woodenMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenMoveBgPlayerOne else DrawableIds.woodenMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.woodenPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.woodenPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.woodenPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.woodenProductBead16 else DrawableIds.woodenProduct
        }
        override fun productImage(): Int = DrawableIds.woodenProductBead16
        override fun popupBG(): Int = DrawableIds.popupBgWood
        override fun popupFG(): Int = DrawableIds.popupFgWood
        override fun restartIcon(): Int = DrawableIds.woodenRestartIcon
        override fun undoIcon(): Int = DrawableIds.woodenUndoIcon
        override fun drawIcon(): Int = DrawableIds.woodenDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.woodenEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.woodenHintIcon
        override fun chatIcon(): Int = DrawableIds.woodenChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.popupFgWood
        override fun backIcon(): Int = DrawableIds.woodenBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenPlayerViewBorderPlayerOne else DrawableIds.woodenPlayerViewBorderPlayerTwo
        }
        // DIWALI also returns this wood-suffixed disabled border, so editing that drawable changes
        // both themes.
        override fun playerViewBorderDisbaled(): Int = DrawableIds.playerViewBorderDisabledWood
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.woodenPlayerIconBgPlayerOne else DrawableIds.woodenPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.playerIconBgDisabledWood
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.woodenTitle)
    },
    /**
     * DIWALI matches ALIEN's bead ratio and offset and CLASSIC's border ratio. It takes its
     * disabled player-view border from WOODEN's wood-suffixed drawable, but its disabled icon
     * background is diwali-prefixed.
     */
    DIWALI("product_board_8") {
        override fun boardImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.diwaliBoardBead16 else DrawableIds.diwaliBoard
        }
        override fun boardBG(): Int = DrawableIds.diwaliBoardBg
        override fun borderThicknessRatio(): Float = 0.01379f
        override fun bead(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliBeadPlayerOne else DrawableIds.diwaliBeadPlayerTwo
        }
        override fun beadVerticalOffsetRatio(): Float = 0.02f
        override fun beadHeightRatio(): Float = 0.09f
        override fun beadWidthRatio(): Float = 0.09f
        override fun moveLineColor(player: Player): Int {
            return if (player == Player.PLAYER_ONE) ColorIds.diwaliPlayerOne else ColorIds.diwaliPlayerTwo
        }
        override fun lastPlayedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliMoveBgPlayerOne else DrawableIds.diwaliMoveBgPlayerTwo
        }
        override fun currentSelectedMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliMoveBgPlayerOne else DrawableIds.diwaliMoveBgPlayerTwo
        }
        override fun currentNextMoveBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliMoveBgPlayerOne else DrawableIds.diwaliMoveBgPlayerTwo
        }
        override fun beatTrailColors(player: Player): IntArray {
            return if (player == Player.PLAYER_ONE) intArrayOf(ColorIds.diwaliPlayerOne, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7) else intArrayOf(ColorIds.diwaliPlayerTwo, ColorIds.trailColor1, ColorIds.trailColor2, ColorIds.trailColor3, ColorIds.trailColor4, ColorIds.trailColor5, ColorIds.trailColor6, ColorIds.trailColor7)
        }
        override fun boardPrimaryColor(): Int = ColorIds.diwaliPrimary
        override fun productImage(gameVariant: GameVariant): Int {
            return if(gameVariant == GameVariant.BEAD_16) DrawableIds.diwaliProductBead16 else DrawableIds.diwaliProduct
        }
        override fun productImage(): Int = DrawableIds.diwaliProductBead16
        override fun popupBG(): Int = DrawableIds.diwaliPopupBg
        override fun popupFG(): Int = DrawableIds.diwaliPopupFg
        override fun restartIcon(): Int = DrawableIds.diwaliRestartIcon
        override fun undoIcon(): Int = DrawableIds.diwaliUndoIcon
        override fun drawIcon(): Int = DrawableIds.diwaliDrawIcon
        override fun emojiChatIcon(): Int = DrawableIds.diwaliEmojiChatIcon
        override fun hintIcon(): Int = DrawableIds.diwaliHintIcon
        override fun chatIcon(): Int = DrawableIds.diwaliChatIcon
        override fun primaryRoundedBG(): Int = DrawableIds.diwaliPopupFg
        override fun backIcon(): Int = DrawableIds.diwaliBackIcon
        override fun playerViewBorder(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliPlayerViewBorderPlayerOne else DrawableIds.diwaliPlayerViewBorderPlayerTwo
        }
        // This is the same drawable WOODEN returns, not a diwali-prefixed one like the rest of
        // this constant's resources.
        override fun playerViewBorderDisbaled(): Int = DrawableIds.playerViewBorderDisabledWood
        override fun playerIconBG(player: Player): Int {
            return if (player == Player.PLAYER_ONE) DrawableIds.diwaliPlayerIconBgPlayerOne else DrawableIds.diwaliPlayerIconBgPlayerTwo
        }
        override fun playerIconBGDisabled(): Int = DrawableIds.diwaliPlayerIconBgDisabled
        override fun productTitle(): String = SelriVioApplication.context().getString(StringIds.diwaliTitle)
    }
    /**
     * The semicolon ends the list of constants. Members declared after it belong to every
     * constant, and each abstract one must be overridden in all eight constants or the enum will
     * not compile.
     */
    ;

    /**
     * This satisfies IAMInventoryItem with the constructor id; id() below returns the same string.
     */
    override fun productId(): String {
        return id
    }

    /**
     * Each implementation tests only for GameVariant.BEAD_16 and returns the default board for
     * every other variant.
     */
    abstract fun boardImage(gameVariant: GameVariant): Int
    abstract fun boardBG(): Int
    /**
     * This is a fraction, not pixels. Values across the themes run from 0.01379 (CLASSIC, WOODEN,
     * DIWALI) to 0.0535714 (NEON).
     */
    abstract fun borderThicknessRatio(): Float
    /**
     * The split is per player: PLAYER_ONE gets its own bead, and every other Player value gets the
     * second one.
     */
    abstract fun bead(player: Player): Int
    /**
     * The range is 0.0 to 0.02. CLASSIC, DENIM, NEON and WOODEN return 0.0, PIRATE 0.005, PENGUIN
     * 0.01, and ALIEN and DIWALI 0.02.
     */
    abstract fun beadVerticalOffsetRatio(): Float
    /**
     * Each theme returns the same value here as from beadWidthRatio: 0.08, 0.0885, 0.085 or 0.09.
     */
    abstract fun beadHeightRatio(): Float
    abstract fun beadWidthRatio(): Float
    /**
     * For the same player, the result equals element 0 of beatTrailColors.
     */
    abstract fun moveLineColor(player: Player): Int
    /**
     * This and the next two methods share one drawable pair per theme. They are kept separate so
     * that the three states could be given different drawables without changing callers.
     */
    abstract fun lastPlayedMoveBG(player: Player): Int
    abstract fun currentSelectedMoveBG(player: Player): Int
    abstract fun currentNextMoveBG(player: Player): Int
    /**
     * Implementations return eight entries: the player colour followed by seven shared trail
     * colours.
     */
    abstract fun beatTrailColors(player: Player): IntArray
    abstract fun boardPrimaryColor(): Int
    /**
     * This is the overload that takes a variant. The no-argument productImage overridden in each
     * constant is a separate member inherited from IAMInventoryItem.
     */
    abstract fun productImage(gameVariant: GameVariant): Int
    /**
     * Popup and icon drawables. CLASSIC returns unprefixed ids, WOODEN returns wood-suffixed
     * popups with wooden-prefixed icons, and the other themes return their own prefixed ids.
     */
    abstract fun popupBG(): Int
    abstract fun popupFG(): Int
    abstract fun restartIcon(): Int
    abstract fun undoIcon(): Int
    abstract fun drawIcon(): Int
    abstract fun emojiChatIcon(): Int
    abstract fun hintIcon(): Int
    abstract fun chatIcon(): Int
    /**
     * Every theme returns its popupFG drawable here.
     */
    abstract fun primaryRoundedBG(): Int
    abstract fun backIcon(): Int
    /**
     * These take a player for the enabled state. The two disabled variants take none, so each
     * theme has a single disabled look for both players.
     */
    abstract fun playerViewBorder(player: Player): Int
    abstract fun playerViewBorderDisbaled(): Int
    abstract fun playerIconBG(player: Player): Int
    abstract fun playerIconBGDisabled(): Int

    /**
     * The companion holds the id lookup map and the persisted selection. Its lookups and its
     * stored value use only the id property, so ids must not change once selections have been
     * saved.
     */
    companion object {
        // Themes keyed by their product id
        private val boards = HashMap<String, BoardTheme>()
        init {
            // This runs once, when the companion is initialised, by which time all constants
            // exist. Every id shown is distinct, so no entry overwrites another; if two constants
            // ever shared an id, the later one would silently replace the earlier one in the map.
            entries.forEach {
                boards[it.id] = it
            }
        }

        /**
         * This returns null for an unknown id instead of throwing. For example, product_board_3
         * gives DENIM and product_board_9 gives null.
         */
        fun boardByProductId(id:String): BoardTheme? {
            return boards[id]
        }

        /**
         * The id, not the constant's name, is written under PREF_SELECTED_BOARD. selectedBoard
         * reads the same key, so the two literals must change together.
         */
        fun selectBoard(boardTheme: BoardTheme) {
            PrefsStore.putString(SelriVioApplication.context(), "PREF_SELECTED_BOARD", boardTheme.id)
        }

        /**
         * This reads the stored id, using CLASSIC's product_board_1 when nothing is stored, and
         * resolves it with valueOf. A stored string that matches no theme makes the lookup throw;
         * there is no fallback to CLASSIC.
         */
        fun selectedBoard(): BoardTheme {
            return valueOf(PrefsStore.getString(SelriVioApplication.context(), "PREF_SELECTED_BOARD", CLASSIC.id))
        }

        /**
         * This returns every constant in declaration order, so a newly added constant appears here
         * and in the lookup map with no other change to the companion.
         */
        fun supportedInventoryItemList(): List<BoardTheme> {
            return entries
        }

        /**
         * This is the same map lookup as boardByProductId, but non-null. The !! throws a
         * NullPointerException for any id not in the map, such as product_board_9.
         */
        fun valueOf(id: String): BoardTheme {
            return boards[id]!!
        }
    }

    /**
     * This returns the same constructor id as productId(), so the two accessors never disagree.
     */
    fun id(): String {
        return id;
    }
}
