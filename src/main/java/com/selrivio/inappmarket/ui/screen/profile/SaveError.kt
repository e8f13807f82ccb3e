/*
 * Lists the save failure outcomes; Other keeps an optional message for any failure the named
 * objects don't cover.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class SaveError {
    data object UsernameAlreadyExists : SaveError()
    data object NameTooShort : SaveError()
    data object NameTooLong : SaveError()
    data object NetworkError : SaveError()
    data class Other(val message: String?) : SaveError()
}
