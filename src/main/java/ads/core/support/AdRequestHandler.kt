/*
 * Implementers must supply only config and handleRequest; the other members default to returning
 * itself, false or null, or doing nothing.
 */
package ads.core.support

import ads_mobile_sdk.it0
import ads_mobile_sdk.lw0
import ads_mobile_sdk.ru0

interface AdRequestHandler {
  fun unwrap(): AdRequestHandler = this

  fun isTestMode(): Boolean = false

  val config: ru0
  val errorMessage: String?
    get() = null

  fun onAdKeyChanged(adKey: String) {}

  @Throws(it0::class)
  suspend fun handleRequest(request: lw0, params: Map<String, Any>): Any?
}
