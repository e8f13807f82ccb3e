package com.selrivio.inappmarket.data.entity

/**
 * Whether a product is still offered. Only ACTIVE products are listed for sale; owned products stay
 * listed whatever their status.
 */
enum class IAMProductStatus(private val id: Int) {
    INACTIVE(0),
    ACTIVE(1);

    fun id(): Int = id

    companion object {
        fun valueOf(id: Int): IAMProductStatus = entries.firstOrNull { it.id == id } ?: INACTIVE
    }
}
