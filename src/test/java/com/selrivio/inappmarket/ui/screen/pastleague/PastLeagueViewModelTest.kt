/*
 * Checks the past-league view model's period label for the monthly league on the 31st of March
 * 2026, a day February does not have. The test saves a server-time offset that moves the SDK's
 * clock to that date. It then expects February 2026 as the first label and January 2026 after one
 * step back. Labels are read only once the state is Ready and navigation is unlocked.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.data.entity.LeagueType
import com.selrivio.sdk.utils.PrefDao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The past monthly league, opened and stepped back on the last day of a month. */
@RunWith(RobolectricTestRunner::class)
class PastLeagueViewModelTest {

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time (about 5 s). It
     * returns null if no unlocked Ready state appears, which fails the comparison.
     */
    private fun PastLeagueViewModel.label(): PeriodLabel? {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            (viewState.value as? PastLeagueViewState.Ready)?.takeUnless { it.navLocked }?.let { return it.periodLabel }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun onTheThirtyFirstTheMonthsAreFebruaryThenJanuary() {
        // the server clock reads 31 March 2026, noon, in the client's time zone
        val now = Calendar.getInstance(SelriVioSDK.getInstance().client.timeZone()).apply { clear(); set(2026, Calendar.MARCH, 31, 12, 0) }
        // The saved offset is the gap between the chosen moment and the device clock.
        PrefDao.saveLongVal(ApplicationProvider.getApplicationContext(), "pref_server_time_offset",
            now.timeInMillis - System.currentTimeMillis())
        val model = PastLeagueViewModel()
        model.init(SelriVioSDK.getInstance().client.defaultGameVariant(), LeagueType.MONTHLY)
        assertEquals(PeriodLabel.Monthly("February", 2026), model.label())
        model.navigateToPreviousPeriod()
        assertEquals(PeriodLabel.Monthly("January", 2026), model.label())
    }
}
