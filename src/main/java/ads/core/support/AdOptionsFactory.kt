/*
 * Wraps a jd_2 builder into an ax through its constructor.
 */
package ads.core.support

import ads_mobile_sdk.ax
import ads_mobile_sdk.jd_2

object AdOptionsFactory {
  fun create(builder: jd_2): ax = ax(builder)
}
