/*
 * Wraps a cc_2 builder into a ya3 through its constructor.
 */
package ads.core.support

import ads_mobile_sdk.cc_2
import ads_mobile_sdk.ya3

object AdMetadataFactory {
  fun create(builder: cc_2): ya3 = ya3(builder)
}
