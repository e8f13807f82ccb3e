/*
 * Holds distinct integer keys that name drawables for the Compose UI. Each is a const Int, so its
 * value is inlined into every place that uses it, and the keys are not numbered in source order.
 */
package com.selrivio.inappmarket.ui.theme

/**
 * Drawable IDs for Compose UI (see also [ComposeModifierId]).
 */
object ComposeDrawableId {
    const val PLAYER_PLACEHOLDER = 2

    const val SCREEN_BG = 3

    const val TOOLBAR_BG = 4

    const val BTN_CLOSE = 6

    const val BTN_BACK = 7

    const val LEAGUE_WEEKLY_BG = 8

    const val LEAGUE_MONTHLY_BG = 9

    /**
     * These two are 50 and 51, while the entries below them run from 33 upward. Any new key has to
     * be checked by hand against every value here, because nothing rejects duplicates.
     */
    const val PRIMARY_BUTTON_BG = 50

    const val DISABLED_BUTTON_BG = 51

    const val TAB_SELECTED_BG = 33

    const val TAB_DISABLED_BG = 34

    const val LEADER_BOARD_FIRST_RANK_BG = 35

    const val LEADER_BOARD_SECOND_RANK_BG = 36

    const val LEADER_BOARD_THIRD_RANK_BG = 37

    const val TOOLBAR_BG_SMALL = 38

    const val LIST_ITEM_PRIMARY_BTN_BG = 39

    const val LIST_ITEM_SECONDARY_BTN_BG = 40

    const val WAITING_ROOM_WHATSAPP_SHARE = 44

    const val WAITING_ROOM_OTHER_SHARE = 45

    const val BTN_STORE_CLOSE = 31

    const val POPUP_BTN_BG = 56

    const val BOTTOM_SHEET_SECONDARY_BUTTON_BG = 59

    const val AVATAR_BG = 61

    const val AVATAR_SELECTED_TICK = 62

    const val AVATAR_PRICE_BG = 64

    const val AVATAR_PRICE_IMG = 65

    const val SOCIAL_BG = 67
}
