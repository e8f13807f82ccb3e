package com.selrivio.inappmarket.ui.screen.waitingroom

import com.selrivio.sdk.entity.PlayerInfo

/**
 * Exactly two kinds of opponent display, so a when over them needs no else branch.
 */
sealed class OpponentSlot {
    // A known player to show as the opponent
    data class RealAvatar(val playerInfo: PlayerInfo) : OpponentSlot()

    // Spinning avatar slot that settles on the matched avatar, if any
    data class SlotMachine(val matchedAvatarUrl: String?) : OpponentSlot()
}
