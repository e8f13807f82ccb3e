package com.selrivio.inappmarket.utils

/**
 * Cutoffs are in milliseconds: 6 h is 21,600,000 ms and 3 days is 259,200,000 ms. Folder paths end
 * in "/", so iamProductImageFolderPath("xhdpi") gives "iam_product_images/xhdpi/".
 */
internal object IAMConstants {

    /** Base path under Firebase Storage for IAM product images.
     * Used with iamProductImageFolderPath(resolution) for resolution-wise paths. */
    private const val FIREBASE_IAM_PRODUCT_IMAGE_REF = "iam_product_images/"

    /** Returns the IAM product image folder path for the given resolution. */
    fun iamProductImageFolderPath(resolution: String): String =
        FIREBASE_IAM_PRODUCT_IMAGE_REF + resolution + "/"

    /** Local cache subfolder for IAP product images. */
    const val IAP_PRODUCT_IMAGE_FOLDER = "iap_product_images"

    /** Product ID for the Remove Ads in-app product. */
    const val IAP_REMOVE_ADS_PRODUCT_ID = "remove_ads"

    /** Down-sync cutoff for badge download (6 hours). */
    const val BADGE_DOWN_SYNC_CUTOFF_TIME = 6L * 3600 * 1000

    /** Down-sync cutoff for IAM product download (3 days). */
    const val IAM_PRODUCT_DOWN_SYNC_CUTOFF_TIME = 3L * 24 * 3600 * 1000

    /** Image resolution folder names. */
    const val IMAGE_RESOLUTION_XXXHDPI = "xxxhdpi"
    const val IMAGE_RESOLUTION_XXHDPI = "xxhdpi"
    const val IMAGE_RESOLUTION_XHDPI = "xhdpi"
    const val IMAGE_RESOLUTION_HDPI = "hdpi"
}
