package com.selrivio.daldevan.view

import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.find
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.FromHome.showsText
import com.selrivio.daldevan.FromHome.tap
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.view.activity.SinglePlayerGamePlayActivity
import com.selrivio.inappmarket.StoreScreen
import com.selrivio.inappmarket.ui.store.IAMStoreView
import com.selrivio.sdk.client.league.settleByHand
import com.selrivio.sdk.client.league.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Home's watch-ad card, the store's close and the game's hint and undo squares carry their words (IconWord over the
 * square), and a tap on the square with its word still reaches the control.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen (as LaunchApp): Start is below 470dp
class IconWordsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun watchAdCardAndStoreCloseSayTheirWordsAndGameHintAndUndoSayTheirNamesBesideTheirPrice() {
        val home = FromHome.start()
        compose.settleByHand { compose.shown("Watch ad") }
        assertTrue("Home's watch-ad card says Watch ad", compose.shown("Watch ad"))
        tap(home.binding.ivShopIcon)
        assertTrue(settle { find<IAMStoreView>(home.binding.popupView) != null })
        val close = StoreScreen.store(home).ivStoreClose
        assertTrue(showsText(close.parent as View, "Close"))
        tap(close)
        assertNull("the store closed", find<IAMStoreView>(home.binding.popupView))

        val game = FromHome.startGame(home, HomeTab.SINGLE_PLAYER, GameVariant.BEAD_12) as SinglePlayerGamePlayActivity
        settle()
        assertTrue(showsText(game.binding.ivHint.parent as View, "Hint"))
        assertTrue(showsText(game.binding.ivUndo.parent as View, "Undo"))
        // a new player has no gems for either, so each offers a rewarded ad beside its word
        assertTrue(game.binding.tvHint.isShown && game.binding.tvUndo.isShown)
        assertEquals("Ad", game.binding.tvHint.text.toString())
        assertEquals("Ad", game.binding.tvUndo.text.toString())
    }
}
