/*
 * Carries an ad unit id, Google extras, per-source extras and a base o_2 request. a() builds a new
 * h_2 whose first, fifth and eighth arguments come from these fields and the rest from
 * baseRequest.
 */
package com.google.android.libraries.ads.mobile.sdk.common

import android.os.Bundle

internal class f0_2(
  @JvmField val adUnitId: String,
  @JvmField val googleExtrasBundle: Bundle,
  @JvmField val adSourceExtrasBundles: Map<String, Bundle>,
  @JvmField val baseRequest: o_2,
) {

  /** Returns a new request built from these values and those of [baseRequest]. */
  fun a(): h_2 {
    // Argument positions matter: u() goes eleventh, after v() and w(), not in letter order.
    return h_2(
      adUnitId,
      baseRequest.o(),
      baseRequest.p(),
      baseRequest.q(),
      googleExtrasBundle,
      baseRequest.s(),
      baseRequest.t(),
      adSourceExtrasBundles,
      baseRequest.v(),
      baseRequest.w(),
      baseRequest.u(),
      baseRequest.x(),
    )
  }
}
