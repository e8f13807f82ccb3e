package app.feedback

import android.content.Context
import android.graphics.Typeface

/**
 * Every call reads the asset again; the Typeface is not cached.
 */
object FontLoader {
    fun loadBoldFont(context: Context): Typeface =
        Typeface.createFromAsset(context.assets, "fonts/selrivio_font_bold.ttf")
}
