/*
 * Suspending callable that, on each invocation, sends one r_2 error built from the
 * APP_NOT_FOREGROUND code, a fixed message and null.
 */
package com.google.android.libraries.ads.mobile.sdk.common

import ads.core.support.FullScreenErrorReporter

/** Reports an activity start failure to [errorHandler]. */
class e0_2(private val errorHandler: FullScreenErrorReporter) {

  suspend operator fun invoke() {
    errorHandler.reportError(
      r_2(
        r_2.a_2.APP_NOT_FOREGROUND,
        "Activity failed to start, platform generated window has no DecorView.",
        null,
      )
    )
  }
}
