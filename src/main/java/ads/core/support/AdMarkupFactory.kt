/*
 * Wraps a w3_2 builder into a gm1 through its constructor.
 */
package ads.core.support

import ads_mobile_sdk.gm1
import ads_mobile_sdk.w3_2

object AdMarkupFactory {
  fun create(builder: w3_2): gm1 = gm1(builder)
}
