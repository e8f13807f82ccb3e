/*
 * Wraps an ads SDK load error in a private, read-only holder object.
 */
package app.ads

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

class AdLoadErrorHolder(private val error: LoadAdError)
