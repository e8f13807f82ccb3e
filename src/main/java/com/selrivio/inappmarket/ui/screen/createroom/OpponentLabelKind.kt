/*
 * The opponent label is either a fixed placeholder or a supplied name.
 */
package com.selrivio.inappmarket.ui.screen.createroom

sealed class OpponentLabelKind {
    data object PlaceholderPlayerTwo : OpponentLabelKind()

    data class PlayerName(
        val name: String,
    ) : OpponentLabelKind()
}
