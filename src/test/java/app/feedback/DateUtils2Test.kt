package app.feedback

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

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

    @Test
    fun daysBetweenCountsTheDayOfASpringClockChange() {
        val zone = TimeZone.getDefault()
        try {
            // Berlin springs forward at 02:00 on 29 March 2026, Santiago at midnight on 6 September 2026
            for ((id, month, day) in listOf(Triple("Europe/Berlin", Calendar.MARCH, 29), Triple("America/Santiago", Calendar.SEPTEMBER, 6))) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                fun on(d: Int, hour: Int) = Calendar.getInstance().apply { clear(); set(2026, month, d, hour, 0) }
                assertEquals(id, 1L, DateUtils2.daysBetween(on(day, 12), on(day + 1, 9)))
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
