/*
 * Calendar helpers that use the default time zone: they format millis with fixed US-locale
 * patterns, build calendars, and count calendar days between two instants. daysBetween copies both
 * inputs, truncates the copies to midnight with clearTimeOfDay, and then compares local day
 * numbers. The caller's calendars are left unchanged.
 */
package app.feedback

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtils2 {
    // Callers reach the object as DateUtils2.instance too.
    val instance: DateUtils2 get() = this

    fun currentTimeMillis(): Long = Calendar.getInstance().timeInMillis

    fun formatDate(timeInMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        refreshCalendar(calendar)
        // Locale.US keeps month abbreviations in English whatever the device locale is.
        return SimpleDateFormat("dd MMM yyyy", Locale.US).format(calendar.time)
    }

    fun formatFileTimestamp(timeInMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        refreshCalendar(calendar)
        return SimpleDateFormat("dd_MM_yyyy_HH:mm", Locale.US).format(calendar.time)
    }

    fun daysBetween(startDate: Calendar, endDate: Calendar): Long {
        // Copies are made because clearTimeOfDay changes the calendar it is given.
        val from = calendarFromMillis(startDate.timeInMillis)
        val to = calendarFromMillis(endDate.timeInMillis)
        clearTimeOfDay(from)
        clearTimeOfDay(to)
        // Adding the zone and DST offsets turns UTC millis into local wall-clock millis, so
        // dividing by a day's length counts local midnights.
        val fromLocal = from.timeInMillis + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET)
        val toLocal = to.timeInMillis + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET)
        // floorDiv rounds negative values down, so instants before the epoch still fall on the
        // right day. For example, 23:30 one evening to 00:30 the next gives 1, and 00:10 to 23:50
        // on the same day gives 0.
        return toLocal.floorDiv(TimeUnit.DAYS.toMillis(1)) - fromLocal.floorDiv(TimeUnit.DAYS.toMillis(1))
    }

    fun createCalendar(): Calendar = Calendar.getInstance()

    fun calendarFromMillis(timeInMillis: Long): Calendar = Calendar.getInstance().apply {
        this.timeInMillis = timeInMillis
    }

    // Reading the time makes the calendar recompute its fields.
    fun refreshCalendar(calendar: Calendar) {
        calendar.timeInMillis
    }

    fun clearTimeOfDay(cal: Calendar) {
        // For these fields getMinimum is 0, so the calendar is set to midnight of its current day.
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY))
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE))
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND))
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND))
        refreshCalendar(cal)
    }
}
