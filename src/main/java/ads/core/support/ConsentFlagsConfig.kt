/*
 * Builds two JSON arrays describing consent-related keys, serializes each and passes the text to
 * the inherited a() along with a flag name and do_.o, casting the result to String.
 * getConsentSignals lists eighteen keys, each tagged with an mz type through consentEntry.
 * getFullConsentCheckMap lists two keys, each with the value it must match and a value type. The
 * two methods share no state, so they can be called in any order.
 */
package ads.core.support

import ads_mobile_sdk.do_
import ads_mobile_sdk.mz
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class ConsentFlagsConfig(flagValueProvider: FlagValueProvider) : do_(flagValueProvider) {

  fun getConsentSignals(): String {
    // The order of the add calls sets the order of entries in the serialized array; the same key
    // could be added twice, since nothing checks for repeats.
    val flags =
      JsonArray().apply {
        add(
          consentEntry("IABTCF_AddtlConsent", mz.STRING),
        )
        add(
          consentEntry("IABConsent_CMPPresent", mz.BOOLEAN),
        )
        add(
          consentEntry("IABTCF_CmpSdkID", mz.NUMBER),
        )
        add(
          consentEntry("IABConsent_ConsentString", mz.STRING),
        )
        add(
          consentEntry("IABTCF_gdprApplies", mz.NUMBER),
        )
        add(
          consentEntry("IABGPP_HDR_GppString", mz.STRING),
        )
        add(
          consentEntry("IABGPP_GppSID", mz.STRING),
        )
        add(
          consentEntry("gad_has_consent_for_cookies", mz.NUMBER),
        )
        add(
          consentEntry("IABConsent_ParsedPurposeConsents", mz.STRING),
        )
        add(
          consentEntry("personalized_ad_status", mz.STRING),
        )
        add(
          consentEntry("IABTCF_PolicyVersion", mz.NUMBER),
        )
        add(
          consentEntry("IABUSPrivacy_String", mz.STRING),
        )
        add(
          consentEntry("IABTCF_PurposeConsents", mz.STRING),
        )
        add(
          consentEntry("gad_rdp", mz.NUMBER),
        )
        add(
          consentEntry("IABConsent_SubjectToGDPR", mz.STRING),
        )
        add(
          consentEntry("IABTCF_TCString", mz.STRING),
        )
        add(
          consentEntry("IABConsent_ParsedVendorConsents", mz.STRING),
        )
        add(
          consentEntry("UMP_eids", mz.STRING),
        )
      }

    return a("gads:sp:json_string", flags.toString(), do_.o) as String
  }

  fun getFullConsentCheckMap(): String {
    val fullConsentMap =
      JsonArray().apply {
        val adStorageEntry =
          JsonObject().apply {
            addProperty("consent_key", "gad_has_consent_for_cookies")
            // Match values are written as JSON strings ("0", "1"), while consent_value_type is the
            // JSON number 1 for both entries.
            addProperty("consent_value_match", "0")
            addProperty("consent_value_type", 1)
          }
        add(adStorageEntry)

        val gdprAppliesEntry =
          JsonObject().apply {
            addProperty("consent_key", "IABTCF_gdprApplies")
            addProperty("consent_value_match", "1")
            addProperty("consent_value_type", 1)
          }
        add(gdprAppliesEntry)
      }

    return a("gads:full_consent_check_map", fullConsentMap.toString(), do_.o) as String
  }

  companion object {
    @JvmStatic
    fun consentEntry(key: String, type: mz): JsonObject =
      JsonObject().apply {
        // bk and sk both receive the same key, and type takes type.a. For example,
        // consentEntry("gad_rdp", mz.NUMBER) serializes to
        // {"bk":"gad_rdp","sk":"gad_rdp","type":…}.
        addProperty("bk", key)
        addProperty("sk", key)
        addProperty("type", type.a)
      }
  }
}
