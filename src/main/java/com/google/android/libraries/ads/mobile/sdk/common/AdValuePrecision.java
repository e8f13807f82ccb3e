package com.google.android.libraries.ads.mobile.sdk.common;

/** Precision type for ad value. */
public enum AdValuePrecision {
  /** Precision of the ad value is not known. */
  UNKNOWN,
  /** Ad value is an estimate. */
  ESTIMATED,
  /** Ad value was provided by a publisher. */
  PUBLISHER_PROVIDED,
  /** Ad value is precise. */
  PRECISE;

  static {
    // Runs once at class initialization, after all four constants exist.
    wl.b_2.a(values());
  }
}
