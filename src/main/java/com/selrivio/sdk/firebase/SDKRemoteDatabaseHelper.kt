/*
 * Builds references into the Firestore player and guest collections and the Realtime Database
 * game, quick-match and friends-match nodes. Node paths are derived from a game variant and from
 * the client currently set on SelriVioSDK, so identical calls can point to different paths in
 * different apps. getServerTime writes a server timestamp, reads it back, and stores it with the
 * local clock offset in preferences. pushEmptyGameRoomRecord resets a game room node, choosing its
 * stored format from the joining player's SDK version.
 */
package com.selrivio.sdk.firebase

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener

import com.selrivio.SelriVioSDK
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.multiplayer.game.GamePlayManagerV3
import com.selrivio.sdk.entity.Client
import com.selrivio.sdk.entity.GameRoom
import com.selrivio.sdk.entity.GameRoomV3
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.utils.DateUtils
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKConstants
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore

object SDKRemoteDatabaseHelper {
    private const val DB_PLAYER_DATA = "player_db"
    private const val TABLE_PLAYER_INFO = "players"
    private const val TABLE_GUEST_PLAYERS = "guest_players"
    private const val TABLE_LAST_GUEST_ID = "last_guest_id"
    private const val TABLE_GAMES = "games/"
    private const val TABLE_SERVER_TIME = "server_time"

    //functions
    const val GET_PLAYER_PROFILE_URL = "getPlayerProfile"
    const val EDIT_PROFILE_URL = "editProfile"
    const val LIFETIME_LEADERS_FETCH_ENDPOINT = "getLeaders"
    const val MONTHLY_LEADERS_FETCH_ENDPOINT = "getMonthlyLeaders"
    const val WEEKLY_LEADERS_FETCH_ENDPOINT = "getWeeklyLeaders"
    const val SOCIAL_FOLLOWERS_URL = "getSocialFollowers"
    const val SOCIAL_SYNC_URL = "syncSocial"
    const val LEADERBOARD_SYNC_URL = "syncLeaderboards"
    const val BADGES_SYNC_URL = "syncBadges"
    const val ELO_LEADERS_FETCH_ENDPOINT = "getEloLeaders"
    const val GLOBAL_ELO_LEADERS_FETCH_ENDPOINT = "getGlobalEloLeaders"
    const val DELETE_ACCOUNT_URL = "deleteAccountRequest"
    const val SIGN_IN_URL = "signInUser"

    /** getter
     * firebase firestore db getter
     */

    @JvmStatic
    fun firestoreDbInstance() = FirebaseFirestore.getInstance()

    //player info
    @JvmStatic
    fun playersTable() = firestoreDbInstance().collection(TABLE_PLAYER_INFO)

    /**
     * Returns a query rather than a document, so it can match zero, one or several player
     * documents whose "fid" field equals the given id.
     */
    @JvmStatic
    fun fbPlayerRecord(fbUserId: String?) =
        playersTable().whereEqualTo("fid", fbUserId)

    /**
     * Addresses a player document directly by its document id, unlike the query above.
     */
    @JvmStatic
    fun playerRecord(id: String) = playersTable().document(id)

    //guest player records
    @JvmStatic
    fun deprecatedGuestPlayerRecord(id: String) =
        firestoreDbInstance().collection(TABLE_GUEST_PLAYERS).document(id)

    /**
     * The last-guest-id counter is kept as a document inside the same collection as the guest
     * records.
     */
    @JvmStatic
    fun lastGuestId() =
        firestoreDbInstance().collection(TABLE_GUEST_PLAYERS).document(TABLE_LAST_GUEST_ID)

    /** getter
     * firebase database getter
     */

    private fun dbInstance() = FirebaseDatabase.getInstance()

    /**
     * Room ids become children of the "games/" node.
     */
    @JvmStatic
    fun gameRoomRecord(roomId: String) = gameRoomTable().child(roomId)

    @JvmStatic
    fun gameRoomTable() = dbInstance().getReference(TABLE_GAMES)

    /**
     * For example, the default variant yields "quick_match/rooms/", and variant 4 yields
     * "4_quick_match/rooms/"; under THREE_MEN_MORRIS these become "quick_match_v2/rooms/" and
     * "4_quick_match_v2/rooms/".
     */
    private fun tableQuickMatchRooms(gameVariant: Int) = "${getQuickMatchDb(gameVariant)}/rooms/"

    /**
     * A sibling of the rooms node under the same variant-specific quick match root.
     */
    private fun tableQuickMatchLastRoomId(gameVariant: Int) =
        "${getQuickMatchDb(gameVariant)}/last_room_id_v2/"

    /**
     * A single shared node that every getServerTime call overwrites.
     */
    fun serverTimeTable() = dbInstance().getReference(TABLE_SERVER_TIME)

    @JvmStatic
    fun quickMatchRoomsTable(gameVariant: Int) = dbInstance().getReference(
        tableQuickMatchRooms(gameVariant)
    )

    @JvmStatic
    fun lastQuickMatchRoomTable(gameVariant: Int) = dbInstance().getReference(
        tableQuickMatchLastRoomId(gameVariant)
    )

    @JvmStatic
    fun quickMatchRoomRecord(roomId: String, gameVariant: Int) =
        quickMatchRoomsTable(gameVariant).child(roomId)

    /**
     * The variant prefix is applied first and the "_v2" suffix second, so both can combine in one
     * path.
     */
    private fun getQuickMatchDb(gameVariant: Int): String {
        val quickMatchDb = if (gameVariant == SelriVioSDK.instance.client.defaultGameVariant())
            "quick_match"
        else
            "${gameVariant}_quick_match"
        // Three Men's Morris uses a separate versioned quick match node
        return if (SelriVioSDK.instance.client == Client.THREE_MEN_MORRIS)
            quickMatchDb + "_v2"
        else
            quickMatchDb
    }

    /**
     * Only ALIGN_IT_2 separates friends-match rooms by variant, e.g. variant 3 gives
     * "friends_match/rooms_3/"; every other client ignores gameVariant.
     */
    private fun getFriendsMatchDb(gameVariant: Int): String {
        return if (SelriVioSDK.instance.client == Client.ALIGN_IT_2) {
            if (gameVariant == SelriVioSDK.instance.client.defaultGameVariant())
                "friends_match/rooms/"
            else
                "friends_match/rooms_${gameVariant}/"
        } else
            "friends_match/rooms/"
    }

    private fun getSharingMatchRoomDb(): String {
        return "friends_match/sharing_room/"
    }

    /**
     * Rooms are grouped under the requestee's id, with one child per requester below it.
     */
    @JvmStatic
    fun friendsMatchRoomRecords(gameVariant: Int,requesteeId: String) =
        dbInstance().getReference(getFriendsMatchDb(gameVariant)).child(requesteeId)

    @JvmStatic
    fun friendsMatchRoomRecord(gameVariant: Int,requesteeId: String,requesterId:String) =
        friendsMatchRoomRecords(gameVariant,requesteeId).child(requesterId)

    /**
     * Shared rooms are keyed only by room id and are not separated by variant or client.
     */
    @JvmStatic
    fun getSharedMatchRoomRef(roomId:String) =
        dbInstance().getReference(getSharingMatchRoomDb()).child(roomId)

    /** Counter the shareable room ids are taken from, beside the rooms. */
    @JvmStatic
    fun lastSharedMatchRoomTable() = dbInstance().getReference("friends_match/last_sharing_room_id")

    @JvmStatic
    fun getServerTime(serverTimeCallback: ServerTimeCallback?) {
        // The ServerValue.TIMESTAMP placeholder is written first so that the server fills in its
        // own time before the node is read.
        serverTimeTable().setValue(ServerValue.TIMESTAMP)
        // The local time is captured before the read is issued, so the stored offset also absorbs
        // the round-trip delay.
        val currTime = DateUtils.currentDateTimeMillis()
        serverTimeTable().addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.value != null) {
                    // A non-null value is cast to Long as the timestamp.
                    val serverTime: Long = snapshot.value as Long
                    PrefDao.saveLongVal(
                        SelriVioSDK.instance.appContext,
                        "pref_server_time",
                        serverTime
                    )
                    // Server time minus the earlier local time, e.g. 1,000,500 − 1,000,000 gives
                    // an offset of 500 ms.
                    val serverTimeOffset = serverTime - currTime
                    PrefDao.saveLongVal(
                        SelriVioSDK.instance.appContext,
                        "pref_server_time_offset",
                        serverTimeOffset
                    )

                    // Records when this sync completed, measured on the local clock.
                    PrefDao.saveLongVal(
                        SelriVioSDK.instance.appContext,
                        "pref_last_server_time_updated",
                        DateUtils.currentDateTimeMillis()
                    )

                    serverTimeCallback?.onSuccess(serverTime)
                } else serverTimeCallback?.onFailed()
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read reports failure just as an empty node does; with a null
                // callback, nothing is reported.
                serverTimeCallback?.onFailed()
            }
        })
    }

    @JvmStatic
    fun pushEmptyGameRoomRecord(
        roomId: String,
        joinerPlayerInfo: PlayerInfo
    ) {
        // Joiners at or above GZIP_SUPPORTED_VERSION get a compressed empty GameRoomV3; older
        // joiners get a plain empty GameRoom.
        if (joinerPlayerInfo.sdkVersion >= SDKConstants.GZIP_SUPPORTED_VERSION) {
            gameRoomRecord(roomId).setValue(GamePlayManagerV3.compressGameRoomV3(GameRoomV3()))
        } else {
            gameRoomRecord(roomId).setValue(GameRoom())
        }
    }

}
