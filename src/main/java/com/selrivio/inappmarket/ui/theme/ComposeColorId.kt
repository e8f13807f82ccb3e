/*
 * Holds integer ids for named text, button, loader, background and icon colours as compile-time
 * constants, so each use is inlined as a plain Int where it is read. The object keeps no state and
 * holds no colour value itself; the code that turns an id into a colour must use these same
 * numbers. Each name has its own number, and a new one must not reuse a taken number.
 */
package com.selrivio.inappmarket.ui.theme

object ComposeColorId {
    const val TOOLBAR_TITLE_PRIMARY_COLOR = 1
    const val TOOLBAR_TITLE_SECONDARY_COLOR = 2
    const val LIST_CONTAINER_NOTE_TEXT_COLOR = 3
    const val GREEN_TEXT_COLOR = 4
    const val CONTAINER_LIST_ITEM_PRIMARY_TEXT_COLOR = 5
    const val CONTAINER_LIST_ITEM_SECONDARY_TEXT_COLOR = 6

    /**
     * No constant here holds 7 or 8. The ids 10 and 11 are declared last, so the order of
     * declarations does not follow the numbers.
     */
    const val POPUP_HIGHLIGHT_TEXT_COLOR = 9

    const val SECONDARY_TEXT_COLOR = 12
    const val TAB_SELECTED_TEXT_COLOR = 13
    const val TAB_DISABLED_TEXT_COLOR = 14
    const val LEADER_BOARD_FIRST_RANK_PRIMARY_TEXT_COLOR = 15
    const val LEADER_BOARD_FIRST_RANK_SECONDARY_TEXT_COLOR = 16
    const val LEADER_BOARD_SECOND_RANK_PRIMARY_TEXT_COLOR = 17
    const val LEADER_BOARD_SECOND_RANK_SECONDARY_TEXT_COLOR = 18
    const val LEADER_BOARD_THIRD_RANK_PRIMARY_TEXT_COLOR = 19
    const val LEADER_BOARD_THIRD_RANK_SECONDARY_TEXT_COLOR = 20
    const val LIST_ITEM_PRIMARY_BTN_TEXT_COLOR = 21
    const val LIST_ITEM_SECONDARY_BTN_TEXT_COLOR = 22

    const val WAITING_ROOM_PRIMARY_CARD_TEXT_COLOR = 23
    const val WAITING_ROOM_PRIMARY_CARD_SECONDARY_TEXT_COLOR = 24
    const val WAITING_ROOM_VS_TEXT_COLOR = 25

    const val PRIMARY_LOADER_COLOR = 26

    const val WAITING_ROOM_SHARE_CARD_TEXT_COLOR = 27

    const val GRID_ITEM_TEXT_COLOR = 28
    const val GRID_ITEM_BTN_TEXT_COLOR = 29

    const val PRIMARY_BUTTON_TEXT_COLOR = 30

    const val POPUP_INPUT_TEXT_COLOR = 31
    const val POPUP_INPUT_HINT_COLOR = 32
    const val POPUP_BTN_TEXT_COLOR = 33
    const val BOTTOM_SHEET_SECONDARY_BUTTON_TEXT_COLOR = 34
    const val PRIMARY_TEXT_COLOR = 35
    const val BOTTOM_SHEET_INPUT_HINT_COLOR = 36
    const val DISABLED_BUTTON_TEXT_COLOR = 37
    const val AVATAR_PRICE_TEXT_COLOR = 38
    const val AVATAR_PURCHASED_TEXT_COLOR = 39
    const val POPUP_PRIMARY_TEXT_COLOR = 40
    const val BG_DARK_ALPHA_COLOR = 41
    const val PRIMARY_TEXT_COLOR_ALT = 42

    const val BOTTOM_SHEET_PRIMARY_COLOR = 10
    const val ICON_BG_COLOR = 11
}
