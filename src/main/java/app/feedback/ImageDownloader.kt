/*
 * Fetches an image over HTTP unless a cached copy exists, stores it through BitmapStorage, and
 * returns it by reloading from disk. The network call is synchronous, so callers must run it off
 * the main thread.
 */
package app.feedback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

object ImageDownloader {
    /**
     * Builds a new client on each call, with 60-second connect, read and write timeouts.
     */
    private fun createHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(60_000L, TimeUnit.MILLISECONDS)
            .readTimeout(60_000L, TimeUnit.MILLISECONDS)
            .writeTimeout(60_000L, TimeUnit.MILLISECONDS)
            .build()

    fun downloadImage(urlString: String, imageName: String, folder: String): Bitmap? {
        var responseBody: Response? = null

        try {
            // The cache lookup uses the URL, not imageName or folder. Passing false returns the
            // bitmap without circular cropping.
            val cachedBitmap = BitmapUtils.loadCachedBitmap(urlString, false)
            if (cachedBitmap != null) {
                return cachedBitmap
            }

            val request = Request.Builder().url(urlString).build()
            responseBody = createHttpClient().newCall(request).execute()
            if (responseBody == null) {
                return BitmapUtils.loadCachedBitmap(urlString, false)
            }

            // Only a 200 response is decoded and saved; any other status falls through to the
            // final reload.
            if (responseBody.code == 200) {
                val options = BitmapFactory.Options().apply {
                    inDither = false
                    inPurgeable = true
                    inInputShareable = true
                    inMutable = true
                }
                val bitmap = BitmapFactory.decodeStream(responseBody.body!!.byteStream(), null, options)
                BitmapStorage.saveBitmap(bitmap, imageName, folder)
            }
        } catch (e: Exception) {
            ErrorLogger.logError(ImageDownloader::class.java.simpleName, e)
        } finally {
            // The finally block closes the response body on every path, including the early
            // returns, which releases the connection.
            responseBody?.let {
                try {
                    it.body!!.close()
                } catch (e: Exception) {
                    ErrorLogger.logError(ImageDownloader::class.java.simpleName, e)
                }
            }
        }

        // The result is whatever the cache holds after the save attempt, which is null when no
        // readable "images_" file exists for this URL.
        return BitmapUtils.loadCachedBitmap(urlString, false)
    }
}
