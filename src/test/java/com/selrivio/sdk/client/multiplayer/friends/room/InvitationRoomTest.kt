package com.selrivio.sdk.client.multiplayer.friends.room

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreator
import com.selrivio.sdk.client.multiplayer.friends.room.create.InvitationRoomCreatorCallback
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoiner
import com.selrivio.sdk.client.multiplayer.friends.room.join.invitation.InvitationRoomJoinerCallback
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.MatchRoom
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * An invitation sent by one player and accepted by the other through the in-process database:
 * both sides start in the same room with the first turn the inviter chose, and the invitation
 * leaves the invitee's inbox.
 */
@RunWith(RobolectricTestRunner::class)
class InvitationRoomTest {

    private fun player(id: String) = PlayerInfo().apply { uid = id; playerName = id; sdkVersion = 107 }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun invitedFriendJoinsTheRoomTheInviterStarts() {
        // The SDK only has to name the client; every callback answers its type's default.
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ClientCallback::class.java)) { _, m, _ ->
            when (m.returnType) {
                Boolean::class.javaPrimitiveType -> false
                Int::class.javaPrimitiveType -> 0
                Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        } as ClientCallback
        SelriVioSDK.initialize(ApplicationProvider.getApplicationContext(), Client.SIXTEEN_BEAD, "", "", callback)
        val inviter = player("inviter")
        val friend = player("friend")

        var ownerRoom: MatchRoom? = null
        InvitationRoomCreator(-1, inviter, friend, object : InvitationRoomCreatorCallback {
            override fun opponentJoined(room: MatchRoom) { ownerRoom = room }
            override fun onFail() = throw AssertionError("onFail")
            override fun roomExpired() = throw AssertionError("roomExpired")
            override fun opponentOldApp(room: MatchRoom) = throw AssertionError("opponentOldApp")
        }).createRoom(MatchRoom.FIRST_TURN_JOINER)
        idle()

        // The friend finds the invitation in the inbox under the inviter's uid, as JoinRoomViewModel reads it.
        val inbox = SDKRemoteDatabaseHelper.friendsMatchRoomRecords(-1, friend.uid)
        var invitation: MatchRoom? = null
        inbox.child(inviter.uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { invitation = snapshot.getValue(MatchRoom::class.java) }
            override fun onCancelled(error: DatabaseError) = Unit
        })
        idle()
        assertEquals(inviter.uid, invitation!!.roomId)

        var joinedRoom: MatchRoom? = null
        InvitationRoomJoiner(invitation!!.gameVariant, friend, object : InvitationRoomJoinerCallback {
            override fun onFail() = throw AssertionError("joiner onFail")
            override fun startGame(joinedRoom2: MatchRoom) { joinedRoom = joinedRoom2 }
        }).joinRoom(invitation)
        idle()

        assertNotNull(ownerRoom)
        assertNotNull(joinedRoom)
        assertEquals(ownerRoom!!.gameId, joinedRoom!!.gameId)
        assertEquals(MatchRoom.FIRST_TURN_JOINER, ownerRoom!!.firstTurn)
        assertEquals(MatchRoom.FIRST_TURN_JOINER, joinedRoom!!.firstTurn)
        assertEquals(friend, joinedRoom!!.joinerPlayerInfo)
        // The game record exists for both; the invitation is gone from the friend's inbox.
        var gameExists = false
        var inboxHasIt = true
        SDKRemoteDatabaseHelper.gameRoomRecord(joinedRoom!!.gameId).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { gameExists = snapshot.exists() }
            override fun onCancelled(error: DatabaseError) = Unit
        })
        inbox.child(inviter.uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { inboxHasIt = snapshot.exists() }
            override fun onCancelled(error: DatabaseError) = Unit
        })
        idle()
        assertTrue(gameExists)
        assertFalse(inboxHasIt)
    }
}
