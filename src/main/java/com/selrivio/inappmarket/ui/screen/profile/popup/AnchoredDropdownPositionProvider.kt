package com.selrivio.inappmarket.ui.screen.profile.popup

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Positions dropdown directly below or above anchor so it appears attached to the anchor (no gap).
 * Prefers bottom placement when there is enough space below; otherwise places the dropdown
 * above the anchor. When it fits on neither side, the side with more room is used, and the
 * content height is capped to that room.
 *
 * @param anchorHeightPx Height of the anchor layout in pixels.
 * @param bottomInsetPx Space reserved at the bottom of the window; available height = window height - bottom inset.
 * @param onMaxHeightCalculated Called with computed max height in pixels so the dropdown content can cap its height.
 */
internal class AnchoredDropdownPositionProvider(
    private val anchorHeightPx: Int,
    private val bottomInsetPx: Int,
    private val onMaxHeightCalculated: (Int) -> Unit,
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        val windowHeight = windowSize.height
        val availableHeight = windowHeight - bottomInsetPx
        // Place dropdown right at the anchor's bottom edge so it attaches without gap.
        val dropdownTop = anchorBounds.bottom
        // Clamped so an anchor below the usable area gives zero room, not a negative height.
        val spaceBelow = (availableHeight - dropdownTop).coerceAtLeast(0)
        val popupHeight = popupContentSize.height
        val spaceAvailableAbove = anchorBounds.top

        val preferBottom = popupHeight <= spaceBelow
        val preferTop = popupHeight <= spaceAvailableAbove

        // The room below is reported unless an above-anchor branch replaces it.
        var maxHeight = spaceBelow
        val y: Int = when {
            preferBottom -> dropdownTop
            preferTop -> {
                maxHeight = spaceAvailableAbove
                // The bottom edge meets the anchor top. With window 2000, inset 100, anchor
                // 1500–1600 and popup 600, the room below is 300, so y = 900 and max height 1500.
                anchorBounds.top - popupHeight
            }
            // Fits on neither side: use the side with more room.
            spaceBelow >= spaceAvailableAbove -> dropdownTop
            else -> {
                // Pinned to the window top with height capped to the anchor top. For example,
                // anchor top 400 and popup 700 give y 0 and max height 400.
                maxHeight = spaceAvailableAbove
                0
            }
        }
        onMaxHeightCalculated.invoke(maxHeight)

        val x = anchorBounds.left
        return IntOffset(x, y)
    }
}
