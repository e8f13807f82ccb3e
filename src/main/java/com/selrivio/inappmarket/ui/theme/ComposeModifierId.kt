/*
 * Holds consecutive integer keys from 1001 to 1014 for color and modifier lookups. They all lie
 * above the largest drawable key, 67, so the two sets never share a value.
 */
package com.selrivio.inappmarket.ui.theme

/**
 * IDs for color and modifier lookups.
 *
 * Drawables use [ComposeDrawableId].
 */
object ComposeModifierId {
    const val ROW_BG = 1001
    const val LIST_CONTAINER_BG = 1002
    const val LIST_ITEM_BG = 1003
    const val WAITING_ROOM_PRIMARY_CARD_BG = 1004
    const val WAITING_ROOM_VS_BG = 1005
    const val WAITING_ROOM_SHARE_CARD_BG = 1006
    const val POPUP_INPUT_BG = 1007
    const val BADGE_REVEAL_BG = 1008
    const val CONTAINER_LIST_ITEM_BG = 1009
    const val POPUP_FG = 1010
    const val POPUP_BG = 1011
    const val DROP_DOWN_ITEM_BG = 1012
    const val AVATAR_PURCHASED_BG = 1013
    /**
     * This is the last value in the run. Drawable keys stay apart from these only while they
     * remain below 1001.
     */
    const val PROFILE_SECTION_CARD_BG = 1014
}
