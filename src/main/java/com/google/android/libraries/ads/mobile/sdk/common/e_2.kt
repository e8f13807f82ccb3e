package com.google.android.libraries.ads.mobile.sdk.common

/**
 * Every member has an empty default body, so implementers override only what they need.
 */
public interface e_2 {

  /** Called when ad clicked. */
  public fun onAdClicked() {}

  public fun b() {}

  /**
   * @param fullScreenContentError The error that occurred.
   */
  public fun g(fullScreenContentError: r_2): Unit = Unit

  public fun d() {}

  public fun e() {}

  public fun c(value: AdValue): Unit = Unit
}
