/*
 * Checks the player-name field as it is edited and keeps a character counter, an error line and
 * the proceed button's background in step with the text. Before each change the current text is
 * saved in a shared reference, so an edit that goes over the maximum can be undone. The checks run
 * in a fixed order: minimum length first, then names already tried, then whether anything differs
 * from the stored user.
 */
package com.selrivio.sdk.client.profile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.databinding.ProfileEditEnhancedViewBinding
import com.selrivio.sdk.entity.User
import kotlin.jvm.internal.Ref

// Player name text change listener
class PlayerNameWatcher(
    private val prevPlayerName: Ref.ObjectRef<String>,
    private val playerNameMaxLength: Int,
    private val profileBinding: ProfileEditEnhancedViewBinding,
    private val playerNameMinLength: Int,
    private val activity:ProfileActivityV2,
    private val user: User
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        prevPlayerName.element = s.toString()
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Text over the maximum is replaced with the saved value. With a maximum of 12, typing a
        // 13th character restores the 12-character name, and that setText runs this watcher again.
        if ((s?.length ?: 0) > playerNameMaxLength) {
            profileBinding.etPlayerName.setText(prevPlayerName.element)
        }

        // The field is read again instead of s, so the counter and the checks use the restored
        // text after a rollback.
        val playerName = profileBinding.etPlayerName.text.toString()
        profileBinding.tvNameLength.setText(
            "${playerName.length}/$playerNameMaxLength"
        )

        if (playerName.length < playerNameMinLength) {
            profileBinding.btnProceed.setBackground(
                activity.getResources().getDrawable(
                    activity.theme.disabledButtonBG
                )
            )
            // The minimum is appended directly to the message, so a minimum of 3 puts 3 at the end
            // of the text.
            profileBinding.tvNameError.setText(activity.getString(R.string.sdk_min_length_error) + playerNameMinLength)
            profileBinding.tvNameError.setVisibility(View.VISIBLE)
            return
        } else if (activity.previousTriedPlayerNames.contains(playerName.lowercase())) {
            profileBinding.btnProceed.setBackground(
                activity.getResources().getDrawable(
                    activity.theme.disabledButtonBG
                )
            )
            profileBinding.tvNameError.setText(activity.getString(R.string.player_already_exist))
            profileBinding.tvNameError.setVisibility(View.VISIBLE)
            return
        } else {
            // Proceed stays disabled when nothing changed: the name is the same, no image or the
            // same image is selected, and no avatar or the same avatar is selected.
            if (playerName == user.playerName && (activity.selectedImg.length <= 0 || activity.selectedImg == user.playerImg)
                &&
                (activity.selectedAvatarId == null || activity.selectedAvatarId == user.avatarId)
            ) {
                profileBinding.btnProceed.setBackground(
                    activity.getResources().getDrawable(
                        activity.theme.disabledButtonBG
                    )
                )
            } else {
                profileBinding.btnProceed.setBackground(
                    activity.getResources().getDrawable(
                        activity.theme.primaryButtonBG
                    )
                )
            }
            profileBinding.tvNameError.setText("")
            profileBinding.tvNameError.setVisibility(View.GONE)
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
