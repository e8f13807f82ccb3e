/*
 * Wraps a j8_2 builder into an au through its constructor.
 */
package ads.core.support

import ads_mobile_sdk.au
import ads_mobile_sdk.j8_2

object AdSizeFactory {
  fun create(builder: j8_2): au = au(builder)
}
