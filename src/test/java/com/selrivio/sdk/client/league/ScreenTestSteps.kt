package com.selrivio.sdk.client.league

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.signin.SignInHelper
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

// Steps the SDK screen tests share (the SDK is a process singleton: one test class per JVM, one test per class).

/** Runs the main looper and gives Dispatchers.IO work real time, until [done] or about 5 s. */
internal fun settle(done: () -> Boolean = { false }) {
    repeat(100) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(50)
    }
}

/** Reads [ref] once from the Realtime Database stand-in: its value, or null where nothing is stored. */
internal fun readOnce(ref: DatabaseReference): Any? {
    var value: Any? = null
    var read = false
    ref.addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.getValue(); read = true }
        override fun onCancelled(error: DatabaseError) = throw AssertionError(error.message)
    })
    settle { read }
    return value
}

/**
 * Steps this rule's Compose clock by hand (an endless loader or animation never lets it idle) and the
 * main looper, 200 ms at a time, and gives background work real time, until [done] or about 20 s.
 */
internal fun ComposeTestRule.settleByHand(done: () -> Boolean = { false }) {
    mainClock.autoAdvance = false
    repeat(100) {
        mainClock.advanceTimeBy(200)
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200))
        if (done()) return
        Thread.sleep(20)
    }
}

internal fun openSdkHost(intent: Intent): ActivityController<SdkNavHostActivity> =
    Robolectric.buildActivity(SdkNavHostActivity::class.java, intent).setup().also { settle() }

/** The device's active network reports Wi-Fi, so the app's online checks pass. */
internal fun wifiOn(context: Context) {
    val cm = context.getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    })
}

/** Signs in as a guest through the program's guest sign-in; returns the new uid. */
internal fun guestSignIn(activity: Activity): String {
    var ok: Boolean? = null
    SignInHelper.guestLogin(activity, object : SignInHelper.SignInCallback {
        override fun onSignInSuccess(isNewUser: Boolean) { ok = true }
        override fun onSignInFailure() { ok = false }
    })
    settle { ok != null }
    assertEquals(true, ok)
    return SelriVioSDK.getInstance().getUser()!!.uid
}

internal fun ComposeTestRule.shown(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()

internal fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { shown(text, substring) }
