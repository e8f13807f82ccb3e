/*
 * Builds a b_2 from response.a and the a() result of each b_4 element, order kept.
 */
package ads.core.support

import ads_mobile_sdk.wa1
import com.google.android.libraries.ads.mobile.sdk.common.b_2

object AdResponseMapper {
  fun toCommonAdResponse(response: wa1): b_2 =
    b_2(response.a, response.b_4.map { it.a() })
}
