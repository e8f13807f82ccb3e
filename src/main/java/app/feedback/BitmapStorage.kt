/*
 * Saves bitmaps in the app's private files directory and checks whether they exist there. Both
 * methods name the file as the folder, an underscore, then the given name with every slash
 * removed. Both also log failures through ErrorLogger and swallow them.
 */
package app.feedback

import android.graphics.Bitmap
import com.selrivio.daldevan.SelriVioApplication
import java.io.File

object BitmapStorage {
    /**
     * A null URL returns false without touching storage, and any exception while building the path
     * is logged and also yields false.
     */
    fun isBitmapSaved(urlString: String?, folder: String): Boolean = if (urlString == null) {
        false
    } else {
        try {
            File(
                SelriVioApplication.instance.applicationContext.filesDir.path,
                "${folder}_${if (urlString.contains("/")) urlString.replace("/", "") else urlString}"
            ).exists()
        } catch (e: Exception) {
            ErrorLogger.logError(ImageDownloader::class.java.simpleName, e)
            false
        }
    }

    fun saveBitmap(bitmap: Bitmap?, fileName: String, folder: String) {
        val appContext = SelriVioApplication.instance.applicationContext
        val imageName = if (fileName.contains("/")) fileName.replace("/", "") else fileName

        try {
            val cloudName = "${folder}_$imageName"
            if (appContext.filesDir != null && bitmap != null) {
                // Mode 0 is MODE_PRIVATE, which overwrites any existing file of that name, and use
                // closes the stream even if compress throws.
                appContext.openFileOutput(cloudName, 0).use { fos ->
                    if (cloudName.substring(cloudName.lastIndexOf(".") + 1).equals("png", ignoreCase = true)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(ImageDownloader::class.java.simpleName, e)
        }
    }
}
