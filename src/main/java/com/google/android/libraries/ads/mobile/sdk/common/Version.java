/*
 * Immutable three-part version number whose text form joins the parts with dots.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public final class Version {
  private final int major;

  private final int minor;

  private final int micro;

  public Version(int major, int minor, int micro) {
    this.major = major;
    this.minor = minor;
    this.micro = micro;
  }

  public final int getMajor() {
    return major;
  }

  public final int getMicro() {
    return micro;
  }

  public final int getMinor() {
    return minor;
  }

  @Override
  public String toString() {
    // The parts appear as major, minor, micro, so new Version(23, 0, 1) prints as 23.0.1.
    return major + "." + minor + "." + micro;
  }
}
