package ads

import android.Manifest
import android.content.Intent
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.ads2.AdManager
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.daldevan.view.activity.HomeActivity
import com.selrivio.daldevan.view.activity.LauncherActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The app-open ad shows when the user comes back to the app: the process lifecycle, started by the
 * manifest's androidx.startup provider as on a device, tells the app it left and returned.
 */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdOnReturnTest {

    @Test
    fun appOpenAdShowsOnReturnNotAtStart() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // a player who allowed notifications earlier: Home asks nothing (the request would hold the ad back)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // the launcher's splash opens Home and closes
        val splash = Robolectric.buildActivity(LauncherActivity::class.java,
            Intent(Intent.ACTION_MAIN).setClass(app, LauncherActivity::class.java)).setup()
        var next: Intent? = null
        settle(20_000) { next = shadowOf(splash.get()).nextStartedActivity?.takeIf { it.component != null }; next != null }
        assertNotNull(next)
        splash.pause().stop().destroy()
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        assertTrue(settle(10_000) { AdManager.getInstance().isAppOpenAdReady() })
        assertFalse(AdManager.getInstance().isAppOpenAdShowing())

        // the user leaves the app and comes back to Home
        home.pause().stop()
        settle(2_000)
        home.restart().start()
        assertTrue(AdManager.getInstance().isAppOpenAdShowing())
    }
}
