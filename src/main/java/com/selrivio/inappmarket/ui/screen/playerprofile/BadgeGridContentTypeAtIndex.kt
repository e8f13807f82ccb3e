/*
 * Maps a grid index to the content type that the given function assigns to that badge.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

class BadgeGridContentTypeAtIndex(
  private val contentType: (Any) -> Any?,
  private val items: List<PlayerProfileBadgeUi>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = (contentType)(items[index])
}
