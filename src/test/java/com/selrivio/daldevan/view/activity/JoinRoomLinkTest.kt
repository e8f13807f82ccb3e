package com.selrivio.daldevan.view.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrivio.sdk.client.league.SdkNavHostActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A `join?rid=` link reaches Home as deeplink 2 with the room id: Home opens the join-room screen
 * with request code 9013, the code under which that screen joins the shared room of the link.
 */
@RunWith(RobolectricTestRunner::class)
class JoinRoomLinkTest {

    @Test
    fun joinLinkOpensTheSharedRoomJoin() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val link = Intent(app, HomeActivity::class.java).putExtra("deeplink", 2).putExtra("rid", "AB12CD34")
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(SdkNavHostActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("start_route")!!.startsWith("joinroom/AB12CD34/9013/"))
    }
}
