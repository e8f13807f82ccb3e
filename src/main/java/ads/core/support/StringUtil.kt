/*
 * Runs block on s only when s has non-whitespace text; otherwise returns null.
 */
package ads.core.support

object StringUtil {
  inline fun ifNotBlank(s: String, block: (String) -> Any?): Any? =
    if (!s.isBlank()) block(s) else null
}
