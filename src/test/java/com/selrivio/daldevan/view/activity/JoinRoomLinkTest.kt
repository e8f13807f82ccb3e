/*
 * Drives a shared-room join from both sides under Robolectric. A friend player creates a sharable
 * room, and the room's share URL becomes a browsable VIEW intent. The test follows that intent
 * through launcher resolution, the intent Home starts and a SdkNavHostActivity built from it,
 * until the friend's callback reports the signed-in guest as joiner. The other two tests leave
 * early and check that nothing comes of it: an invitation whose join screen is cleared before its
 * read arrives, and a sharable room left before its id is reserved. Each test waits on the share
 * URL or on callbacks through `settle` before it asserts.
 */
package com.selrivio.daldevan.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.daldevan.FromHome
import com.selrivio.daldevan.FromHome.settle
import com.selrivio.inappmarket.ui.screen.joinroom.JoinRoomViewModel
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.league.guestSignIn
import com.selrivio.sdk.client.league.readOnce
import com.selrivio.sdk.client.league.wifiOn
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.SharableRoomCreatorCallback
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * A friend's shared `join?rid=` link, opened as a VIEW intent, resolves to the app's launcher; the
 * splash opens Home as deeplink 2 with the room id, Home opens the join-room screen (request code
 * 9013), and the app's player joins the friend's room.
 */
@RunWith(RobolectricTestRunner::class)
class JoinRoomLinkTest {

    @Test
    fun sharedJoinLinkOpensTheAppAndJoinsTheRoom() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        wifiOn(app)
        // The signed-in guest's uid is kept in `me` and compared with the joiner's uid once the
        // friend's room reports a join.
        val me = guestSignIn(Robolectric.buildActivity(Activity::class.java).setup().get())

        // the friend shares a room
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "Friendly Rival"; sdkVersion = 107 }
        // Only `opponentJoined` records anything; every other outcome of the friend's room throws
        // an AssertionError instead of passing quietly.
        var joined: MatchRoom? = null
        val room = SharableRoomCreator(SelriVioSDK.getInstance().client.defaultGameVariant(), friend, object : SharableRoomCreatorCallback {
            override fun onRoomIdGenerateSuccess(roomId: String) = Unit
            override fun onRoomIdGenerateFailed() = throw AssertionError("onRoomIdGenerateFailed")
            override fun opponentRequested(opponentInfo: PlayerInfo) = Unit
            override fun opponentJoined(room: MatchRoom) { joined = room }
            override fun opponentOldApp(room: MatchRoom) = throw AssertionError("opponentOldApp")
            override fun onFail() = throw AssertionError("onFail")
            override fun roomExpired() = throw AssertionError("roomExpired")
        })
        room.createRoom()
        // The share URL is null until the room id arrives, so the link is built only after
        // `settle` sees it non-null.
        settle { room.roomShareUrl() != null }

        // Adding CATEGORY_BROWSABLE makes the intent look like one a browser fires, so resolution
        // has to find a filter that accepts browsable VIEW intents for this URL.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(room.roomShareUrl())).addCategory(Intent.CATEGORY_BROWSABLE)
        // The `!!` turns "no activity resolves the link" into a test failure before the activity's
        // name is compared.
        assertEquals(LauncherActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val home = FromHome.start(link)
        var join: Intent? = null
        // `nextStartedActivity` removes queued intents one at a time, so the lambda keeps polling
        // and stores the first one in `join` for the checks below.
        settle { join = shadowOf(home).nextStartedActivity; join != null }
        assertEquals(SdkNavHostActivity::class.java.name, join!!.component!!.className)
        // The room id is the text after "rid=" in the share URL, so a URL ending in rid=abc needs
        // a route starting with joinroom/abc/9013/; anything after that last slash is not checked.
        assertTrue(join!!.getStringExtra("start_route")!!.startsWith("joinroom/${room.roomShareUrl()!!.substringAfter("rid=")}/9013/"))

        // Building the nav host from the captured intent runs the join screen with exactly the
        // route Home asked for.
        val host = Robolectric.buildActivity(SdkNavHostActivity::class.java, join).setup().get()
        // The join is done only when the friend's callback has seen the joiner and the host has
        // also finished, hence the longer wait and both conditions.
        settle(10_000) { joined != null && host.isFinishing }
        assertEquals(me, joined!!.joinerPlayerInfo!!.uid)
        // RESULT_OK is what the host hands back for Home's request once the join has succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
    }

    @Test
    fun leavingBeforeTheRoomIsReadJoinsNoRoom() {
        // One variant object is used for the creator, the player lookup and the view model, so all
        // three refer to the same game.
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        guestSignIn(Robolectric.buildActivity(Activity::class.java).setup().get())
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "Friendly Rival"; sdkVersion = 107 }
        var joined: MatchRoom? = null
        // The invitation pairs the friend with the signed-in player's info; the `!!` fails the
        // test if sign-in left no player info for this variant. Apart from `opponentJoined`, the
        // callbacks ignore what they are given.
        InvitationRoomCreator(variant, friend, UserClient.getPlayerInfo(variant)!!, object : InvitationRoomCreatorCallback {
            override fun opponentJoined(room: MatchRoom) { joined = room }
            override fun onFail() = Unit
            override fun roomExpired() = Unit
            override fun opponentOldApp(room: MatchRoom) = Unit
        }).createRoom(MatchRoom.FIRST_TURN_OWNER)
        // A bare `settle()` lets the pending creation finish, so the invitation exists before the
        // join screen reads it.
        settle()

        // the join screen starts reading the invitation, and the user leaves before the read arrives
        val screen = ViewModelStore()
        // NewInstanceFactory builds JoinRoomViewModel through its no-argument constructor, and the
        // instance lives only in `screen`'s store.
        ViewModelProvider(screen, ViewModelProvider.NewInstanceFactory())[JoinRoomViewModel::class.java]
            .joinInvitationRoom(friend.uid, variant)
        // Clearing the store calls the view model's `onCleared`, which stands in for the user
        // leaving the screen while the read is still in flight.
        screen.clear()
        // The assertion below expects `settle` to give up with `joined` still null, showing that
        // the dropped screen never completed the join.
        settle { joined != null }
        assertNull("the friend's game starts with a player who has left", joined)
    }

    /** The owner leaves while the room id is still being reserved: no room is written and nothing is reported. */
    @Test
    fun sharedRoomLeftBeforeItsIdArrivesIsNotWritten() {
        val friend = PlayerInfo().apply { uid = "friend"; playerName = "Friendly Rival"; sdkVersion = 107 }
        val reported = mutableListOf<String>()
        // The proxy implements every callback method by recording its name and returning null, so
        // any callback that fires shows up in `reported`.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SharableRoomCreatorCallback::class.java)) { _, m, _ ->
            reported += m.name; null
        } as SharableRoomCreatorCallback
        val room = SharableRoomCreator(SelriVioSDK.getInstance().client.defaultGameVariant(), friend, callback)
        room.createRoom()
        // `leaveRoom` is called right after `createRoom`, while the room id is still being
        // reserved.
        room.leaveRoom()
        // The id still arrives after leaving, so the test waits on the share URL and then checks
        // the database at that id.
        settle { room.roomShareUrl() != null }

        // `readOnce` yielding null at the shared-room reference means no room was stored under the
        // reserved id.
        assertNull(readOnce(SDKRemoteDatabaseHelper.getSharedMatchRoomRef(room.roomShareUrl()!!.substringAfter("rid="))))
        assertEquals(emptyList<String>(), reported)
    }
}
