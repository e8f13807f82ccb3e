package ads.core.support

import android.content.Context
import android.content.res.Resources
import res.R

object AdLabelProvider {
  /**
   * Resolves the "Test Ad" label from resources.
   *
   * @param context A `Context`.
   * @return The label from resources, or "Test Ad" as a fallback.
   */
  fun getTestAdLabel(context: Context): String =
    try {
      // Falls back to the literal when the resource is missing. Other exceptions propagate.
      context.resources.getString(R.string.test_ad_label)
    } catch (e: Resources.NotFoundException) {
      "Test Ad"
    }
}
