package com.selrivio.inappmarket.ui.screen.playerprofile

import com.selrivio.sdk.entity.PlayerInfo

/**
 * What [PlayerProfilePopup] reports to its host: closing (back, close, load failure), the play
 * button with the shown player, and a follow or unfollow. Only [onDismiss] must be answered.
 */
interface PlayerProfilePopupCallback {
    fun onDismiss()

    fun onPlayRequest(player: PlayerInfo) {}

    fun onFollowChanged() {}
}
