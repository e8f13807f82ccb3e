package com.selrivio.inappmarket.data.entity

/**
 * One purchase of a gems product, with the screen it came from (analytics). The purchase service
 * moves requestState from NONE on.
 */
class IAMGemsPurchaseRequest(val product: IAMProduct, val source: String) {
    internal var requestState: PurchaseRequestState = PurchaseRequestState.NONE
}
