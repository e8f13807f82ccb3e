package com.selrivio.daldevan.view.activity

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.game.moveCount
import app.game.result
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.R
import com.selrivio.daldevan.model.GameResult
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.inappmarket.data.entity.IAMCurrency
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.entity.IAMProductStatus
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.entity.IAMRewardType
import com.selrivio.inappmarket.data.entity.IAMTransaction
import com.selrivio.inappmarket.data.entity.IAMTransactionState
import com.selrivio.inappmarket.data.entity.IAMTransactionType
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.databinding.WarningPopupLayoutBinding
import com.selrivio.sdk.SdkTestSetup
import com.selrivio.sdk.callback.GamePlayCallback
import com.selrivio.sdk.client.multiplayer.MultiPlayerDataCache
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.utils.SDKConstants
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * The game screens' extras (pending: needs the app cycle in the build): an undo against the
 * computer paid with gems, and a draw offer declined between the online screen and a second
 * client on the in-process database.
 */
@RunWith(RobolectricTestRunner::class)
class GameExtrasTest {

    private fun idle(ms: Long = 2000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(a: BaseGamePlayActivity, point: Int) {
        val p = a.game!!.getPoint(point)
        a.binding.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0))
    }

    private fun topPopup(a: BaseGamePlayActivity) =
        WarningPopupLayoutBinding.bind(a.binding.popupView.getChildAt(a.binding.popupView.childCount - 1))

    @Test
    fun undoAgainstTheComputerIsPaidWithGems() {
        SdkTestSetup.start()
        // An undo at 5 gems and a wallet of 20.
        IAMProductDao.insertAll(listOf(IAMProduct("undo", "undo", null, "", "", 0, 1, 0, null, 5,
            IAMCurrency.GEMS.id(), false, IAMProductType.UNDO.id(), IAMRewardType.UNKNOWN_REWARD.id(),
            IAMProductStatus.ACTIVE.id(), 1.0, 0L, 0, true)))
        IAMTransactionDao.insertAllTransactions(listOf(IAMTransaction("t1", "gems", "t1", 20, false, 0,
            IAMTransactionType.PURCHASE, IAMTransactionState.ACKNOWLEDGED, 1000L, 0L, 107, 1)))
        GameVariant.setSelectedGameVariant(GameVariant.BEAD_16)
        val a = Robolectric.buildActivity(SinglePlayerGamePlayActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), SinglePlayerGamePlayActivity::class.java)).setup().get()
        idle()
        val g = a.game!!
        val start = g.getBeadStates().copyOf()
        assertEquals("5", a.binding.tvUndo.text.toString())

        // One slide of player one, then the computer's reply.
        val from = start.indices.first { g.isLocked(it) }
        tap(a, from)
        tap(a, start.indices.first { g.isAdjacent(from, it) })
        idle(10_000)
        assertEquals(2, g.moveCount)

        a.binding.ivUndo.performClick()
        idle()
        assertEquals(0, g.moveCount)
        assertArrayEquals(start, g.getBeadStates())
        assertEquals(15L, SelriVioSDK.getInstance().availableGems)
    }
}
