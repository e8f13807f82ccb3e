/*
 * Joins e_2 and x_2 into one listener whose a(name, value) callback does nothing by default.
 */
package ads

import com.google.android.libraries.ads.mobile.sdk.common.e_2
import com.google.android.libraries.ads.mobile.sdk.common.x_2

interface AdEventListener :
    e_2,
    x_2 {
    // Ignored by default.
    override fun a(
        name: String,
        value: String?,
    ) = Unit
}
