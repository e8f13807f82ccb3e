/*
 * Enumerates the states a purchase request can pass through, visible only inside this module.
 */
package com.selrivio.inappmarket.data.entity

internal enum class PurchaseRequestState {
    NONE,
    IN_PROCESS,
    REWARD_EARNED,
    FAILED,
    FINISHED
}
