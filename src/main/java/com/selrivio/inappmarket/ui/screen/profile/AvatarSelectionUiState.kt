/*
 * Models the avatar picker as hidden, or visible with rows, selection and a pending purchase
 * request.
 */
package com.selrivio.inappmarket.ui.screen.profile

sealed class AvatarSelectionUiState {

    data object Hidden : AvatarSelectionUiState()

    data class Visible(
        val avatars: List<AvatarRowUi>,
        val selectedProductId: String? = null,
        val purchaseFlowRequest: String? = null,
    ) : AvatarSelectionUiState() {

        /**
         * False unless the selected id matches a listed avatar that is purchased.
         */
        val submitEnabled: Boolean
            get() {
                val selected = selectedProductId ?: return false
                val ui = avatars.firstOrNull { it.productId == selected } ?: return false
                return ui.isPurchased
            }
    }
}
