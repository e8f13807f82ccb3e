package com.selrivio.inappmarket.data.entity

/**
 * Body of the getProducts call: products changed after lastModificationTime, for this SDK version
 * and app.
 */
data class IAMProductSyncRequest(
    val lastModificationTime: Long,
    val sdkVersion: Int,
    val appId: Int,
)
