package com.selrivio.daldevan

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.selrivio.daldevan.model.GameVariant
import com.selrivio.daldevan.model.HomeTab
import com.selrivio.daldevan.view.activity.BaseGamePlayActivity
import com.selrivio.daldevan.view.activity.DifficultySelectionActivity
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

    /** A finger's tap at the centre of [view]: down and up dispatched to its window, then 1 s settled. */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        settle(1000)
    }

    /** The screen [from] started (intents naming no class, as the permission request, skipped), created and settled. */
    fun opened(from: Activity): Activity {
        var next: Intent? = null
        settle(5000) { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
        assertNotNull("${from.javaClass.simpleName} opened a screen", next)
        val cls = Class.forName(next!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, next).setup().get().also { settle(2000) }
    }

    /** Home's tab that reads [tab]'s title, brought on screen as a swipe of the tab bar would. */
    fun tab(home: HomeActivity, tab: HomeTab): View = (1..8).map {
        home.findViewById<ViewGroup>(home.resources.getIdentifier("clTab$it", "id", home.packageName))
    }.first { showsText(it, tab.title(home)) }.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }

    /**
     * A game as a user starts it: Home's [tab] (Single player or Two players), on the difficulty
     * screen the [variant]'s bead count and, against the computer, the level view [level], then Start.
     */
    fun startGame(home: HomeActivity, tab: HomeTab, variant: GameVariant, level: Int = R.id.clMedium): BaseGamePlayActivity {
        tap(tab(home, tab))
        val pick = opened(home) as DifficultySelectionActivity
        tap(pick.findViewById(if (variant == GameVariant.BEAD_12) R.id.clBead12 else R.id.clBead16))
        if (tab == HomeTab.SINGLE_PLAYER) tap(pick.findViewById(level))
        tap(pick.findViewById(R.id.tvStartGameCTA))
        return opened(pick) as BaseGamePlayActivity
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
