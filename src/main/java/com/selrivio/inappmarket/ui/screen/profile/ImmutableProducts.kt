package com.selrivio.inappmarket.ui.screen.profile

/** Wrapper around the list of purchased product rows. */
private data class ImmutableProducts(val list: List<PurchasedProductRowUi>)
