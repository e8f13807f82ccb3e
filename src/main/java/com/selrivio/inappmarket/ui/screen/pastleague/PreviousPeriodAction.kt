/*
 * Function object that asks the view model to move to the previous league period.
 */
package com.selrivio.inappmarket.ui.screen.pastleague

internal class PreviousPeriodAction(private val receiver: PastLeagueViewModel) : () -> Unit {
    override fun invoke() {
        receiver.navigateToPreviousPeriod()
    }
}
