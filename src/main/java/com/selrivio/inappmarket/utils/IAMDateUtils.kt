package com.selrivio.inappmarket.utils

import java.util.Calendar
import java.util.concurrent.TimeUnit

object IAMDateUtils {
    /**
     * Returns current date with hours, minutes, seconds and milli seconds set to min value
     * possible
     */
    fun currentDate(): Calendar {
        val calendar = Calendar.getInstance()
        setMinimumValues(calendar)
        return calendar
    }

    /**
     * Sets minimum possible values to hours, minutes, seconds and milliseconds
     */
    fun setMinimumValues(calendar: Calendar?) {
        // A null calendar is ignored and nothing is thrown.
        if (calendar == null) return
        calendar[Calendar.HOUR_OF_DAY] = calendar.getMinimum(Calendar.HOUR_OF_DAY)
        calendar[Calendar.MINUTE] = calendar.getMinimum(Calendar.MINUTE)
        calendar[Calendar.SECOND] = calendar.getMinimum(Calendar.SECOND)
        calendar[Calendar.MILLISECOND] = calendar.getMinimum(Calendar.MILLISECOND)
        applyChanges(calendar)
    }

    /**
     * Apply changes to calendar object so values are forced changed.
     */
    private fun applyChanges(calendar: Calendar) {
        // Reading timeInMillis makes Calendar recompute its fields, so the values set above take
        // effect now.
        calendar.timeInMillis
    }

    /**
     * Returns current time in millis
     */
    fun currentTimeInMillis(): Long {
        return Calendar.getInstance().timeInMillis
    }

    fun daysBetween(startInMills: Long, endInMills: Long): Long {
        // Truncates toward zero: 36 hours gives 1, and an end before the start gives a negative
        // count.
        return TimeUnit.MILLISECONDS.toDays(endInMills - startInMills)
    }
}
