package com.selrivio.inappmarket.data.entity

/**
 * How a product is paid for. The id is what the product rows (column currency) and the server's
 * product list carry; sortingOrder places products of one type by currency in the store.
 */
enum class IAMCurrency(private val id: Int, private val sortingOrder: Int, private val description: String) {
    FREE(1, 1, "Free"),
    GEMS(2, 2, "Gems"),
    REAL_MONEY(3, 4, "RealMoney"),
    REWARDS(4, 0, "Rewards"),
    WATCH_AD(5, 3, "WatchAd");

    fun id(): Int = id

    fun sortingOrder(): Int = sortingOrder

    fun description(): String = description

    companion object {
        /** An id no constant carries gives null. */
        fun valueOf(id: Int): IAMCurrency? = entries.firstOrNull { it.id == id }
    }
}
