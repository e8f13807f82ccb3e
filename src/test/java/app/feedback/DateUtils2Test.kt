package app.feedback

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** Play streaks (and the badges counting consecutive days) rest on counting calendar days. */
class DateUtils2Test {
    private fun at(day: Int, hour: Int): Calendar =
        Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, day, hour, 0) }

    @Test
    fun daysBetweenCountsCalendarDaysNotElapsedHours() {
        // late one evening to early the next morning is the next day, the same day is 0
        assertEquals(1L, DateUtils2.daysBetween(at(9, 23), at(10, 1)))
        assertEquals(0L, DateUtils2.daysBetween(at(9, 1), at(9, 23)))
        assertEquals(3L, DateUtils2.daysBetween(at(9, 12), at(12, 8)))
        assertEquals(-1L, DateUtils2.daysBetween(at(10, 1), at(9, 23)))
        // the caller's calendars keep their time of day
        val start = at(9, 23)
        DateUtils2.daysBetween(start, at(10, 1))
        assertEquals(23, start.get(Calendar.HOUR_OF_DAY))
    }
}
