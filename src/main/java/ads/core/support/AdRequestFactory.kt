/*
 * Wraps an r5_2 builder into a wi_2 through its constructor.
 */
package ads.core.support

import ads_mobile_sdk.r5_2
import ads_mobile_sdk.wi_2

object AdRequestFactory {
  fun create(builder: r5_2): wi_2 = wi_2(builder)
}
