/*
 * Downloads one image with OkHttp, decodes it to a bitmap and passes it to IAMStorageUtils to
 * save. The call blocks; IAMImageUtils runs it inside coroutines on background dispatchers.
 * Exceptions are logged through IAMLoggingHelper and reported as false.
 */
package com.selrivio.inappmarket.utils

import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

internal object IAMNetworkUtils {

    /**
     * A new client is built per call, with connect, read and write timeouts of TIMEOUT_CONNECTION,
     * 60,000 ms.
     */
    private fun getOkHttpInstance(): OkHttpClient {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.connectTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
        okHttpClient.readTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
        okHttpClient.writeTimeout(TIMEOUT_CONNECTION.toLong(), TimeUnit.MILLISECONDS)
        return okHttpClient.build()
    }

    fun downloadImage(urlString: String, fileName: String, folder: String): Boolean {
        var response: Response? = null
        try {
            val request = Request.Builder()
                .url(urlString)
                .build()

            response = getOkHttpInstance().newCall(request).execute()

            val status = response?.code ?: HttpURLConnection.HTTP_NOT_FOUND
            // Only HTTP 200 proceeds; a 404 or 304, for example, returns false with nothing saved.
            if (status == HttpURLConnection.HTTP_OK) {
                val options = BitmapFactory.Options()
                options.inDither = false // Disable Dithering mode
                options.inPurgeable = true // Tell to gc that whether it needs free
                // memory, the Bitmap can be cleared
                options.inInputShareable = true // Which kind of reference will be
                // used to recover the Bitmap data after
                // being clear, when it will be used in
                // the future
                options.inMutable = true
                val bitmap = BitmapFactory.decodeStream(response!!.body!!.byteStream(), null, options)

                // Save errors are caught and logged inside saveToInternalStorage, so they never
                // reach the catch below.
                IAMStorageUtils.saveToInternalStorage(bitmap, fileName, folder)
            } else {
                return false
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMNetworkUtils::class.java.simpleName, e)
            return false
        } finally {
            // Runs on every path, including early returns, closing the body to free the
            // connection; a close failure is only logged.
            try {
                response?.body?.close()
            } catch (e: Exception) {
                IAMLoggingHelper.logException(IAMNetworkUtils::class.java.simpleName, e)
            }
        }

        return true

    }

    private const val TIMEOUT_CONNECTION = 60 * 1000
}
