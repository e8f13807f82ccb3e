/*
 * Models each state the player profile popup can be in.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

sealed class PlayerProfilePopupUiState {
    /**
     * seedMini is nullable, so Loading may hold no mini profile.
     */
    data class Loading(val seedMini: MiniPlayerProfileUi?) : PlayerProfilePopupUiState()
    data class Loaded(val profile: PlayerProfileUi) : PlayerProfilePopupUiState()

    data object Failed : PlayerProfilePopupUiState()
}
