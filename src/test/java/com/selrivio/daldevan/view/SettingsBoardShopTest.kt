package com.selrivio.daldevan.view

import android.content.Intent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import androidx.test.core.app.ApplicationProvider
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.model.product.BoardTheme
import com.selrivio.daldevan.view.activity.SinglePlayerGamePlayActivity
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.StoreScreen
import com.selrivio.inappmarket.ui.store.IAMInventoryProductPopupView
import databinding.ProductItemBinding
import databinding.SettingsViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The board shop of the Settings popup opened from Home, and the board the game screen then draws. */
@RunWith(RobolectricTestRunner::class)
class SettingsBoardShopTest {

    private fun row(settings: SettingsViewBinding, board: BoardTheme): ProductItemBinding {
        val rv = settings.rvBoards
        return (0 until rv.childCount).map { ProductItemBinding.bind(rv.getChildAt(it)) }
            .single { it.tvProductTitle.text == board.productTitle() }
    }

    /**
     * Robolectric draws no window here, and a view animation moves on only as its view is drawn: the
     * click animation a row's tap starts (ClickAnimator) is run to its end as drawn frames would.
     */
    private fun tapAndDraw(view: View) {
        view.performClick()
        view.animation?.let {
            var frame = AnimationUtils.currentAnimationTimeMillis()
            while (!it.hasEnded() && frame < 10_000 + AnimationUtils.currentAnimationTimeMillis()) {
                it.getTransformation(frame, Transformation())
                frame += 16
            }
        }
        settle(1000)
    }

    /** The board a new game screen draws (its theme, and the background it sets from it). */
    private fun drawnBoard(): BoardTheme {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        val game = Robolectric.buildActivity(SinglePlayerGamePlayActivity::class.java,
            Intent(ctx, SinglePlayerGamePlayActivity::class.java)).setup().get()
        settle(1000)
        assertNotNull(game.binding.gameLayout.background)
        return game.boardTheme
    }

    @Test
    fun boardBoughtOrPickedInSettingsIsTheBoardTheGameDraws() {
        val home = FromHome.start()
        StoreScreen.ownGems(150)
        home.binding.ivSettings.performClick()
        settle()
        val settings = SettingsViewBinding.bind(FromHome.find<SettingsView>(home.binding.popupView)!!)

        // buy the 100-gem board: its price opens the item popup, whose price redeems it; closing selects it
        tapAndDraw(row(settings, BoardTheme.PIRATE).llProductPrice)
        val popup = FromHome.find<IAMInventoryProductPopupView>(settings.popupView)!!
        popup.findViewById<View>(R.id.llGemsCurrency).performClick()
        settle()
        popup.findViewById<View>(R.id.ivInventoryProductClose).performClick()
        settle(1000)
        assertEquals(50L, StoreScreen.gems())
        assertEquals(BoardTheme.PIRATE, drawnBoard())

        // pick the owned classic board again
        tapAndDraw(row(settings, BoardTheme.CLASSIC).clProductRow)
        assertEquals(BoardTheme.CLASSIC, drawnBoard())
    }
}
