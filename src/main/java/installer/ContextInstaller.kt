package installer

import android.app.Application
import android.content.Context

/**
 * Keeps the application context from the earliest point it exists (attachBaseContext), before
 * SelriVioApplication.instance is set in onCreate.
 */
object ContextInstaller {
    @Volatile
    var context: Context? = null
        private set

    fun install(application: Application) {
        context = application
    }
}
