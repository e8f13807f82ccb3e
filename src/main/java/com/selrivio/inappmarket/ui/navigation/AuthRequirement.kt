/*
 * Marks a destination as needing no authentication, or needing it with a guest flag and bypass
 * check.
 */
package com.selrivio.inappmarket.ui.navigation

sealed class AuthRequirement {
    data object None : AuthRequirement()
    /**
     * Both defaults are off: the flag is false and bypass returns false.
     */
    data class Required(
        val allowDeprecatedGuest: Boolean = false,
        val bypass: () -> Boolean = { false },
    ) : AuthRequirement()
}
