package com.selrivio.inappmarket.ui.screen.playerprofile

/** Gives every badge of the grid no content type. */
object BadgeGridNoContentType : (Any?) -> Nothing? {
  /**
   * Returning null for every badge puts the whole grid in one content type.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
