package com.selrivio.inappmarket.ui.screen.playerprofile

/** Gives every badge of the row no content type. */
object BadgeRowNoContentType : (Any?) -> Nothing? {
  /**
   * Returning null for every badge puts the whole row in one content type.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
