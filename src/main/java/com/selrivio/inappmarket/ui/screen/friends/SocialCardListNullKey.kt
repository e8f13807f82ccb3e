/*
 * A key function that returns null for any item, whatever its value.
 */
package com.selrivio.inappmarket.ui.screen.friends

private object SocialCardListNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
