// Stand-in for the ads SDK's banner size (package `ads`, the GMA Next-Gen SDK's banner classes as this app imports
// them; Maven Central does not serve the SDK). Replaces nothing in the tree. The adaptive sizes follow the stand-in's
// own documented rule (see `adaptive`), not the real SDK's server-side sizing.
package ads

import android.content.Context

class BannerAdSize private constructor(private val width: Int, private val height: Int) {
    fun getHeightInPixels(context: Context): Int =
        (height * context.resources.displayMetrics.density + 0.5f).toInt()

    companion object {
        /** Anchored adaptive banner: a 320x50 banner scaled to [width] dp, 50..90 dp high, at most 15% of the screen. */
        fun anchoredAdaptiveSize(context: Context, width: Int): BannerAdSize =
            adaptive(context, width, ratio = 50.0 / 320, minHeight = 50, maxHeight = 90, screenPercent = 15, landscape = false)

        /** Large anchored adaptive banner: a 320x100 banner scaled to [width] dp, 50..150 dp, at most 20% of the screen. */
        fun largeAnchoredAdaptiveSize(context: Context, width: Int): BannerAdSize =
            adaptive(context, width, ratio = 100.0 / 320, minHeight = 50, maxHeight = 150, screenPercent = 20, landscape = false)

        /** As [anchoredAdaptiveSize], measured against the screen height in landscape (its shorter side). */
        fun landscapeAnchoredAdaptiveSize(context: Context, width: Int): BannerAdSize =
            adaptive(context, width, ratio = 50.0 / 320, minHeight = 50, maxHeight = 90, screenPercent = 15, landscape = true)

        private fun adaptive(
            context: Context,
            width: Int,
            ratio: Double,
            minHeight: Int,
            maxHeight: Int,
            screenPercent: Int,
            landscape: Boolean,
        ): BannerAdSize {
            val metrics = context.resources.displayMetrics
            val screenHeightPx = if (landscape) minOf(metrics.widthPixels, metrics.heightPixels) else metrics.heightPixels
            val screenHeightDp = (screenHeightPx / metrics.density).toInt()
            val scaled = (width * ratio).toInt().coerceIn(minHeight, maxHeight)
            val height = minOf(scaled, screenHeightDp * screenPercent / 100).coerceAtLeast(minHeight)
            return BannerAdSize(width, height)
        }
    }
}
