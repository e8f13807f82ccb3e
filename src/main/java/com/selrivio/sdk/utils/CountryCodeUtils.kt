/*
 * Works out the device's country code from the SIM's ISO country, falling back to the network's,
 * and turns a code into a display name or a flag emoji. Every public getter goes through
 * getLocaleCountryCode. Whenever no code can be read or the lookup throws, the code is "GL", which
 * getCountryName maps to "Global" and getFlagEmoji maps to a globe emoji.
 */
package com.selrivio.sdk.utils

import android.content.Context
import android.telephony.TelephonyManager

import java.util.Locale

internal object CountryCodeUtils {

    private fun getLocaleCountryCode(context: Context): String {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val simCountry = telephonyManager?.simCountryIso.takeIf { !it.isNullOrEmpty() }
                ?: telephonyManager?.networkCountryIso

            if (!simCountry.isNullOrEmpty()) {
                // TelephonyManager gives lowercase ISO codes, and Locale.ROOT keeps the
                // uppercasing independent of the device language.
                simCountry.uppercase(Locale.ROOT)
            } else {
                "GL"
            }
        } catch (_: Exception) {
            "GL"
        }
    }

    fun getCountryCode(context: Context): String {
        return getLocaleCountryCode(context)
    }

    fun getCountryName(countryCode: String): String {
        return try {
            if (countryCode == "GL") "Global" else Locale("", countryCode).displayCountry
        } catch (_: Exception) {
            countryCode
        }
    }

    fun getCurrentCountryName(context: Context): String {
        return getCountryName(getCountryCode(context))
    }

    fun getCurrentFlagEmoji(context: Context): String {
        return getFlagEmoji(getCountryCode(context))
    }

    fun getFlagEmoji(countryCode: String): String {
        return try {
            if (countryCode == "GL") {
                "🌍"
            } else {
                // Any code that is not exactly two UTF-16 chars gets an empty string rather than a
                // half-built flag.
                if (countryCode.length != 2) {
                    return ""
                }
                // Maps a letter onto the regional indicator block, e.g. 'U' (0x55) gives 0x55 -
                // 0x41 + 0x1F1E6 = 0x1F1FA; two such symbols in a row render as one flag.
                val first = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6
                val second = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6
                return String(Character.toChars(first)) + String(Character.toChars(second))
            }
        } catch (_: Exception) {
            ""
        }
    }

}
