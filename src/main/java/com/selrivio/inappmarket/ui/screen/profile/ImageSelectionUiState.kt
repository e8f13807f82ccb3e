package com.selrivio.inappmarket.ui.screen.profile

/**
 * Display state for the image picker. When [Visible.selectedPosition] is null no tile is selected.
 */
sealed class ImageSelectionUiState {
    /**
     * Carries no position, so a selection is lost once the picker hides.
     */
    data object Hidden : ImageSelectionUiState()
    data class Visible(
        val selectedPosition: Int? = null,
    ) : ImageSelectionUiState()
}
