package com.selrivio.inappmarket.ui.screen.profile

/** Default content type: none for every item. */
object BadgesSectionNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every badge row the same shared content type.
     */
    override fun invoke(it: Any?): Nothing? = null
}
