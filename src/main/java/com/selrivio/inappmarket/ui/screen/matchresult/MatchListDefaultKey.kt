/*
 * Key function that returns null for every item, whatever it is.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

object MatchListDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
