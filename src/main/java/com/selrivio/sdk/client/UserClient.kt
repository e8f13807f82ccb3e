/*
 * Handles the signed-in player's account for the SDK: it edits and deletes the profile, fetches
 * other players' profiles, builds a PlayerInfo snapshot and creates intents that open the SDK's
 * navigation activity at a given screen. The server calls all work the same way. A request object
 * is turned into JSON with Gson and sent to a named Firebase HTTPS callable, and the JSON string
 * that comes back is parsed in the completion listener, which then reports to the caller's
 * callback. The current user is read from SelriVioSDK.instance, so the account-bound operations
 * quietly fail or return null when nobody is signed in. deleteAccount relies on signOut to wipe
 * local state after the server confirms, and handleSDKUpdate reuses editProfile to resubmit or
 * regenerate the stored name.
 */
package com.selrivio.sdk.client

import android.content.Context
import android.content.Intent
import com.selrivio.SelriVioSDK
import com.selrivio.badges.data.BadgesService
import com.selrivio.inappmarket.data.entity.IAMRequestCallback
import com.selrivio.inappmarket.ui.screen.profile.ProfileScreen
import com.selrivio.inappmarket.ui.screen.signin.SignInScreen
import com.selrivio.sdk.callback.ServerTimeCallback
import com.selrivio.sdk.client.league.SdkNavHostActivity
import com.selrivio.sdk.client.signin.SignInHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.DeleteAccountRequest
import com.selrivio.sdk.entity.DeleteAccountResponse
import com.selrivio.sdk.entity.EditProfileRequest
import com.selrivio.sdk.entity.EditProfileResponse
import com.selrivio.sdk.entity.PlayerInfo
import com.selrivio.sdk.entity.PlayerProfile
import com.selrivio.sdk.entity.PlayerProfileRequest
import com.selrivio.sdk.entity.PlayerProfileResponse
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import java.io.File
import java.util.Locale

/**
 * A singleton, so all callers share the same instance, and the only mutable data it touches lives
 * in SelriVioSDK, Firebase and on-disk storage.
 */
object UserClient : Client {
    /**
     * Receives the outcome of getPlayerProfile; onFailure gets either the server's message or one
     * of two fixed texts for parse and network failures.
     */
    interface PlayerProfileCallback {
        fun onSuccess(profile: PlayerProfile)

        fun onFailure(message: String)
    }

    /**
     * True only when GameServiceUtils.signInAccount returns an account for this context.
     */
    fun canSilentSignIn(context: Context): Boolean {
        return GameServiceUtils.signInAccount(context) != null
    }

    /**
     * Checks run in this order: a loaded user, allowed characters (only when not generating),
     * minimum length, then maximum length (only when not generating). The first failing check
     * reports and returns, so the network is never called. With a minimum of 3, "a_" fails
     * INVALID_NAME before its length is checked, while with generatePlayerName set, "ab" still
     * fails NAME_TOO_SHORT. The callback fires later from the Firebase completion listener.
     */
    fun editProfile(
        context: android.content.Context,
        generatePlayerName: Boolean = false,
        playerName: String,
        avatarId: String?,
        playerImg: String?,
        countryCode: String?,
        callback: EditProfileCallback,
    ) {
        val user =
            SelriVioSDK.instance.getUser() ?: run {
                callback.onFailure(EditProfileError.USER_NOT_FOUND)
                return
            }

        if (!generatePlayerName) {
            // Blank names and names with any character outside ASCII letters and digits are
            // rejected; "Max 1" fails because of the space.
            if (playerName.isBlank() || !playerName.all { it.isAllowedNameChar() }) {
                callback.onFailure(EditProfileError.INVALID_NAME)
                return
            }
        }
        // The length limits come from remote config. The minimum applies even when
        // generatePlayerName is true; the maximum applies only when it is false.
        val minNameLength = SDKRemoteConfigHelper.playerNameMinLength()
        val maxNameLength = SDKRemoteConfigHelper.playerNameMaxLength()
        // This single-branch when behaves like an if and returns on the first failure.
        when {
            playerName.length < minNameLength -> {
                callback.onFailure(EditProfileError.NAME_TOO_SHORT)
                return
            }
        }
        when {
            !generatePlayerName && playerName.length > maxNameLength -> {
                callback.onFailure(EditProfileError.NAME_TOO_LONG)
                return
            }
        }

        // Both the name as typed and a copy lowercased with the device's default locale are sent.
        val pName = playerName.lowercase(Locale.getDefault())
        val requestBody = EditProfileRequest(generatePlayerName, user.uid, playerName, pName, 107, SelriVioSDK.instance.getClientCallback().appVersion(), avatarId, playerImg, countryCode)
        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("editProfile")
            .call(Gson().toJson(requestBody))
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    try {
                        // If the callable's data is not a String, the cast throws and the catch
                        // below reports UNKNOWN_ERROR.
                        val resJson = task.result.data as String
                        val json = Gson().fromJson(resJson, EditProfileResponse::class.java)

                        // A success flag with no user in it counts as a failure and falls through
                        // to the error-code mapping.
                        if (json.isSuccess && json.user != null) {
                            // Persist the updated user locally
                            SignInHelper.saveUser(context, json.user)
                            SDKAnalyticsCommon.sendCustomEvent(
                                "ProfileEditSaved",
                                "ProfileEditSaved",
                                "ProfileEditSaved",
                                "ProfileEditSaved",
                            )
                            callback.onSuccess(json.user)
                        } else {
                            // Maps the server's codes onto the error enum; for example 2 becomes
                            // USER_NOT_FOUND, and any code not listed becomes UNKNOWN_ERROR.
                            val error =
                                when (json.errorCode) {
                                    1 -> EditProfileError.USERNAME_ALREADY_EXISTS
                                    2 -> EditProfileError.USER_NOT_FOUND
                                    3 -> EditProfileError.INVALID_NAME
                                    else -> EditProfileError.UNKNOWN_ERROR
                                }
                            // The server's message is forwarded only on this path; the local
                            // checks, parse errors and task failures report just the error kind.
                            callback.onFailure(error, json.message)
                        }
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(UserClient::class.java.simpleName, e)
                        callback.onFailure(EditProfileError.UNKNOWN_ERROR)
                    }
                } else {
                    SDKLoggingHelper.logException(UserClient::class.java.simpleName, task.exception)
                    // A task that did not complete successfully is reported as NETWORK_ERROR,
                    // separate from the UNKNOWN_ERROR used when a response cannot be parsed.
                    callback.onFailure(EditProfileError.NETWORK_ERROR)
                }
            }
    }

    /**
     * Only failures are sent to the callback. On success the result reaches the host through
     * signOut, which clears local data and ends with the client callback's onSignOut.
     */
    fun deleteAccount(
        context: Context,
        callback: IAMRequestCallback,
    ) {
        val user =
            SelriVioSDK.instance.getUser() ?: run {
                callback.onFailure()
                return
            }

        val requestBody = DeleteAccountRequest(user.uid!!)
        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("deleteAccountRequest")
            .call(Gson().toJson(requestBody))
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    try {
                        val resJson = task.result.data as String
                        val json = Gson().fromJson(resJson, DeleteAccountResponse::class.java)

                        if (json.isSuccess) {
                            signOut(context)
                        } else {
                            callback.onFailure()
                        }
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(UserClient::class.java.simpleName, e)
                        callback.onFailure()
                    }
                } else {
                    SDKLoggingHelper.logException(UserClient::class.java.simpleName, task.exception)
                    callback.onFailure()
                }
            }
    }

    /**
     * Builds the snapshot synchronously from the stored user plus three leaderboard reads and the
     * best monthly and weekly ranks. It returns null when there is no user, or when neither the
     * stored user nor Firebase Auth supplies a uid.
     */
    fun getPlayerInfo(gameVariant: Int): PlayerInfo? {
        val user = SelriVioSDK.instance.getUser() ?: return null
        var uid: String? = user.uid
        // A missing uid is logged together with the serialized user, then recovered from the
        // current Firebase Auth user when possible.
        if (uid.isNullOrEmpty()) {
            // Fall back to the signed-in Firebase user's uid
            uid = SelriVioSDK.instance.mAuth().currentUser?.uid
            SDKLoggingHelper.logException(
                UserClient::class.java.simpleName,
                IllegalStateException(
                    "User missing uid. userJson=${Gson().toJson(user)} firebaseAuthUid=$uid",
                ),
            )
            if (uid.isNullOrEmpty()) {
                return null
            }
            // Writes the recovered uid back into the user object, so the ScoreManagerDao lookups
            // below, which read user.uid, use it too.
            user.uid = uid
        }
        val yearlyLb = LeaderboardClient.lifetimeLeaderboard(true, gameVariant)
        val eloLb = LeaderboardClient.eloLeaderBoard(true, gameVariant)
        val globalEloLb = LeaderboardClient.globalEloLeaderBoard(true, gameVariant)
        return PlayerInfo
            .Builder()
            .uid(uid)
            .playerName(user.playerName)
            .imgUri(user.playerImg)
            .avatarId(user.avatarId)
            .cCode(user.countryCode)
            .score(yearlyLb?.score ?: 0)
            .wCnt(yearlyLb?.wCnt ?: 0)
            .dCnt(yearlyLb?.dCnt ?: 0)
            .lCnt(yearlyLb?.lCnt ?: 0)
            .elo(eloLb?.score ?: SelriVioSDK.instance.getClient().initialElo())
            .gElo(globalEloLb?.score ?: SelriVioSDK.instance.getClient().initialElo())
            .playerType(user.playerType)
            .fcmToken(user.fcmToken)
            .sdkVersion(107)
            .lRank(yearlyLb?.rank ?: 0)
            .bMRank(
                ScoreManagerDao
                    .bestMonthlyLeaderboard(user.uid, SelriVioSDK.instance.getClient().monthlyLeaderboardId(gameVariant))
                    ?.rank ?: 0,
            ).bWRank(
                ScoreManagerDao
                    .bestWeeklyLeaderboard(user.uid, SelriVioSDK.instance.getClient().weeklyLeaderboardId(gameVariant))
                    ?.rank ?: 0,
            ).badges(BadgesService.unlockedLeaderboardBadgeIds())
            .fc(user.followersCount)
            .fgc(user.followingCount)
            .build()
    }

    /**
     * Opens SdkNavHostActivity on the profile screen by passing its route under the "start_route"
     * extra, the same key the sign-in intents use.
     */
    fun getProfileIntent(context: android.content.Context): android.content.Intent {
        val route = ProfileScreen().route
        return android.content.Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", route)
    }

    /**
     * Needs no signed-in user; incSc defaults to true and is sent to the server unchanged inside
     * the request.
     */
    fun getPlayerProfile(
        playerId: String,
        gameVariant: Int,
        callback: PlayerProfileCallback,
        incSc: Boolean = true,
    ) {
        val requestBody = PlayerProfileRequest(playerId, gameVariant, incSc)
        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("getPlayerProfile")
            .call(Gson().toJson(requestBody))
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    try {
                        val resJson = task.result.data as String
                        val json = Gson().fromJson(resJson, PlayerProfileResponse::class.java)

                        // Success requires both the flag and a profile; otherwise the server's
                        // message goes to onFailure.
                        if (json.isSuccess && json.profile != null) {
                            callback.onSuccess(json.profile)
                        } else {
                            callback.onFailure(json.message)
                        }
                    } catch (e: Exception) {
                        SDKLoggingHelper.logException(UserClient::class.java.simpleName, e)
                        callback.onFailure("Failed to parse response")
                    }
                } else {
                    SDKLoggingHelper.logException(UserClient::class.java.simpleName, task.exception)
                    callback.onFailure("Failed to load player profile")
                }
            }
    }

    /**
     * Same activity and extra as getProfileIntent, with the sign-in route built by passing false
     * for both flags of routeFor.
     */
    fun getSignInIntent(context: android.content.Context): android.content.Intent {
        val route =
            SignInScreen.routeFor(
                false,
                false,
            )
        return android.content.Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", route)
    }

    /**
     * Differs from getSignInIntent only by passing true for both flags of SignInScreen.routeFor.
     */
    fun getSignInHomeScreenBlockingIntent(context: android.content.Context): android.content.Intent {
        val route =
            SignInScreen.routeFor(
                true,
                true,
            )
        return android.content.Intent(context, SdkNavHostActivity::class.java)
            .putExtra("start_route", route)
    }

    /**
     * Always ends by resubmitting the stored profile through editProfile. A name is flagged when
     * stripping non-alphanumerics changes it or when it is longer than the remote maximum.
     * "Ann_99" becomes "Ann99" and is flagged, so the server is asked to generate a name, while
     * "Ann99" is sent back as it is. A missing or empty country code is replaced with "GL".
     */
    suspend fun handleSDKUpdate(context: Context) {
        val user =
            SelriVioSDK.instance.getUser() ?: return
        val isSpecialPlayerNameFound = run {
            val sanitized = user.playerName.replace(Regex("[^a-zA-Z0-9]"), "")
            sanitized != user.playerName || user.playerName.length > SDKRemoteConfigHelper.playerNameMaxLength()
        }
        if (isSpecialPlayerNameFound) {
            SDKAnalyticsCommon.sendCustomEvent(
                "SpecialPlayerNameFound",
                "AppUpdate",
                "AppUpdate",
                "SpecialPlayerNameFound_${user.emailId}",
            )
        }
        editProfile(
            context = context,
            generatePlayerName = isSpecialPlayerNameFound,
            playerName = user.playerName,
            avatarId = user.avatarId,
            playerImg = user.playerImg,
            countryCode = if (user.countryCode.isNullOrEmpty()) "GL" else user.countryCode,
            callback =
                object : EditProfileCallback {
                    override fun onSuccess(user: User) {
                        // Nothing to do
                    }

                    override fun onFailure(
                        error: EditProfileError,
                        message: String?,
                    ) {
                        // A failed update is only logged, with the server message or an empty
                        // string; the error kind itself is not recorded.
                        SDKLoggingHelper.logException(UserClient::class.java.simpleName, Exception(message ?: ""))
                    }
                },
        )
    }

    /**
     * Signs out of the Google client and Firebase Auth, wipes every preference file and database,
     * reloads the user and finally notifies the host. If any step throws, the remaining steps are
     * skipped and onSignOut is not called.
     */
    fun signOut(context: android.content.Context) {
        try {
            GameServiceUtils.googleApiClient(context).signOut()
            SelriVioSDK.instance.mAuth().signOut()
            clearAllSharedPreferences(context)
            deleteDatabases(context)
            // the SDK's loaded copy of the signed-out user goes with the cleared preferences
            SelriVioSDK.instance.reloadUser()
            SelriVioSDK.instance.getClientCallback().onSignOut()
        } catch (e: Exception) {
            SDKLoggingHelper.logException(SelriVioSDK::class.java.simpleName, e)
        }
    }

    /**
     * Both callback methods are empty, so calling this has effect only through whatever
     * getServerTime itself does.
     */
    fun updateServerTime() {
        SDKRemoteDatabaseHelper.getServerTime(
            object : ServerTimeCallback {
                override fun onSuccess(serverTime: Long) {
                    // Nothing to do
                }

                override fun onFailed() {
                    // Nothing to do
                }
            },
        )
    }

    /**
     * Preference names come from the files in the app's shared_prefs directory with ".xml"
     * removed; "settings.xml" becomes "settings". Every file found is deleted, including those
     * other code in the same app uses. Context.deleteSharedPreferences needs API level 24 or
     * higher.
     */
    private fun clearAllSharedPreferences(context: android.content.Context) {
        val prefDir = File(context.applicationInfo.dataDir, "shared_prefs")

        if (prefDir.exists() && prefDir.isDirectory) {
            val prefNames = prefDir.list()
            prefNames?.forEach { fileName ->
                val prefName = fileName.removeSuffix(".xml")
                context.deleteSharedPreferences(prefName)
            }
        }
    }

    /**
     * Deletes every database the context lists, and failures are logged rather than passed up, so
     * signOut goes on to reload the user.
     */
    private fun deleteDatabases(context: android.content.Context) {
        try {
            val databaseList = context.databaseList()
            databaseList?.forEach { dbName ->
                context.deleteDatabase(dbName)
            }
        } catch (e: Exception) {
            SDKLoggingHelper.logException(UserClient::class.java.simpleName, e)
        }
    }

    /**
     * Accepts ASCII letters and digits only, so 'é' and '_' are rejected; this is the same set the
     * regex in handleSDKUpdate keeps.
     */
    private fun Char.isAllowedNameChar(): Boolean = this in 'a'..'z' || this in 'A'..'Z' || this in '0'..'9'
}
