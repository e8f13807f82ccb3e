/*
 * Shows product images from a file cache, fetching them when absent. On a cache hit Coil loads the
 * file. On a miss, the Firebase Storage download URL is first resolved and saved through
 * IAMProductDao if the product lacks one. IAMNetworkUtils then downloads and saves the bitmap on a
 * background dispatcher, and the file is loaded on the main dispatcher. File names use
 * IAMStorageUtils' folder-prefixed form.
 */
package com.selrivio.inappmarket.utils

import android.content.Context
import android.widget.ImageView
import com.selrivio.inappmarket.data.entity.IAMProduct
import com.selrivio.inappmarket.data.local.IAMProductDao
import com.google.firebase.storage.FirebaseStorage
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Utility class for downloading, caching, and displaying IAM images.
 */
internal object IAMImageUtils {

    /**
     * Loads an image from the local storage.
     */
    fun loadImageFromDisk(context: Context, imageName: String, folder: String, imageView: ImageView) {
        // The name is "<folder>_<imageName>" with any "/" removed, the same form IAMStorageUtils
        // writes and checks, e.g. "iap_product_images_abc.png".
        val finalDestination = File(context.filesDir.path, "${folder}_${imageName.replace("/", "")}")
        val imageLoader = Coil.imageLoader(context)

        // With the memory cache disabled, every call decodes the file again, so a file rewritten
        // under the same name shows its new content.
        imageLoader.enqueue(
            ImageRequest.Builder(context)
                .data(finalDestination)
                .target(imageView)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .build()
        )
    }

    /**
     * Loads the IAP product image. Downloads if the local cache is missing.
     */
    fun loadIAPProductImage(context: Context, imageView: ImageView, product: IAMProduct, remoteDirectory: String) {
        // Key "abc" gives "abc.png"; the .png ending makes IAMStorageUtils save it as PNG.
        val imageName = "${product.imageKey}.png"

        if (IAMStorageUtils.isFileExist(imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER)) {
            loadImageFromDisk(context, imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER, imageView)
        } else {
            if (product.imageUrl.isEmpty()) {
                // The remote path is remoteDirectory joined directly to the key, without .png, so
                // the directory must end in "/" as iamProductImageFolderPath's result does.
                FirebaseStorage.getInstance().reference.child("${remoteDirectory}${product.imageKey}").downloadUrl.addOnSuccessListener { uri ->
                    product.imageUrl = uri.toString()
                    // Persisting the URL lets later calls skip this lookup and take the else
                    // branch.
                    IAMProductDao.insertAll(listOf(product))

                    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
                        val isItemDownloaded = IAMNetworkUtils.downloadImage(product.imageUrl, imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER)
                        // If the download fails nothing is shown and the ImageView is left as it
                        // was.
                        if (isItemDownloaded) {
                            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                                loadImageFromDisk(context, imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER, imageView)
                            }
                        }
                    }
                }
            } else {
                CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                    val isItemDownloaded = IAMNetworkUtils.downloadImage(product.imageUrl, imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER)
                    if (isItemDownloaded) {
                        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                            loadImageFromDisk(context, imageName, IAMConstants.IAP_PRODUCT_IMAGE_FOLDER, imageView)
                        }
                    }
                }
            }
        }
    }
}
