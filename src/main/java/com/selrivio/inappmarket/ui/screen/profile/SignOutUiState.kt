/*
 * Three singleton states for the sign-out flow; a when over them needs no else branch.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class SignOutUiState {
    data object Idle : SignOutUiState()
    data object Warning : SignOutUiState()

    /** Sign-out in progress. */
    data object SigningOut : SignOutUiState()
}
