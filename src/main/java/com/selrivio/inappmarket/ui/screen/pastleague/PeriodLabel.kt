/*
 * Names a league period as a week number or month name, plus a year.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

sealed class PeriodLabel {
    data class Weekly(val weekNum: Int, val year: Int) : PeriodLabel()
    data class Monthly(val monthName: String, val year: Int) : PeriodLabel()
}
