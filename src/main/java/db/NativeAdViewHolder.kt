package db

/** The name the screens and AdManager use for the native ad's view slots. */
typealias NativeAdViewHolder = SelriVioNativeAdViewHolder
