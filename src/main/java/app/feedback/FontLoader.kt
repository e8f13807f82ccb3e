package app.feedback

import android.content.Context
import android.graphics.Typeface

/**
 * Every call reads the asset again; the Typeface is not cached.
 */
object FontLoader {
    // Callers reach the object as FontLoader.instance too.
    val instance: FontLoader get() = this

    fun loadBoldFont(context: Context): Typeface =
        Typeface.createFromAsset(context.assets, "fonts/selrivio_font_bold.ttf")
}
