/*
 * Looks up the item at an index and returns the content type that the wrapped function gives for
 * it.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

class MatchListContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (kotlin.Int) -> kotlin.Any? {
    /**
     * An index outside the list throws rather than returning null.
     */
    override fun invoke(index: kotlin.Int): kotlin.Any? = contentType(items[index])
}
