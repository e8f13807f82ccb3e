/*
 * Fans ad-load outcomes out to listeners: each dispatch method walks the entries of b and launches
 * one coroutine per listener on scope a, so callbacks run separately and the suspend call returns
 * without waiting for any of them.
 */
package ads.core.support

import ads_mobile_sdk.a2_2
import ads_mobile_sdk.mk0
import ads_mobile_sdk.pt0
import ads_mobile_sdk.px2
import com.google.android.libraries.ads.mobile.sdk.common.a0_2
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdEventDispatcher(
  backgroundScope: CoroutineScope,
  listeners: Map<String, CommonAdEventListener>,
) : mk0(backgroundScope, listeners), AdLoadEventHandler {

  override suspend fun dispatchFailedToLoad(error: pt0, adInfo: a0_2) {
    for ((_, listener) in b) {
      a.launch(EmptyCoroutineContext) {
        listener.onAdFailedToLoad(error, adInfo)
      }
    }
  }

  override suspend fun dispatchAdLoaded(ad: px2, adResponse: a2_2, adInfo: a0_2) {
    for ((_, listener) in b) {
      a.launch(EmptyCoroutineContext) {
        listener.onAdLoaded(
          ad,
          adResponse,
          adInfo,
        )
      }
    }
  }
}
