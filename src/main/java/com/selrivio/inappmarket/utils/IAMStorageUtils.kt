/*
 * Saves and checks cached images as flat files in the app's private files directory via the SDK's
 * application context. Both methods name files as folder, underscore, then the name with each "/"
 * removed, as loadImageFromDisk does.
 */
package com.selrivio.inappmarket.utils

import android.content.Context
import android.graphics.Bitmap
import com.selrivio.SelriVioSDK
import java.io.File

internal object IAMStorageUtils {

    fun saveToInternalStorage(bitmapImage: Bitmap?, fileName: String, folder: String) {
        val context = SelriVioSDK.getInstance().appContext

        // E.g. "a/b.png" in folder "x" becomes "x_ab.png"; openFileOutput rejects names containing
        // separators.
        val verifiedFileName =
            if (fileName.contains("/")) fileName.replace("/", "") else fileName

        try {
            val fileNameFinal = folder + "_" + verifiedFileName
            if (context.filesDir != null && bitmapImage != null) {
                context.openFileOutput(fileNameFinal, android.content.Context.MODE_PRIVATE).use { fos ->
                    val ext = fileNameFinal.substring(fileNameFinal.lastIndexOf(".") + 1)
                    if (ext.equals("png", ignoreCase = true)) {
                        bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    } else { // Default to using JPEG format
                        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    }
                }
            }
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMNetworkUtils::class.java.simpleName, e)
        }

    }

    fun isFileExist(fileName: String?, folder: String): Boolean {
        // A null name, or any exception below, gives false.
        if (null == fileName) return false

        try {
            val context: Context = SelriVioSDK.getInstance().appContext
            val fileNameFinal = folder + "_" +
                if (fileName.contains("/")) fileName.replace("/", "") else fileName
            val file = File(context.filesDir.path, fileNameFinal)
            return file.exists()
        } catch (e: Exception) {
            IAMLoggingHelper.logException(IAMStorageUtils::class.java.simpleName, e)
        }
        return false

    }

}
