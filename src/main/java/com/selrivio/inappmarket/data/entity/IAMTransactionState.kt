package com.selrivio.inappmarket.data.entity

/**
 * The life of a purchase: Play reports PENDING or PURCHASED; a one-time product then goes through
 * ACKNOWLEDGE_IN_PROCESS to ACKNOWLEDGED, any other through CONSUME_IN_PROCESS to CONSUMED.
 * Gems credited in the app (rewards, redeems) are stored ACKNOWLEDGED at once.
 */
enum class IAMTransactionState(private val id: Int) {
    UNSPECIFIED_STATE(0),
    PENDING(1),
    PURCHASED(2),
    ACKNOWLEDGE_IN_PROCESS(3),
    ACKNOWLEDGED(4),
    CONSUME_IN_PROCESS(5),
    CONSUMED(6);

    fun id(): Int = id

    /** True while the app still has to acknowledge or consume the purchase with Play. */
    fun purchaseValidationInProcess(): Boolean =
        this == ACKNOWLEDGE_IN_PROCESS || this == CONSUME_IN_PROCESS

    companion object {
        fun valueOf(id: Int): IAMTransactionState =
            entries.firstOrNull { it.id == id } ?: UNSPECIFIED_STATE
    }
}
