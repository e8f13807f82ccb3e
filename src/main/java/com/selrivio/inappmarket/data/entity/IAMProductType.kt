package com.selrivio.inappmarket.data.entity

import android.content.Context
import com.selrivio.inappmarket.R

/**
 * The kinds of product in the store. The id is what product rows (column product_type) and the
 * server carry. Each store tab has its own colour: GEMS blue, BOARD orange, PIECE purple, AVATARS
 * teal (tab, its highlighter, its section header and its product cards).
 */
enum class IAMProductType(private val id: Int) {
    UNKNOWN_PRODUCT(0),
    GEMS(1),
    REMOVE_ADS_PRODUCT(2),
    HINT(3),
    UNDO(4),
    GAME_CUSTOM(5),
    BOARD(6),
    PIECE(7),
    AVATARS(8);

    fun id(): Int = id

    /** Heading of the product's store section; "" for types without a section. */
    fun storeHeading(context: Context): String = when (this) {
        GEMS -> context.resources.getString(R.string.gems)
        BOARD -> context.resources.getString(R.string.board)
        PIECE -> context.resources.getString(R.string.piece)
        AVATARS -> context.resources.getString(R.string.avatars)
        REMOVE_ADS_PRODUCT -> context.resources.getString(R.string.remove_ads)
        else -> ""
    }

    fun productTabDisabled(): Int = R.drawable.tab_disabled

    fun productTabBG(): Int = when (this) {
        BOARD -> R.drawable.tab_orange
        PIECE -> R.drawable.tab_purple
        AVATARS -> R.drawable.tab_teal
        else -> R.drawable.tab_blue
    }

    fun productTabHighlighter(): Int = when (this) {
        BOARD -> R.drawable.tab_orange_highlighter
        PIECE -> R.drawable.tab_purple_highlighter
        AVATARS -> R.drawable.tab_teal_highlighter
        else -> R.drawable.tab_blue_highlighter
    }

    fun productHeaderBG(): Int = when (this) {
        BOARD -> R.drawable.inventory_product_header_orange_bg
        PIECE -> R.drawable.inventory_product_header_purple_bg
        AVATARS -> R.drawable.inventory_product_header_teal_bg
        else -> R.drawable.inventory_product_header_blue_bg
    }

    fun productCardBG(): Int = when (this) {
        BOARD -> R.drawable.inventory_product_orange_bg
        PIECE -> R.drawable.inventory_product_purple_bg
        AVATARS -> R.drawable.inventory_product_teal_bg
        REMOVE_ADS_PRODUCT -> R.drawable.remove_ads_product_bg
        HINT, UNDO, GAME_CUSTOM -> R.drawable.inventory_product_green_bg
        else -> R.drawable.inventory_product_blue_bg
    }

    /** Background of the product's popups (purchase success); the same as its cards. */
    fun productPopupBG(): Int = productCardBG()

    /** Items the client supplies (title and image come from IAMInventoryItem). */
    fun isClientSpecificProduct(): Boolean = this == BOARD || this == PIECE || this == AVATARS

    /**
     * Products taken again and again are kept as one growing recurring holding instead of one
     * transaction each: the consumables spent in play (hint, undo, custom game) and the free gems
     * (rewards, watch-ad).
     */
    fun isRecurringHoldingProduct(currency: IAMCurrency): Boolean =
        this == HINT || this == UNDO || this == GAME_CUSTOM ||
            (this == GEMS && (currency == IAMCurrency.REWARDS || currency == IAMCurrency.WATCH_AD))

    companion object {
        fun valueOf(id: Int): IAMProductType = entries.firstOrNull { it.id == id } ?: UNKNOWN_PRODUCT
    }
}
