/*
 * Maps an index to the key that the wrapped function gives for the item at that index.
 */
package com.selrivio.inappmarket.ui.screen.matchresult

class MatchListKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (kotlin.Int) -> kotlin.Any? {
    override fun invoke(index: kotlin.Int): kotlin.Any? = key(items[index])
}
