/*
 * Keeps a fixed set of two integer codes, returned as-is by getCodes.
 */
package app.codes

abstract class SpecialCodes {
    companion object {
        private const val version = 1
        private val codes = setOf(7, 20)

        fun getCodes(): Set<Int> {
            return codes
        }
    }
}
