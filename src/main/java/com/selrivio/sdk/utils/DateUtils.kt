/*
 * Calendar helpers that build week keys as (week of year, week-based year) and month keys as
 * (zero-based month, year), all starting from a "server now" in the client's time zone.
 * currentServerTimeClientTimeZone adds a stored offset to the device clock, or uses the SDK's
 * serverTime when that offset is 0. timeFromMillisClientTimeZone then builds a calendar with
 * Monday as the first day of the week and a four-day minimum first week, which are ISO week rules.
 * The overloads that take a Calendar change the instance passed in, so callers need to pass a copy
 * if they want to keep the original.
 */
package com.selrivio.sdk.utils

import com.selrivio.SelriVioSDK

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {
    private fun getIsoWeekYear(calendar: Calendar): Int {
        // The week-based year follows the calendar's first-day and minimal-days settings, so the
        // last days of December can fall in week 1 of the next year; pairing WEEK_OF_YEAR with
        // plain YEAR would give the wrong key there.
        return  calendar.getWeekYear()

    }

    private fun setMinimumValues(cal: Calendar?) {
        cal ?: return

        // Every time field is set to its minimum, which gives the start of the day in the
        // calendar's own zone.
        val min = cal.getMinimum(Calendar.HOUR_OF_DAY)
        cal.set(Calendar.HOUR_OF_DAY, min)
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE))
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND))
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND))
        cal.applyChanges()
    }

    private fun Calendar.applyChanges() {
        // Reading the time makes the calendar recompute its fields.
        timeInMillis

    }

    val defaultLocaleUS: Locale = Locale.US

    /**
     * The locale only affects week rules and the time zone is the device default; neither changes
     * the epoch millis returned.
     */
    fun currentDateTimeMillis(): Long = Calendar.getInstance(defaultLocaleUS).timeInMillis

    /**
     * toDays truncates toward zero, so 36 hours gives 1, and an end before the start gives a
     * negative count.
     */
    fun daysBetween(start: Long, end: Long): Long =
        TimeUnit.MILLISECONDS.toDays(end - start)

    fun getHourDifferenceWithAsiaTimeZone(): Int {
        val currentTime = currentDateTimeMillis()
        val default = TimeZone.getDefault()
        val localOffset = default.getOffset(currentTime)
        val asiaTimeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val asiaOffset = asiaTimeZone.getOffset(currentTime)
        // Integer division drops half hours: a local offset of +2h (7,200,000 ms) against +5:30
        // (19,800,000 ms) gives -12,600,000 / 3,600,000 = -3, which becomes 21 below.
        val hourDifference = (localOffset - asiaOffset) / (1000 * 60 * 60)
        return if (hourDifference < 0) hourDifference + 24 else hourDifference
    }

    fun currentDate(): Calendar {
        val cal = Calendar.getInstance(defaultLocaleUS)
        setMinimumValues(cal)

        return cal
    }

    fun currentServerTimeClientTimeZone(): Calendar {
        val diff = PrefDao.getLongValue(
            SelriVioSDK.getInstance().appContext,
            "pref_server_time_offset"
        )
        // A stored offset of exactly 0 cannot be told apart from no offset, so it falls through to
        // serverTime().
        return timeFromMillisClientTimeZone(
            if (diff != 0L)
                currentDateTimeMillis() + diff
            else
                SelriVioSDK.getInstance().serverTime()
        )
    }

    fun timeFromMillisClientTimeZone(timeInMillis: Long): Calendar {
        val calendar = Calendar.getInstance(
            SelriVioSDK.getInstance().getClient().timeZone(),
            defaultLocaleUS
        )

        // start with Monday
        calendar.firstDayOfWeek = Calendar.MONDAY
        // first week of the year needs at least 4 days
        calendar.minimalDaysInFirstWeek = 4

        // The time is set after the week rules, so the fields computed from it follow those rules.
        calendar.timeInMillis = timeInMillis

        return calendar
    }

    fun getCurrentWeek(): Pair<Int, Int> {
        val cal = currentServerTimeClientTimeZone()

        return Pair(cal[Calendar.WEEK_OF_YEAR], getIsoWeekYear(cal))
    }

    fun getLastWeek(): Pair<Int, Int> {
        val cal = currentServerTimeClientTimeZone()
        // Going back seven days always lands in the previous week, and rolls the week-based year
        // when needed.
        cal.add(Calendar.DAY_OF_YEAR, -7)
        return Pair(cal[Calendar.WEEK_OF_YEAR], getIsoWeekYear(cal))
    }

    fun getLastWeek(date: Calendar): Pair<Int, Int> {
        // The passed Calendar itself is moved back a week.
        date.add(Calendar.DAY_OF_YEAR, -7)
        return Pair(date[Calendar.WEEK_OF_YEAR], getIsoWeekYear(date))
    }

    fun getNextWeek(date: Calendar): Pair<Int, Int> {
        val cal = date
        cal.add(Calendar.DAY_OF_YEAR, 7)
        return Pair(cal[Calendar.WEEK_OF_YEAR], getIsoWeekYear(cal))
    }

    fun getDateWeek(date: Calendar): Pair<Int, Int> {
        val cal = date
        return Pair(cal[Calendar.WEEK_OF_YEAR], getIsoWeekYear(cal))
    }

    fun calendarWeekClientTimeZone(week: Pair<Int, Int>): Calendar {
        val calendar = currentServerTimeClientTimeZone()
        // Only the fields change here; the calendar recomputes lazily on the next read and keeps
        // the current day of week and time of day.
        calendar[Calendar.WEEK_OF_YEAR] = week.first
        calendar[Calendar.YEAR] = week.second
        return calendar
    }

    fun getCurrentMonth(): Pair<Int, Int> {
        val cal = currentServerTimeClientTimeZone()

        return Pair(cal[Calendar.MONTH], cal[Calendar.YEAR])
    }

    fun getLastMonth(): Pair<Int, Int> {
        val cal = currentServerTimeClientTimeZone()
        cal.add(Calendar.MONTH, -1)
        return Pair(cal[Calendar.MONTH], cal[Calendar.YEAR])
    }

    fun getLastMonth(date: Calendar): Pair<Int, Int> {
        val cal = date
        cal.add(Calendar.MONTH, -1)
        return Pair(cal[Calendar.MONTH], cal[Calendar.YEAR])
    }

    fun getNextMonth(date: Calendar): Pair<Int, Int> {
        val cal = date
        cal.add(Calendar.MONTH, 1)
        return Pair(cal[Calendar.MONTH], cal[Calendar.YEAR])
    }

    fun getDateMonth(date: Calendar): Pair<Int, Int> {
        val cal = date
        return Pair(cal[Calendar.MONTH], cal[Calendar.YEAR])
    }

    fun calendarMonthClientTimeZone(month: Pair<Int, Int>): Calendar {
        val calendar = currentServerTimeClientTimeZone()
        val day = calendar[Calendar.DAY_OF_MONTH]
        // Dropping to day 1 first keeps the month change from spilling over. For example, starting
        // on day 31 and moving to a 28-day February, the maximum read afterwards is 28, so the day
        // becomes min(31, 28) = 28.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = month.first
        calendar[Calendar.YEAR] = month.second
        calendar[Calendar.DAY_OF_MONTH] = minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        return calendar
    }


    fun endOfWeek(): Calendar {
        val c = currentServerTimeClientTimeZone()
        c.firstDayOfWeek = Calendar.MONDAY
        c.minimalDaysInFirstWeek = 4
        // With Monday as the first day, setting Sunday moves to the last day of the current week,
        // not back to the previous Sunday.
        c[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 999

        return c
    }

    fun endOfMonth(): Calendar {
        val c = currentServerTimeClientTimeZone()
        c.firstDayOfWeek = Calendar.MONDAY
        c.minimalDaysInFirstWeek = 4
        // getActualMaximum gives the length of this month, e.g. 29 in a leap February.
        c[Calendar.DAY_OF_MONTH] = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 999
        return c
    }
}
