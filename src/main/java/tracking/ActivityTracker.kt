package tracking

import android.app.Activity
import java.lang.ref.WeakReference

/** Remembers the last activity that registered itself (the splash), without keeping it alive. */
object ActivityTracker {
    private var last: WeakReference<Activity>? = null

    fun register(activity: Activity) {
        last = WeakReference(activity)
    }
}
