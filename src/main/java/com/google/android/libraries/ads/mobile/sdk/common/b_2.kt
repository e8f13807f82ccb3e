/*
 * Holds a text string and an untyped image list, both private.
 */
package com.google.android.libraries.ads.mobile.sdk.common

class b_2(
  private val text: String,
  private val images: List<*>,
) {
}
