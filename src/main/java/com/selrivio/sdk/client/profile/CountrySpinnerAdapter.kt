/*
 * Adapts a list of country entries to a spinner, showing each entry as a flag emoji beside its
 * name, styled with the SDK theme's font and colors. The closed view and the drop-down view go
 * through one builder, which differs only in layout and text color. The companion builds the
 * country list by looking up a name and a flag for each code in a fixed list. It keeps only the
 * codes that have a flag and sorts them by name.
 */
package com.selrivio.sdk.client.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.selrivio.inappmarket.R
import com.selrivio.sdk.entity.SDKTheme
import com.selrivio.sdk.utils.CountryCodeUtils

/**
 * Custom adapter for country spinner with flag emoji display
 */
class CountrySpinnerAdapter(
    context: Context,
    countries: List<CountryData>,
    private val theme: SDKTheme,
) : ArrayAdapter<CountrySpinnerAdapter.CountryData>(context, 0, countries) {
    
    /**
     * One spinner row: the code it was built from, the display name that is shown and sorted on,
     * and the flag emoji text.
     */
    data class CountryData(
        val code: String,
        val name: String,
        val flagEmoji: String
    )
    
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, true)
    }
    
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent, false)
    }
    
    /**
     * Serves both spinner views; isDropdown picks the layout, whether the separator is colored,
     * and whether the name uses the secondary or the primary text color.
     */
    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup, isDropdown: Boolean): View {
        // A position with no item yields an empty plain View instead of a row.
        val countryData = getItem(position) ?: return View(context)
        // A recycled convertView is reused as is; only when none is passed is a new row inflated,
        // and it is not attached to parent because the spinner adds it.
        val view = convertView ?: run {
            val layoutId = if (isDropdown) {
                R.layout.country_spinner_dropdown_item
            } else {
                R.layout.country_spinner_item
            }
            LayoutInflater.from(context).inflate(layoutId, parent, false)
        }
        
        val flagEmojiText = view.findViewById<TextView>(R.id.tvCountryFlag)
        val countryNameText = view.findViewById<TextView>(R.id.tvCountryName)

        // Typeface and colors are set on every call, so a recycled row never keeps styling from
        // its previous position.
        flagEmojiText.typeface = theme.fontTypeface
        countryNameText.typeface = theme.fontTypeface
        if (isDropdown) {
            // The separator is looked up only for drop-down rows, so only the drop-down layout
            // needs it. Theme colors are read as color resource ids.
            val separator = view.findViewById<View>(R.id.separator)
            separator.setBackgroundColor(context.resources.getColor(theme.secondaryTextColor))
            countryNameText.setTextColor(context.resources.getColor(theme.secondaryTextColor))
        }  else {
            countryNameText.setTextColor(context.resources.getColor(theme.primaryTextColor))
        }
        
        // Set flag emoji
        flagEmojiText.text = countryData.flagEmoji
        // Set country name
        countryNameText.text = countryData.name
        
        return view
    }

    companion object {
        /**
         * Computed on every read: each access walks the code list again, queries the name and flag
         * for each code and sorts a fresh list.
         */
        val countriesList: List<CountryData>
            get() {
                val countriesList = mutableListOf<CountryData>()
                // Add all common country codes
                val commonCountryCodes = listOf(
                    "US", "GB", "CA", "AU", "DE", "FR", "IT", "ES", "JP", "KR",
                    "CN", "IN", "BR", "MX", "RU", "NL", "SE", "NO", "DK", "FI",
                    "CH", "AT", "BE", "IE", "NZ", "SG", "MY", "TH", "VN", "PH",
                    "ID", "PK", "BD", "LK", "NP", "MM", "KH", "LA", "MN", "KZ",
                    "UZ", "KG", "TJ", "TM", "AF", "IR", "IQ", "SA", "AE", "QA",
                    "KW", "BH", "OM", "YE", "JO", "LB", "SY", "IL", "PS", "EG",
                    "LY", "TN", "DZ", "MA", "SD", "ET", "KE", "TZ", "UG", "NG",
                    "GH", "CI", "SN", "ML", "BF", "NE", "TD", "CM", "CF", "CG",
                    "CD", "AO", "ZM", "ZW", "BW", "NA", "ZA", "MG", "MU", "SC",
                    "KM", "DJ", "SO", "ER", "SS", "TG", "BJ", "GQ", "GA", "RW",
                    "BI", "MW", "MZ", "LS", "SZ", "PT", "PL", "CZ", "HU", "RO",
                    "BG", "HR", "SI", "SK", "EE", "LV", "LT", "LU", "MT", "CY",
                    "IS", "AL", "MK", "ME", "RS", "BA", "XK", "MD", "UA", "BY",
                    "AM", "AZ", "GE", "TR", "GR", "HK", "TW", "MO", "BN", "TL",
                    "PG", "FJ", "NC", "PF", "TO", "WS", "KI", "VU", "NR", "PW",
                    "FM", "MH", "CK", "NU", "TK", "TV", "WF", "AS", "GU", "MP",
                    "CV", "GM", "GN", "GW", "SL", "LR", "AR", "CL", "PE", "CO",
                    "VE", "EC", "BO", "PY", "UY", "GY", "SR", "GF", "FK", "GT",
                    "BZ", "SV", "HN", "NI", "CR", "PA", "CU", "JM", "HT", "DO",
                    "PR", "VI", "BB", "GD", "LC", "VC", "AG", "KN", "DM", "TT",
                    "TC", "AI", "VG", "MS", "GP", "MQ", "BL", "MF", "CW", "AW",
                    "SX", "BQ"
                )
                commonCountryCodes.forEach { code ->
                    val name = CountryCodeUtils.getCountryName(code)
                    val flag = CountryCodeUtils.getFlagEmoji(code)
                    // Codes for which no flag emoji comes back are left out of the list.
                    if (flag.isNotEmpty()) {
                        countriesList.add(CountryData(code, name, flag))
                    }
                }
                // Sorted by display name, so the list order follows the names, not the codes.
                return countriesList.sortedBy { it.name }
            }

    }

}
