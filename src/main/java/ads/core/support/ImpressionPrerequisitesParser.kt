/*
 * Parses the impression and click prerequisites and the notification-flow flag into an a12. Codes
 * 1 and 2 map to CLICK and NOTIFICATION_CLICK, and any other code, including the 0 passed to
 * ii1.a, maps to UNDEFINED. Any exception is recorded through ErrorTracker, and the parser then
 * returns null.
 */
package ads.core.support

import ads_mobile_sdk.a12
import ads_mobile_sdk.ii1
import ads_mobile_sdk.z02
import com.google.gson.JsonObject

object ImpressionPrerequisitesParser {
  fun parse(json: JsonObject): a12? =
    try {
      a12(
        when (ii1.a(json, "impression_prerequisite", 0)) {
          1 -> z02.CLICK
          2 -> z02.NOTIFICATION_CLICK
          else -> z02.UNDEFINED
        },
        when (ii1.a(json, "click_prerequisite", 0)) {
          1 -> z02.CLICK
          2 -> z02.NOTIFICATION_CLICK
          else -> z02.UNDEFINED
        },
        ii1.a(json, "notification_flow_enabled", false),
      )
    } catch (e: Exception) {
      ErrorTracker.of(e, "t", e).messages.add(e.message ?: e.javaClass.name)
      null
    }
}
