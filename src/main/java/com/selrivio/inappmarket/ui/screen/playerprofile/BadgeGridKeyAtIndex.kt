/*
 * Maps a grid index to the key that the given function returns for that badge.
 */
package com.selrivio.inappmarket.ui.screen.playerprofile

class BadgeGridKeyAtIndex(
  private val key: (Any) -> Any,
  private val items: List<PlayerProfileBadgeUi>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any = (key)(items[index])
}
