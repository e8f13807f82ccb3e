/*
 * Immutable set of three video playback flags, normally made through the nested Builder. Builder
 * setters return the builder so calls can chain, and build goes through the public constructor,
 * which drops its extra int and hands the flags to the private one.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

import support.VideoOptionsCompanion;

import java.util.Objects;

public final class VideoOptions {
  public static final VideoOptionsCompanion Companion = new VideoOptionsCompanion();

  private final boolean customControlsRequested;

  private final boolean clickToExpandRequested;

  private final boolean startMuted;

  public VideoOptions(
      boolean customControlsRequested, boolean clickToExpandRequested, boolean startMuted, int ignore) {
    this(customControlsRequested, clickToExpandRequested, startMuted);
  }

  public static final class Builder {
    /**
     * Defaults to true, so a builder with no setters called gives custom controls on and both
     * other flags off.
     */
    private boolean customControlsRequested = true;

    private boolean clickToExpandRequested;

    private boolean startMuted;

    /**
     * Each call makes a new instance from the current flags, so one builder can produce several
     * options.
     */
    public final VideoOptions build() {
      return new VideoOptions(
          customControlsRequested,
          clickToExpandRequested,
          startMuted,
          /*ignore=*/ 0);
    }

    public final Builder setStartMuted(boolean startMuted) {
      this.startMuted = startMuted;
      return this;
    }

    public final Builder setClickToExpandRequested(boolean clickToExpandRequested) {
      this.clickToExpandRequested = clickToExpandRequested;
      return this;
    }

    public final Builder setCustomControlsRequested(boolean customControlsRequested) {
      this.customControlsRequested = customControlsRequested;
      return this;
    }
  }

  public final boolean getStartMuted() {
    return this.startMuted;
  }

  public final boolean getClickToExpandRequested() {
    return this.clickToExpandRequested;
  }

  public final boolean getCustomControlsRequested() {
    return this.customControlsRequested;
  }

  @Override
  public int hashCode() {
    // Hashes the three flags in constructor order, so options with identical flags get equal hash
    // codes.
    return Objects.hash(this.customControlsRequested, this.clickToExpandRequested, this.startMuted);
  }

  private VideoOptions(
      boolean customControlsRequested, boolean clickToExpandRequested, boolean startMuted) {
    this.customControlsRequested = customControlsRequested;
    this.clickToExpandRequested = clickToExpandRequested;
    this.startMuted = startMuted;
  }
}
