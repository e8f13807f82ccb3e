package ui

import android.widget.HorizontalScrollView

/** Fades the left and right edges of a scrolling tab strip so cut-off tabs hint at more. */
fun HorizontalScrollView.addMarqueeFadeEdges() {
    isHorizontalFadingEdgeEnabled = true
    setFadingEdgeLength((24 * resources.displayMetrics.density).toInt())
}
