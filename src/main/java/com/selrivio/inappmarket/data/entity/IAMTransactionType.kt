package com.selrivio.inappmarket.data.entity

/**
 * PURCHASE adds its quantity to the gem balance, REDEEM takes it off.
 */
enum class IAMTransactionType(private val id: Int) {
    PURCHASE(1),
    REDEEM(2);

    fun id(): Int = id

    companion object {
        /** Unknown ids read as PURCHASE, the type a Play purchase is stored with. */
        fun valueOf(id: Int): IAMTransactionType = entries.firstOrNull { it.id == id } ?: PURCHASE
    }
}
