package com.selrivio.daldevan

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.daldevan.view.activity.LauncherActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The app started at its launcher and followed to Home, as a user starts it (tests of the store and ads). */
object FromHome {

    /** Runs the main looper in 250 ms steps of app time and gives worker threads real time, until [done] or [ms]. */
    fun settle(ms: Long = 3000, done: () -> Boolean = { false }): Boolean {
        repeat((ms / 250).toInt()) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(20)
        }
        return done()
    }

    /** A finger's tap at the centre of [view], dispatched to its window. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
    }

    /**
     * The splash (LauncherActivity), started by [launch] (the launcher's, or a link the manifest
     * routes to it), runs its start work and opens Home, which is started and settled.
     */
    fun start(launch: Intent = Intent(Intent.ACTION_MAIN)): HomeActivity {
        // Home's endless Compose animation: a frame only when the clock moves on (as LaunchApp)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).checkActivities(true) // an undeclared activity cannot start, as on a device
        val splash = Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(launch).setClass(app, LauncherActivity::class.java)).setup().get()
        var next: Intent? = null
        settle(20_000) { next = shadowOf(splash).nextStartedActivity?.takeIf { it.component != null }; next != null }
        assertNotNull("the splash opens Home", next)
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get().also { settle() }
    }

    /** The first view of type [T] under [root], depth first. */
    inline fun <reified T : View> find(root: View): T? = find(root, T::class.java)

    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Whether a shown text view under [root] reads [text]. */
    fun showsText(root: View, text: String): Boolean = when (root) {
        is TextView -> root.isShown && root.text.toString() == text
        is ViewGroup -> (0 until root.childCount).any { showsText(root.getChildAt(it), text) }
        else -> false
    }
}
