/*
 * Reads a click configuration from JSON into a q73: an optional ex2 auto-play start value, the
 * click URL and interaction types found under url_mapping, and required_screen_hold_sec read
 * through ii1.a with 0 passed in.
 */
package ads.core.support

import ads_mobile_sdk.ex2
import ads_mobile_sdk.ii1
import ads_mobile_sdk.q73
import com.google.gson.JsonObject
import java.util.Locale

object ClickConfigParser {
  @Throws(Exception::class)
  fun parse(json: JsonObject): q73 {
    val autoPlayStartTime: ex2? =
      if (json.has("video_auto_play_start_time")) {
        val value = json.get("video_auto_play_start_time").asString
        try {
          // Locale.ROOT keeps upper-casing independent of the device locale; an
          // IllegalArgumentException from ex2.a is rethrown as a plain Exception carrying the raw
          // value.
          ex2.a(value!!.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
          throw Exception(
            "Invalid for value enum " + ClickConfigParser::class.java.name + ": " + value,
            e,
          )
        }
      } else null

    val urlMapping: JsonObject? = ii1.f(json, "url_mapping")
    val clickUrl: String? = urlMapping?.let { ii1.h(it, "click_url") }

    // Elements whose asString is null are skipped; when url_mapping is absent, this list stays
    // empty and clickUrl is null.
    val interactionTypes = mutableListOf<String>()
    urlMapping
      ?.let { ii1.e(it, "interaction_types") }
      ?.forEach { element -> element.asString?.let { interactionTypes.add(it) } }

    return q73(
      ii1.a(json, "required_screen_hold_sec", 0),
      autoPlayStartTime,
      clickUrl,
      interactionTypes,
    )
  }
}
