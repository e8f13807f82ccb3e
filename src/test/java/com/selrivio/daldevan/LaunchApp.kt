package com.selrivio.daldevan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.common.SignInButton
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app as Android would: Robolectric creates the manifest's Application
 * (SelriVioApplication), the LAUNCHER activity (the splash) is started, the main looper and clock
 * run past the 4 s splash and the config fetch, and every activity the app starts next (Home) is
 * started in turn. Each screen is saved as target/screenshots/NN_<Activity>.png.
 *
 *   mvn test -Prun-app                       splash, then Home
 *   mvn test -Prun-app -Dlaunch.screen=X     then also X: an activity class (simple name in
 *       com.selrivio.daldevan.view.activity, or a full name), or route:<sdk route> for the SDK's
 *       Compose screens; -Dlaunch.extras=key=value,... adds intent extras (ints, booleans, text).
 *   mvn test -Prun-app -Dlaunch.clicks=clLeaderboard,clTab3,...   after Home, clicks each Home view
 *       (by id name) in turn, saves what it opens (a screen, or Home with its popup), and goes back;
 *       -Dlaunch.signin=guest signs in as a guest (the SDK's guest sign-in) before the clicks;
 *       -Dlaunch.signin=google:<name> signs in with Google from Home's user view, and the runner
 *       answers the Google account picker with account <name> (GoogleAccountPicker).
 * As on a device, an activity the manifest does not declare cannot be started, and the manifest's
 * androidx.startup provider runs (process lifecycle, WorkManager).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private var shots = 0
    private val failed = ArrayList<String>()
    private val googleAccount = System.getProperty("launch.signin")?.takeIf { it.startsWith("google:") }?.removePrefix("google:")

    @Test
    fun launch() {
        // Compose screens with endless animations ask for a frame on every frame; with a paused
        // choreographer a frame comes only when the clock moves on (16 ms a frame), so idling ends.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        keepRunningOnUncaughtExceptions()
        listenForNetworkProbe()
        shadowOf(app).checkActivities(true)
        // the default process, as Android names it (Robolectric leaves the name unset when the
        // application has meta-data; WorkManager runs work only in the default process)
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        println("application class: ${app.javaClass.name}")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()
            ?: error("no LAUNCHER activity in the manifest")
        var current: ActivityController<out Activity> = start(Intent(main).setClassName(app, info.activityInfo.name))

        // Follow the activities the app starts itself (splash -> Home), up to a few screens.
        repeat(4) {
            val next = waitForStartedActivity(current.get(), 15_000) ?: return@repeat
            current = start(next)
        }

        val home = current.get()
        if (System.getProperty("launch.signin") == "guest") {
            var answered = false
            SignInHelper.guestLogin(home, object : SignInHelper.SignInCallback {
                override fun onSignInSuccess(isNewUser: Boolean) { answered = true }
                override fun onSignInFailure() { answered = true }
            })
            repeat(100) { if (!answered) { Thread.sleep(50); idle(100) } }
            println("guest sign-in: ${SelriVioSDK.getInstance().getUser()?.uid}")
        }
        googleAccount?.let {
            // Home's user view opens the sign-in sheet; its Google button starts Google sign-in,
            // answered in waitForStartedActivity; the sheet closes and Home gets its result.
            home.findViewById<View>(home.resources.getIdentifier("userView", "id", app.packageName)).performClick()
            val opened = waitForStartedActivity(home, 3_000) ?: error("the user view opened no sign-in sheet")
            val sheet = start(opened, "signin")
            FromHome.tap(FromHome.find<SignInButton>(sheet.get().window.decorView) ?: error("no Google button on the sign-in sheet"))
            waitForStartedActivity(sheet.get(), 10_000)
            shadowOf(home).receiveResult(opened, shadowOf(sheet.get()).resultCode, shadowOf(sheet.get()).resultIntent)
            sheet.pause().stop().destroy()
            idle(1_000)
            println("google sign-in: ${SelriVioSDK.getInstance().getUser()?.let { u -> "${u.uid} ${u.playerName}" }}")
        }
        System.getProperty("launch.clicks")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { name ->
            val view = home.findViewById<View>(home.resources.getIdentifier(name, "id", app.packageName))
            if (view == null) { println("no view $name on ${home.javaClass.simpleName}"); return@forEach }
            println("clicking $name")
            runCatching {
                view.performClick()
                val next = waitForStartedActivity(home, 3_000)
                if (next == null) {
                    repeat(20) { Thread.sleep(50); idle(100) }
                    capture(home.window.decorView, "%02d_%s_%s".format(++shots, home.javaClass.simpleName, name))
                } else {
                    val opened = start(next, name)
                    runCatching { opened.pause().stop().destroy() }.onFailure { println("closing after $name: $it") }
                }
            }.onFailure { failed += name; System.err.println("$name failed:"); it.printStackTrace() }
            // close what the click left open on Home (a popup), without opening the exit popup
            repeat(3) { if (home.findViewById<View>(home.resources.getIdentifier("popupView", "id", app.packageName))
                    ?.visibility == View.VISIBLE) { home.onBackPressed(); idle(1_000) } }
            idle(700)
        }

        System.getProperty("launch.screen")?.takeIf { it.isNotBlank() }?.let { screen ->
            current = start(intentFor(screen))
            waitForStartedActivity(current.get(), 3_000)?.let { current = start(it) }
        }
        assertTrue("clicks that failed: $failed", failed.isEmpty())
        assertTrue(shots > 0)
    }

    private fun intentFor(screen: String): Intent {
        val intent = if (screen.startsWith("route:")) {
            Intent().setClassName(app, "com.selrivio.sdk.client.league.SdkNavHostActivity")
                .putExtra("start_route", screen.removePrefix("route:"))
        } else {
            val cls = if ('.' in screen) screen else "com.selrivio.daldevan.view.activity.$screen"
            Intent().setClassName(app, cls)
        }
        System.getProperty("launch.extras")?.split(',')?.filter { '=' in it }?.forEach {
            val (k, v) = it.split('=', limit = 2)
            when {
                v.toIntOrNull() != null -> intent.putExtra(k, v.toInt())
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                else -> intent.putExtra(k, v)
            }
        }
        return intent
    }

    /** Starts the activity named by the intent, lets it settle and saves its screen. */
    private fun start(intent: Intent, label: String? = null): ActivityController<out Activity> {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        println("starting ${cls.name}" + (intent.getStringExtra("start_route")?.let { " route $it" } ?: ""))
        val controller = Robolectric.buildActivity(cls, intent).setup()
        // screens that load on worker threads (the SDK's Compose screens) get real time as well
        repeat(20) { Thread.sleep(50); idle(100) }
        val png = capture(controller.get().window.decorView,
            "%02d_%s".format(++shots, cls.simpleName) + (label?.let { "_$it" } ?: ""))
        println("saved ${png.absolutePath}")
        return controller
    }

    /**
     * Runs the main looper and clock in steps (the splash's timers, the config fetch posted back
     * to the main thread) and gives the app's worker threads real time, until the activity starts
     * another one or [maxMillis] of app time have passed.
     */
    private fun waitForStartedActivity(from: Activity, maxMillis: Long): Intent? {
        var waited = 0L
        while (waited < maxMillis) {
            // intents without a component (permission requests, outside apps) are not screens of the app
            shadowOf(from).nextStartedActivity?.let {
                if (googleAccount != null && GoogleAccountPicker.isSignIn(it)) GoogleAccountPicker.answer(from, it, googleAccount)
                else if (it.component != null) return it
            }
            if (from.isFinishing) break
            Thread.sleep(20)
            idle(250)
            waited += 250
        }
        return shadowOf(from).nextStartedActivity?.takeIf { it.component != null }
    }

    /**
     * Crashlytics passes an uncaught exception on to the handler that was in place before it, and
     * exits the JVM when there was none (a plain JVM has none; a device has the platform's). Under
     * Robolectric firebase-sessions' bound service answers with no binder, so its messenger throws
     * on a background thread; the exception is printed and the run goes on.
     */
    private fun keepRunningOnUncaughtExceptions() {
        val crashlytics = Thread.getDefaultUncaughtExceptionHandler() ?: return
        crashlytics.javaClass.declaredFields.firstOrNull { it.name == "defaultHandler" }?.apply {
            isAccessible = true
            set(crashlytics, Thread.UncaughtExceptionHandler { t, e ->
                System.err.println("uncaught exception in ${t.name}: $e")
            })
        }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Draws the laid-out window into a bitmap and saves it as PNG under target/screenshots. */
    private fun capture(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(view.width.takeIf { it > 0 } ?: 1080,
            view.height.takeIf { it > 0 } ?: 2340, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); view.draw(this) }
        val dir = File(System.getProperty("screenshots.dir", "target/screenshots")).apply { mkdirs() }
        return File(dir, "$name.png").also { f -> FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
