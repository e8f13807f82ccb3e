/*
 * Provides a spinner that resets its dropdown list to the first item each time it is opened, so
 * the list does not reopen at an earlier scroll position. It leaves the result of the normal click
 * handling unchanged.
 */
package com.selrivio.sdk.client.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.Spinner

class NoScrollSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.spinnerStyle
) : Spinner(context, attrs, defStyleAttr) {
    override fun performClick(): Boolean {
        val result = super.performClick()
        // Scroll the dropdown list back to the first item once the popup is shown
        this.postDelayed({
            try {
                // The private popup field is read by reflection. Any failure, such as a missing
                // field or method or a null popup, is swallowed, so the dropdown still opens.
                val popupField = Spinner::class.java.getDeclaredField("mPopup")
                popupField.isAccessible = true
                val popup = popupField.get(this)
                if (popup is ListPopupWindow) {
                    popup.listView?.setSelection(0)
                } else {
                    // Fallback for other popup implementations
                    val listViewField =
                        popup.javaClass.getMethod("getListView").invoke(popup) as? ListView
                    listViewField?.setSelection(0)
                }
            } catch (e: Exception) {
                // Ignore if not supported
            }
        }, 50)
        return result
    }
}
