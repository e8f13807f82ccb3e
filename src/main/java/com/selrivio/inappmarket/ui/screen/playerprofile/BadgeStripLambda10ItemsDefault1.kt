package com.selrivio.inappmarket.ui.screen.playerprofile

/** Gives every badge of the row no content type. */
object BadgeStripLambda10ItemsDefault1 : (Any?) -> Nothing? {
  /**
   * Returning null for every badge puts the whole row in one content type.
   */
  override operator fun invoke(it: Any?): Nothing? = null
}
