/*
 * Audience rating levels, each tied to an integer code from 0 to 2 that getValue returns.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public enum ChildRating {
  UNSPECIFIED(0),
  CHILD(1),
  TEEN(2);

  private final int value;

  static {
    wl.b_2.a(values());
  }

  ChildRating(int value) {
    this.value = value;
  }

  public final int getValue() {
    return value;
  }
}
