/*
 * Holds a fixed set of UI styling values, all Ints plus one optional Typeface. The values are
 * collected on a mutable Builder and copied into read-only fields when build() is called. Because
 * the values are read once at construction, later changes to the Builder do not alter a theme that
 * is already built. One Builder can therefore produce several themes. Any value left unset stays
 * 0, or null for the typeface.
 */
package com.selrivio.sdk.entity

import android.graphics.Typeface

class SDKTheme(b: Builder) {

    @JvmField
    val iconBGColor = b.iconBGColor
    @JvmField
    val containerListItemBG = b.containerListItemBG
    @JvmField
    val popupBG = b.popupBG
    @JvmField
    val popupFG = b.popupFG
    @JvmField
    val popupBtnBG = b.popupBtnBG
    @JvmField
    val popupBtnTextColor = b.popupBtnTextColor
    @JvmField
    val btnClose = b.btnClose
    @JvmField
    val fontTypeface = b.fontTypeface
    @JvmField
    val primaryTextColor = b.primaryTextColor
    @JvmField
    val secondaryTextColor = b.secondaryTextColor
    @JvmField
    val btnStoreClose = b.btnStoreClose
    @JvmField
    val loaderIcon = b.loaderIcon
    @JvmField
    val noNetworkIcon = b.noNetworkIcon
    @JvmField
    val badgeRevealBG = b.badgeRevealBG
    @JvmField
    val popupPrimaryTextColor = b.popupPrimaryTextColor
    @JvmField
    val popupHighlightTextColor = b.popupHighlightTextColor
    @JvmField
    val primaryLoaderColor = b.primaryLoaderColor
    @JvmField
    val waitingRoomCircleVSBG = b.waitingRoomCircleVSBG
    @JvmField
    val waitingRoomCircleVSTextColor = b.waitingRoomCircleVSTextColor

    /**
     * Every field here is a public var that starts at 0, or null for the typeface. A caller can
     * assign a field directly or use the chained setters below.
     */
    class Builder {
        var iconBGColor = 0
        var containerListItemBG = 0
        var popupBG = 0
        var popupFG = 0
        var popupBtnBG = 0
        var popupBtnTextColor = 0
        var btnClose = 0
        var fontTypeface: Typeface? = null
        var primaryTextColor = 0
        var secondaryTextColor = 0
        var btnStoreClose = 0
        var loaderIcon = 0
        var noNetworkIcon = 0
        var badgeRevealBG = 0
        /**
         * The next three properties and the two above them have no chained setter here, so they
         * are set by plain assignment, e.g. builder.primaryLoaderColor = color.
         */
        var popupPrimaryTextColor = 0
        var popupHighlightTextColor = 0
        var primaryLoaderColor = 0
        var waitingRoomCircleVSBG = 0
        var waitingRoomCircleVSTextColor = 0

        /**
         * Each setter uses apply to store its argument and return this same Builder, so calls can
         * be chained before build().
         */
        fun popupBG(popupBG: Int) = apply { this.popupBG = popupBG}

        fun popupFG(popupFG: Int) = apply { this.popupFG = popupFG}

        fun popupBtnBG(popupBtnBG: Int) = apply { this.popupBtnBG = popupBtnBG}

        fun popupBtnTextColor(popupBtnTextColor: Int) = apply { this.popupBtnTextColor = popupBtnTextColor}

        fun fontTypeface(fontTypeface: Typeface?) = apply { this.fontTypeface = fontTypeface}

        fun iconBGColor(iconBGColor: Int) = apply { this.iconBGColor = iconBGColor }

        fun containerListItemBG(containerListItemBG: Int) = apply { this.containerListItemBG = containerListItemBG }

        fun btnClose(btnClose: Int) = apply { this.btnClose = btnClose }

        fun btnStoreClose(btnStoreClose: Int) = apply { this.btnStoreClose = btnStoreClose }

        fun primaryTextColor(primaryTextColor: Int) = apply { this.primaryTextColor = primaryTextColor }

        fun secondaryTextColor(secondaryTextColor: Int) = apply { this.secondaryTextColor = secondaryTextColor }

        fun loaderIcon(loaderIcon: Int) = apply { this.loaderIcon = loaderIcon }

        fun noNetworkIcon(noNetworkIcon: Int) = apply { this.noNetworkIcon = noNetworkIcon }

        fun badgeRevealBG(badgeRevealBG: Int) = apply { this.badgeRevealBG = badgeRevealBG }

        /**
         * Hands this Builder to the constructor, which reads its current values. Calling build()
         * again later gives a separate theme built from whatever values are set at that time.
         */
        fun build(): SDKTheme {
            return SDKTheme(this)
        }
    }
}
