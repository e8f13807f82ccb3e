package com.selrivio.badges.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.utils.IAMLoggingHelper
import java.io.File
import java.io.FileOutputStream

/**
 * Captures an already-laid-out view into a PNG written to app cache, exposed via
 * FileProvider. Used for the social-share flow.
 */
internal object BadgeShareImageHelper {

    private const val SHARE_DIR = "badge_share"
    private const val SHARE_FILE = "badge_share.png"
    private const val AUTHORITY_SUFFIX = ".badge.share.provider"

    /**
     * Captures [view] as it currently renders and writes a PNG to app cache,
     * returning a `content://` Uri exposed via FileProvider (or null on failure /
     * empty view).
     *
     * [viewsToHide] are temporarily set to INVISIBLE *only for the duration of the
     * capture* and their original visibility is restored right afterwards. The
     * capture is also cropped to end just below the badge's description text.
     */
    @Suppress("SwallowedException")
    fun captureViewUri(context: Context, view: View, viewsToHide: List<View> = emptyList()): Uri? {
        // Original visibilities are recorded before anything is hidden, so a failure here returns
        // without changing any view.
        val hiddenOriginalVisibility = try {
            viewsToHide.associateWithTo(mutableMapOf()) { it.visibility }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(BadgeShareImageHelper::class.java.simpleName, e)
            return null
        }
        return try {
            viewsToHide.forEach { it.visibility = View.INVISIBLE }
            val bitmap = captureView(view)
            // Restored before the null check so an unlaid-out view still leaves the hidden views
            // as they were.
            hiddenOriginalVisibility.forEach { (v, visibility) -> v.visibility = visibility }
            if (bitmap == null) return null
            // Crop just below the badge description so the share image doesn't run
            // on into the space between it and the buttons.
            val description = view.findViewById<View?>(R.id.tv_badge_desc)
            val croppedBitmap = if (description != null && description.bottom > 0) {
                val padding = context.resources.getDimensionPixelSize(R.dimen.padding_16)
                // Example: description bottom 900px plus 48px padding gives 948, capped to a
                // 920px-tall bitmap as 920.
                val bottomY = (description.bottom + padding).coerceAtMost(bitmap.height)
                val topY = if (view.findViewById<View?>(R.id.tvToolbar) != null) {
                    // Stock skin: keep the card's top edge.
                    0
                } else {
                    (view.findViewById<View?>(R.id.ivtubeGradiant)?.top ?: 0)
                        .coerceAtLeast(0)
                        .coerceAtMost(bottomY)
                }
                val height = (bottomY - topY).coerceAtLeast(0)
                // Cropping is skipped when nothing remains or when the region would be the whole
                // bitmap.
                if (height <= 0 || (topY <= 0 && height >= bitmap.height)) {
                    bitmap
                } else {
                    Bitmap.createBitmap(bitmap, 0, topY, bitmap.width, height)
                }
            } else {
                bitmap
            }
            val uri = saveBitmapToCache(context, croppedBitmap)
            // The source is recycled separately only when cropping produced a distinct bitmap, so
            // no bitmap is recycled twice.
            if (croppedBitmap != bitmap) bitmap.recycle()
            croppedBitmap.recycle()
            uri
        } catch (e: Exception) {
            // An exception after hiding would otherwise leave those views invisible.
            hiddenOriginalVisibility.forEach { (v, visibility) -> v.visibility = visibility }
            IAMLoggingHelper.logException(BadgeShareImageHelper::class.java.simpleName, e)
            null
        }
    }

    /**
     * Renders [view] into a [Bitmap] and returns it.
     * Returns `null` when the view has zero dimensions (not yet laid out).
     */
    private fun captureView(view: View): Bitmap? {
        val width = view.width
        val height = view.height
        if (width == 0 || height == 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Captures only the portion of [view]'s bitmap that sits between the
     * window-coordinate rows [cropTopPx] and [cropBottomPx]. Coordinates outside
     * the view's own bounds are clamped.
     */
    @Suppress("SwallowedException")
    fun captureViewUri(
        context: Context,
        view: View,
        cropTopPx: Int,
        cropBottomPx: Int
    ): Uri? = try {
        val bitmap = captureView(view) ?: return null
        val locationInWindow = IntArray(2).also { view.getLocationInWindow(it) }
        // Window rows become view-local rows. Example: view at window y=200, rows 350..900 and a
        // 600px-tall bitmap give rawTop 150 and cropHeight 450.
        val rawTop = (cropTopPx - locationInWindow[1]).coerceAtLeast(0)
        val cropHeight = ((cropBottomPx - locationInWindow[1]).coerceAtMost(bitmap.height) - rawTop)
            .coerceAtLeast(0)
        val croppedBitmap = if (cropHeight <= 0 || (rawTop <= 0 && cropHeight >= bitmap.height)) {
            bitmap
        } else {
            Bitmap.createBitmap(bitmap, 0, rawTop, bitmap.width, cropHeight)
        }
        val uri = saveBitmapToCache(context, croppedBitmap)
        if (croppedBitmap != bitmap) bitmap.recycle()
        croppedBitmap.recycle()
        uri
    } catch (e: Exception) {
        IAMLoggingHelper.logException(BadgeShareImageHelper::class.java.simpleName, e)
        null
    }

    private fun saveBitmapToCache(context: Context, bitmap: Bitmap): Uri {
        // Every share writes the same file name, so each capture replaces the previous image.
        val dir = File(context.cacheDir, SHARE_DIR).apply { if (!exists()) mkdirs() }
        val file = File(dir, SHARE_FILE)
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        // The authority must match a FileProvider registered as packageName plus AUTHORITY_SUFFIX
        // whose paths include this cache directory.
        return FileProvider.getUriForFile(
            context,
            context.packageName + AUTHORITY_SUFFIX,
            file
        )
    }
}
