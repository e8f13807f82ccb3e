package com.selrivio.sdk.client.signin

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.common.SignInButton
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.GoogleAccountPicker
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.daldevan.view.activity.LauncherActivity
import com.selrivio.inappmarket.R
import com.selrivio.sdk.client.LeaderboardClient
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.league.guestSignIn
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.SDKGameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import res.Strings
import java.security.Permission
import com.selrivio.sdk.client.league.settleByHand

/**
 * Google sign-in from Home's user view, the account picker answered as Play services would
 * (GoogleAccountPicker): a guest with a score signs in from the profile and keeps uid and score;
 * signing out restarts the app with no user, and the user view opens the sign-in sheet, where a
 * second account signs in; deleting that account removes the player from the server and signs out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1000dp") // the whole profile on screen, up to Delete account
class GoogleSignInFromHomeTest {

    @get:Rule val compose = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Steps the Compose clock by hand (Home's animation never ends) and the main looper, until [done]. */
    private fun settle(done: () -> Boolean = { false }) = compose.settleByHand(done)

    private fun click(text: Int) {
        compose.onNodeWithText(app.getString(text)).performClick()
        settle()
    }

    /** Taps Home's user view and starts the SDK screen it opens (the sign-in sheet or the profile). */
    private fun openUserView(home: HomeActivity): Pair<Intent, ActivityController<SdkNavHostActivity>> {
        FromHome.tap(home.binding.userView)
        var next: Intent? = null
        settle { next = shadowOf(home).nextStartedActivity; next != null }
        return next!! to Robolectric.buildActivity(SdkNavHostActivity::class.java, next).setup().also { settle() }
    }

    /** [host] has started Google sign-in; the account picker answers with [name]. */
    private fun signInWithGoogle(host: SdkNavHostActivity, name: String) {
        var picker: Intent? = null
        settle { picker = shadowOf(host).nextStartedActivity; picker != null }
        assertTrue(GoogleAccountPicker.isSignIn(picker))
        GoogleAccountPicker.answer(host, picker!!, name)
        settle { SelriVioSDK.getInstance().isPermanentUser }
        assertTrue(SelriVioSDK.getInstance().isPermanentUser)
        settle()
    }

    /**
     * After the tap on [text], the app ends its process to restart at its launcher (Runtime.exit,
     * refused here); the process's screens [gone] close, and the app starts again from its launcher.
     */
    private fun restartedAfter(text: Int, vararg gone: ActivityController<*>): HomeActivity {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) = Unit
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val exit = try { runCatching { click(text) }.exceptionOrNull() } finally { System.setSecurityManager(null) }
        assertTrue("the app ends its process", exit is SecurityException)
        val restart = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(LauncherActivity::class.java.name, restart.component!!.className)
        gone.forEach { it.pause().stop().destroy() }
        return FromHome.start()
    }

    private fun serverProfile(uid: String): PlayerProfile? {
        var answer: Result<PlayerProfile>? = null
        UserClient.getPlayerProfile(uid, SelriVioSDK.getInstance().client.defaultGameVariant(), object : UserClient.PlayerProfileCallback {
            override fun onSuccess(profile: PlayerProfile) { answer = Result.success(profile) }
            override fun onFailure(message: String) { answer = Result.failure(AssertionError(message)) }
        })
        settle { answer != null }
        return answer!!.getOrNull()
    }

    @Test
    fun guestKeepsResultsWithGoogleThenSignOutAndDeleteAccount() {
        var home = FromHome.start()
        val guest = guestSignIn(home)
        LeaderboardClient.submitScore(app, SelriVioSDK.getInstance().client.defaultGameVariant(), 30, SDKGameResult.WIN)
        settle()

        // the guest's profile: "Sign in with Google to continue" starts Google sign-in
        var profile = openUserView(home).second
        click(R.string.login_with_google_to_continue)
        signInWithGoogle(profile.get(), "ada")
        assertEquals(guest, SelriVioSDK.getInstance().getUser()!!.uid)
        assertEquals(30L, serverProfile(guest)!!.sc)

        // sign out: the app restarts with no user, and the user view opens the sign-in sheet
        click(R.string.sign_out)
        home = restartedAfter(R.string.proceed, profile)
        assertNull(SelriVioSDK.getInstance().getUser())
        assertEquals(home.getString(Strings.login_label), home.binding.tvUserName.text)
        // this process's open databases still hold the badge the guest's rank unlocked (a device's
        // new process would not); its reveal popup on Home is closed (its scale-out runs on the looper's clock)
        if (home.binding.popupView.isShown) home.onBackPressed().also { FromHome.settle { !home.binding.popupView.isShown } }
        val (sheetIntent, sheet) = openUserView(home)
        assertTrue(sheetIntent.getStringExtra("start_route")!!.startsWith("signin"))
        FromHome.tap(FromHome.find<SignInButton>(sheet.get().window.decorView)!!)
        signInWithGoogle(sheet.get(), "ben")
        val ben = SelriVioSDK.getInstance().getUser()!!
        assertNotEquals(guest, ben.uid)
        shadowOf(home).receiveResult(sheetIntent, shadowOf(sheet.get()).resultCode, shadowOf(sheet.get()).resultIntent)
        assertEquals(ben.playerName, home.binding.tvUserName.text)

        // delete account from the profile, through both warnings: the server no longer has the player
        assertNotNull(serverProfile(ben.uid))
        profile = openUserView(home).second
        click(R.string.delete_account)
        click(R.string.proceed)
        restartedAfter(R.string.proceed, profile, sheet)
        assertNull(serverProfile(ben.uid))
        assertNull(SelriVioSDK.getInstance().getUser())
    }
}
