/*
 * Immutable bundle of the native ad layout's views. Binding copies each view into the matching
 * NativeAdView slot and fills it from the ad.
 */
package db

import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView

data class SelriVioNativeAdViewHolder(val mediaView: MediaView, val headlineView: TextView,
                              val callToActionView: Button, val iconView: ImageView,
                              val starRatingView: RatingBar, val advertiserView: TextView
    , val bodyView: TextView, val storeView: TextView, val priceView: TextView)
