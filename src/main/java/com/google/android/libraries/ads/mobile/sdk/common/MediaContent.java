package com.google.android.libraries.ads.mobile.sdk.common;

/**
 * Represents media content.
 */
public interface MediaContent {
  /**
   * Returns a {@link VideoLifecycleCallbacks} for the video.
   */
  VideoLifecycleCallbacks getVideoLifecycleCallbacks();

  /** Interface for receiving callbacks when video changes state. */
  interface VideoLifecycleCallbacks {

    /** Called when the video is played. */
    void onVideoPlay();

    /** Called when the video is paused. */
    void onVideoPause();

    /** Called when the video ends. */
    void onVideoEnd();

    /**
     * Called when the video is muted or unmuted.
     *
     * @param isMuted Current mute state of the video.
     */
    void onVideoMute(boolean isMuted);

    /** Called when the video starts playing. */
    void onVideoStart();
  }
}
