/*
 * Models the edit-profile dialog as one of three states: hidden, an editable form with validation
 * and picker sub-states, or a saving snapshot of the entered values. The form compares its edits
 * against originalUser to decide whether anything changed.
 */
package com.selrivio.inappmarket.ui.screen.profile

import com.selrivio.sdk.entity.User

sealed class EditProfileUiState {

    data object Hidden : EditProfileUiState()

    data class Visible(
        val playerName: String,
        val nameError: NameError?,
        val nameMinLength: Int,
        val nameMaxLength: Int,
        val countryCode: String,
        val originalUser: User,
        val previousTriedNames: Set<String>,
        val transientError: SaveError? = null,
        val selectedAvatarId: String? = null,
        /** Empty when no image has been picked. */
        val selectedImg: String = "",
        val avatarSupported: Boolean = false,
        val imageSelection: ImageSelectionUiState = ImageSelectionUiState.Hidden,
        val avatarSelection: AvatarSelectionUiState = AvatarSelectionUiState.Hidden,
        val suppressedByExternalPopup: Boolean = false,
    ) : EditProfileUiState() {

        /**
         * && binds tighter than ||, so an image or avatar counts only when one was picked and it
         * differs from the stored one; an unpicked image or avatar never counts as a change.
         */
        val hasChanges: Boolean
            get() = playerName != originalUser.playerName
                    || countryCode != originalUser.countryCode
                    || selectedImg.isNotEmpty() && selectedImg != originalUser.playerImg
                    || selectedAvatarId != null && selectedAvatarId != originalUser.avatarId

        /**
         * Depends only on nameError and not on hasChanges, so an unchanged form can still be
         * saved.
         */
        val saveEnabled: Boolean
            get() = nameError == null
    }

    data class Saving(
        val playerName: String,
        val countryCode: String,
        val previousTriedNames: Set<String>,
        val originalUser: User,
        val nameMinLength: Int,
        val nameMaxLength: Int,
        val selectedAvatarId: String? = null,
        val selectedImg: String = ""
    ) : EditProfileUiState()
}
