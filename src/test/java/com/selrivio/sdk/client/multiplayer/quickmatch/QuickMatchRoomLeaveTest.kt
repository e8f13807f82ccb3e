/*
 * Calls leaveRoom straight after createRoom, with no settling in between, so leaving happens while
 * the room id is still on its way. Afterwards the last-room entry holds a reserved value, yet no
 * room record exists under that value. The callback proxy records every method called, and the
 * list must stay empty.
 */
package com.selrivio.sdk.client.multiplayer.quickmatch

import android.app.Activity
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.client.league.readOnce
import com.selrivio.sdk.client.league.settle
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreator
import com.selrivio.sdk.client.multiplayer.quickmatch.creator.QuickMatchRoomCreatorCallback
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A player who leaves quick match while the room id is still being reserved leaves no room behind. */
@RunWith(RobolectricTestRunner::class)
class QuickMatchRoomLeaveTest {

    @Test
    fun roomLeftBeforeItsIdArrivesIsNotWritten() {
        val variant = SelriVioSDK.getInstance().client.defaultGameVariant()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val player = PlayerInfo().apply { uid = "player"; playerName = "player"; sdkVersion = 107 }
        val reported = mutableListOf<String>()
        // Any callback at all, including timeout or onFail, would be recorded and break the final
        // assertion.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(QuickMatchRoomCreatorCallback::class.java)) { _, m, _ ->
            reported += m.name; null
        } as QuickMatchRoomCreatorCallback
        val creator = QuickMatchRoomCreator(home, variant, player, callback, 1, 1)
        creator.createRoom()
        // Called before anything is settled, so the leave lands ahead of the id's arrival.
        creator.leaveRoom()

        val reserved = readOnce(SDKRemoteDatabaseHelper.lastQuickMatchRoomTable(variant))
        // The reservation itself went through, so the entry has a value.
        assertNotNull(reserved)
        // The reserved value is the room id, and a null read means no room was written under it.
        assertEquals(null, readOnce(SDKRemoteDatabaseHelper.quickMatchRoomRecord(reserved.toString(), variant)))
        assertEquals(emptyList<String>(), reported)
    }
}
