/*
 * Names the four screen corners an ad can occupy, each paired with a fixed integer code from 0 to
 * 3.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public enum AdPosition {
  TOP_LEFT(0),
  TOP_RIGHT(1),
  BOTTOM_RIGHT(2),
  BOTTOM_LEFT(3);

  private final int value;

  static {
    wl.b_2.a(values());
  }

  AdPosition(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
