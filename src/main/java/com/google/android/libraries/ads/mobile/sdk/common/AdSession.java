/*
 * Contract for an ad that can be destroyed and report its response details.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdSession {
  void destroy();

  ResponseInfo getResponseInfo();
}
