/*
 * Reads cached images back from the app's files directory and can crop them into a bordered
 * circle. loadCachedBitmap always looks for a file named "images_" plus the URL with slashes
 * removed and decodes it. It can then pass the result to makeCircular, which draws onto a new,
 * padded ARGB_4444 bitmap. Missing files, read errors and out-of-memory are logged, and the method
 * returns null or whatever was already decoded.
 */
package app.feedback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.selrivio.inappmarket.R
import com.selrivio.daldevan.SelriVioApplication
import app.resources.ResIdsTwo
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

object BitmapUtils {
    /**
     * ARGB_4444 stores 4 bits per channel, half the memory of ARGB_8888, at the cost of colour
     * precision.
     */
    private val defaultConfig = Bitmap.Config.ARGB_4444

    fun loadCachedBitmap(urlString: String?, isCircular: Boolean = true): Bitmap? {
        var bitmap: Bitmap? = null
        if (urlString == null) {
            return null
        }

        // Removing every slash makes this name match the one BitmapStorage writes when its folder
        // is "images".
        val imageName = urlString.replace("/", "")
        val appContext = SelriVioApplication.instance.applicationContext

        return try {
            val options = BitmapFactory.Options().apply {
                inDither = false
                inPurgeable = true
                inInputShareable = true
                inMutable = true
            }

            var localStream: FileInputStream? = null
            try {
                // A missing file is logged and leaves localStream null, so the let block is
                // skipped and the method returns null.
                localStream = appContext.openFileInput("images_$imageName")
            } catch (file: FileNotFoundException) {
                ErrorLogger.logError(ImageDownloader::class.java.simpleName, file)
            }

            localStream?.let {
                try {
                    val decodedBitmap = BitmapFactory.decodeFileDescriptor(it.fd, null, options)
                    bitmap = decodedBitmap
                    if (decodedBitmap != null && isCircular) {
                        // This return leaves loadCachedBitmap itself, not just the let block, and
                        // the finally block below still closes the stream.
                        return makeCircular(decodedBitmap)
                    }
                    return decodedBitmap
                } catch (io: IOException) {
                    ErrorLogger.logError(ImageDownloader::class.java.simpleName, io)
                } finally {
                    try {
                        it.close()
                    } catch (close: IOException) {
                        ErrorLogger.logError(ImageDownloader::class.java.simpleName, close)
                    }
                }
            }

            bitmap
        } catch (memory: OutOfMemoryError) {
            ErrorLogger.logError(ImageDownloader::class.java.simpleName, Exception(memory))
            bitmap
        }
    }

    fun makeCircular(sourceBitmap: Bitmap): Bitmap {
        val textureWidth = SelriVioApplication.instance.applicationContext.resources.getDimension(R.dimen.padding_1)
        // The output grows by twice textureWidth in each dimension. For example, a 100x80 source
        // with textureWidth 4 gives a 108x88 canvas, centre (54, 44) and radius 40.
        val output = Bitmap.createBitmap(sourceBitmap.width + (2 * textureWidth).toInt(), sourceBitmap.height + (2 * textureWidth).toInt(), defaultConfig)

        val canvas = Canvas(output)
        val paint = Paint().apply {
            isAntiAlias = true
        }

        // Clearing to fully transparent keeps everything outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0)
        paint.style = Paint.Style.FILL

        val halfWidth = (sourceBitmap.width / 2f) + textureWidth
        val halfHeight = (sourceBitmap.height / 2f) + textureWidth
        // Integer division makes the radius half of the source's shorter side, so a 101x80 source
        // gets radius 40.
        val radius = minOf(sourceBitmap.height / 2, sourceBitmap.width / 2)

        canvas.drawCircle(halfWidth, halfHeight, radius.toFloat(), paint)
        // SRC_IN keeps the source pixels only where the filled circle was already drawn, which
        // crops the image to that circle.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(sourceBitmap, textureWidth, textureWidth, paint)

        paint.xfermode = null
        // A stroke is centred on the circle's edge, so half of the border's width falls outside
        // the image, into the padding.
        paint.style = Paint.Style.STROKE
        paint.color = SelriVioApplication.instance.applicationContext.resources.getColor(ResIdsTwo.borderColor)
        paint.strokeWidth = SelriVioApplication.instance.applicationContext.resources.getDimension(R.dimen.border_05)
        canvas.drawCircle(halfWidth, halfHeight, radius.toFloat(), paint)

        return output
    }
}
