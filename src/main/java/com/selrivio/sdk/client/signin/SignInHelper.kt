/*
 * Signs a player in through Firebase Auth, either anonymously as a numbered guest or with a Google
 * account, and keeps a matching Firestore players document plus a JSON copy in preferences. Google
 * sign-in first tries to link a current anonymous account to the credential and, on a collision,
 * falls back to a plain credential sign-in. It then loads the existing player document or creates
 * a new player with an unused search key, and pushUserToServer writes it. On success, saveUser
 * stores and reloads SelriVioSDK.user before onSignInSuccess compares that user with any stored
 * guest. onSignInSuccess sets a pending flag and resets sync timestamps, and sendSignInRequest
 * then clears the migrated guest's local leaderboard rows and calls the "signInUser" cloud
 * function.
 */
package com.selrivio.sdk.client.signin

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.selrivio.SelriVioSDK
import com.selrivio.inappmarket.R
import com.selrivio.inappmarket.data.entity.IAMProductType
import com.selrivio.inappmarket.data.local.CacheDao
import com.selrivio.inappmarket.data.local.IAMTransactionDao
import com.selrivio.inappmarket.data.service.IAMHelperService
import com.selrivio.sdk.client.UserClient
import com.selrivio.sdk.client.multiplayer.PlayWithFriendsCache
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.dao.ScoreManagerDao
import com.selrivio.sdk.entity.SignInRequest
import com.selrivio.sdk.entity.SignInResponse
import com.selrivio.sdk.entity.User
import com.selrivio.sdk.firebase.SDKAnalyticsCommon
import com.selrivio.sdk.firebase.SDKRemoteDatabaseHelper
import com.selrivio.sdk.firebase.fcm.FcmHelper
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper
import com.selrivio.sdk.social.SocialFollowersCacheDao
import com.selrivio.sdk.social.SocialRelationDao
import com.selrivio.sdk.utils.CustomThreadPoolExecutor
import com.selrivio.sdk.utils.GameServiceUtils
import com.selrivio.sdk.utils.GameToast
import com.selrivio.sdk.utils.PrefDao
import com.selrivio.sdk.utils.SDKLoggingHelper
import com.selrivio.sdk.utils.SDKNetworkHelper
import com.selrivio.sdk.utils.SDKUiUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.Source
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import java.util.Locale
import java.util.Random
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The object has no fields: all state it touches lives in preferences, in the SelriVioSDK
 * instance, in Firestore and in the local SQLite database.
 */
object SignInHelper {

  /**
   * Replaces the players document for user.uid with set. Local state changes only after that write
   * succeeds: the user is saved, then onSignInSuccess runs, then the caller's callback fires. On
   * failure nothing local is touched and only onSignInFailure is reported.
   */
  private fun pushUserToServer(
    user: User,
    isNewUser: Boolean,
    activity: Activity,
    callback: SignInCallback
  ) {
    SDKRemoteDatabaseHelper.playerRecord(user.uid)
      .set(user)
      .addOnSuccessListener { aVoid ->
        saveUser(activity, user)
        // Must come after saveUser, because onSignInSuccess reads selriVioSDK.user and compares it
        // with the stored guest.
        onSignInSuccess(isNewUser)
        SDKAnalyticsCommon.sendCustomEvent(
          "SigninSuccess",
          "Login",
          "FireStore_SetUser",
          "FireStore_SetUser_Success_" + user.playerType
        )
        // By this point onSignInSuccess has already notified clientCallback and called
        // onUserLoggedIn, so the caller's callback is the last notification.
        callback.onSignInSuccess(isNewUser)
      }
      .addOnFailureListener { e ->
        SDKLoggingHelper.logException(SignInHelper::class.java.simpleName, e)
        SDKAnalyticsCommon.sendCustomEvent(
          "SigninFailed",
          "Login",
          "FS_SU_Fail",
          "FS_SU_Fail_" + user.playerType + user.emailId
        )
        callback.onSignInFailure()
      }
  }

  /**
   * Sets the pending flag first, so the sendSignInRequest call near the end does real work. The
   * flag is kept in preferences, so a later call still sees it if this one never completes. Any
   * leftover guest is then either only unslotted (same uid) or removed and queued for migration
   * (different uid).
   */
  private fun onSignInSuccess(isNewUser: Boolean) {
    val selriVioSDK = SelriVioSDK.getInstance()
    val context = selriVioSDK.appContext
    PrefDao.saveBooleanValue(context, "pref_is_remote_signin_request_pending", true)
    val user = selriVioSDK.user
    // Prefers the v2 guest slot and falls back to the legacy one. getUser returns null when the
    // stored playerType does not match the slot, so a mismatched record counts as no guest.
    var guestUser = getUser(context, 2)
    if (guestUser == null) {
      guestUser = getUser(context, 1)
    }
    if (guestUser != null) {
      // This relies on pushUserToServer having called saveUser first, so selriVioSDK.user is
      // already the signed-in user. The uids match when an anonymous account was linked to Google
      // and kept its uid. Only the guest slot is then cleared: there is nothing to migrate or
      // delete.
      if (guestUser.uid == user!!.uid) {
        PrefDao.saveStringVal(selriVioSDK.appContext, "pref_guest_user_data_v2", null)
      } else {
        if (user.playerType == 0) {
          IAMTransactionDao.resetAllLastModificationTimeToZero()
        }

        // For a v2 guest, its remote players document is deleted and its uid is stored as the id
        // to migrate, which sendSignInRequest later reads. A legacy guest (any other type found
        // here, which getUser limits to 1) is deleted from the deprecated collection and no
        // migration id is stored. In that case sendSignInRequest just clears the pending flag and
        // syncs.
        if (guestUser.playerType == 2) {
          SDKRemoteDatabaseHelper.playerRecord(guestUser.uid).delete()
          PrefDao.saveStringVal(selriVioSDK.appContext, "pref_guest_user_data_v2", null)
          PlayWithFriendsCache.getInstance().clearCache()
          PrefDao.saveStringVal(
            selriVioSDK.appContext,
            "pref_guest_user_id_to_migrate",
            guestUser.uid
          )
        } else {
          SDKRemoteDatabaseHelper.deprecatedGuestPlayerRecord(guestUser.uid).delete()
          PrefDao.saveStringVal(selriVioSDK.appContext, "pref_guest_user_data", null)
        }
        // Runs for either guest type, but only when the guest's uid differs from the signed-in
        // user's.
        SocialFollowersCacheDao.clear()
        CacheDao.deleteAll()
      }
    }

    // All nine sync timestamps below are reset to 0 on every Google sign-in, whether or not a
    // guest was found. Any code reading them afterwards sees 0 rather than a time recorded under
    // the previous account.
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "leaderboard_last_sync_time_v2",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "leaderboard_sync_start_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "badge_last_down_sync_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "badges_down_sync_start_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "iam_product_last_down_sync_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "iam_product_down_sync_start_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "purchase_down_sync_start_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "social_sync_start_time",
      0L
    )
    PrefDao.saveLongVal(
      selriVioSDK.appContext,
      "social_last_sync_time",
      0L
    )

    // Launches on externalScope and returns at once, so the client callbacks below can fire before
    // the migration request finishes.
    sendSignInRequest()

    // The old app version was written from the existing players document in the returning-player
    // path. For a new player it holds whatever was stored before, or PrefDao's value for an unset
    // key.
    selriVioSDK.clientCallback.onSignInSuccess(
      isNewUser,
      PrefDao.getIntValue(
        selriVioSDK.appContext,
        "pref_re_login_old_app_version"
      )
    )
    selriVioSDK.onUserLoggedIn(isNewUser)
  }

  /**
   * Returns the first non-null displayName among the provider profiles, in providerData order,
   * then the Firebase user's own, then the literal "FB User". It never returns null despite the
   * nullable type.
   */
  fun getDisplayName(firebaseUser: FirebaseUser): String? {
    for (profile in firebaseUser.providerData) {
      if (profile.displayName != null) {
        return profile.displayName
      }
    }

    if (firebaseUser.displayName != null) {
      return firebaseUser.displayName
    }
    return "FB User"
  }

  /**
   * Uses the same lookup order as getDisplayName but ends with an empty string, so callers test
   * for emptiness rather than null.
   */
  fun getPhotoUrl(firebaseUser: FirebaseUser): String {
    for (profile in firebaseUser.providerData) {
      if (profile.photoUrl != null) {
        return profile.photoUrl.toString()
      }
    }

    if (firebaseUser.photoUrl != null) {
      return firebaseUser.photoUrl.toString()
    }
    return ""
  }

  // User Account related code

  fun getCurrentUser(context: Context): User? {
    // Reads the signed-in slot, then the v2 guest slot, then the legacy guest slot, and the first
    // non-empty JSON wins. Example: with pref_user_data empty and a guest stored in v2, that guest
    // is returned. Unlike getUser, it does not check that playerType matches the slot.
    var userJson = PrefDao.getStringVal(context, "pref_user_data")
    if (userJson == null || userJson.isEmpty()) {
      userJson = PrefDao.getStringVal(context, "pref_guest_user_data_v2")
    }
    if (userJson == null || userJson.isEmpty()) {
      userJson = PrefDao.getStringVal(context, "pref_guest_user_data")
    }
    if (userJson == null || userJson.isEmpty()) {
      return null
    }
    // Gson throws on malformed JSON, so a corrupt stored value surfaces as an exception rather
    // than null.
    return Gson().fromJson(userJson, User::class.java)
  }

  /**
   * type selects the slot: 1 is the legacy guest, 2 is the v2 guest, and any other value is the
   * signed-in slot. The parsed user is returned only if its playerType equals type. Example:
   * getUser(ctx, 0) returns a signed-in user of type 0, while getUser(ctx, 5) reads the same slot
   * but returns null unless playerType is 5.
   */
  private fun getUser(context: Context, type: Int): User? {
    val userJson: String?
    when (type) {
      1 ->
        userJson = PrefDao.getStringVal(context, "pref_guest_user_data")
      2 ->
        userJson = PrefDao.getStringVal(context, "pref_guest_user_data_v2")
      else -> userJson = PrefDao.getStringVal(context, "pref_user_data")
    }

    if (userJson != null && !userJson.isEmpty()) {
      val user = Gson().fromJson(userJson, User::class.java)
      return if (user.playerType == type) user else null
    }
    return null
  }

  /**
   * Picks the slot from playerType with the same mapping as getUser. Saving a Google player (type
   * 0) leaves any guest slot untouched, and onSignInSuccess clears that slot separately.
   */
  fun saveUser(context: Context, user: User) {
    val userJson = Gson().toJson(user)
    when (user.playerType) {
      1 ->
        PrefDao.saveStringVal(context, "pref_guest_user_data", userJson)
      2 ->
        PrefDao.saveStringVal(context, "pref_guest_user_data_v2", userJson)
      else -> PrefDao.saveStringVal(context, "pref_user_data", userJson)
    }

    // Reloaded so SelriVioSDK.user reflects what was just stored. onSignInSuccess depends on this.
    SelriVioSDK.getInstance().reloadUser()
  }

  /**
   * Generates a random UUID on first use and stores it, so later calls return the same id until
   * preferences are cleared.
   */
  fun getDeviceId(context: Context): String {
    var deviceId = PrefDao.getStringVal(context, "pref_device_id")
    if (deviceId == null || deviceId.isEmpty()) {
      deviceId = UUID.randomUUID().toString()
      PrefDao.saveStringVal(context, "pref_device_id", deviceId)
    }
    return deviceId
  }

  //// Google Sign In Related methods

  fun getEmail(firebaseUser: FirebaseUser): String? {
    // Uses the same provider-first order as getDisplayName, but returns null when no email is
    // found.
    for (profile in firebaseUser.providerData) {
      if (profile.email != null) {
        return profile.email
      }
    }

    if (firebaseUser.email != null) {
      return firebaseUser.email
    }
    return null
  }

  fun firebaseAuthWithGoogle(
    signInAccount: GoogleSignInAccount,
    activity: Activity,
    callback: SignInCallback
  ) {
    // The public entry point always allows migrating a current anonymous account.
    firebaseAuthWithGoogle(signInAccount, activity, callback, true)
  }

  /**
   * Anonymous user plus shouldMigrate: links the Google credential to that account, keeping its
   * uid, then creates a new player. Otherwise it signs in with the credential and loads or creates
   * the player. A collision while linking retries once with shouldMigrate false, which takes the
   * sign-in branch. That false flag stops the retry from linking again.
   */
  private fun firebaseAuthWithGoogle(
    signInAccount: GoogleSignInAccount,
    activity: Activity,
    callback: SignInCallback,
    shouldMigrate: Boolean
  ) {
    // Builds the credential from the Google ID token alone; the access token is null.
    val credential = GoogleAuthProvider.getCredential(signInAccount.idToken, null)
    val firebaseUser = GameServiceUtils.firebaseUser()
    if (firebaseUser != null && firebaseUser.isAnonymous && shouldMigrate) {
      val selriVioSDK = SelriVioSDK.getInstance()
      val user = selriVioSDK.mAuth().currentUser!!
      // Listeners registered with an Activity are removed when that activity stops, so no callback
      // fires if it stops before the task completes.
      user.linkWithCredential(credential).addOnCompleteListener(activity) { task ->
        if (task.isSuccessful) {
          val user = SelriVioSDK.getInstance().mAuth().currentUser
          val playerName = GameServiceUtils.generatePlayerName(
            signInAccount.displayName,
            ArrayList()
          )
          // After linking, the uid is still the anonymous one, so set replaces the guest's players
          // document with this player. onSignInSuccess then sees matching uids and only clears the
          // guest slot.
          createNewUser(playerName, ArrayList(), signInAccount, user!!, activity, callback)
        } else {
          SDKLoggingHelper.logException(SignInHelper::class.java.simpleName, task.exception)
          if (task.exception is FirebaseAuthUserCollisionException) {
            SDKAnalyticsCommon.sendCustomEvent(
              "LinkWithCredential",
              "Login",
              "LinkWithCredential_Failed",
              "LinkWithCredentialGo_Failed"
            )
            // Reached when the Google credential already belongs to another Firebase account; the
            // retry signs in to that account instead.
            firebaseAuthWithGoogle(signInAccount, activity, callback, false)
          } else {
            SDKAnalyticsCommon.sendCustomEvent(
              "SigninFailed",
              "Login",
              "MAuth_Failed",
              "MAuthGO_Failed"
            )
            callback.onSignInFailure()
          }
        }
      }
    } else {
      val selriVioSDK = SelriVioSDK.getInstance()
      selriVioSDK.mAuth().signInWithCredential(credential)
        .addOnCompleteListener(activity) { task ->
          if (task.isSuccessful) {
            val firebaseUser = selriVioSDK.mAuth().currentUser!!
            // Source.SERVER skips the local cache, so an unreachable server fails this read
            // instead of returning stale data.
            SDKRemoteDatabaseHelper.playerRecord(firebaseUser.uid)
              .get(Source.SERVER)
              .addOnCompleteListener { task1 ->
                if (task1.isSuccessful) {
                  var user: User? = null
                  val taskResult = task1.result
                  if (taskResult != null && taskResult.exists()) {
                    user = taskResult.toObject(User::class.java)
                  }
                  // An existing document means a returning player, so pushUserToServer gets
                  // isNewUser false.
                  if (user != null) {
                    // Defends to updating known User fields with non-null values from the Firebase Auth user object
                    if (user.uid.isNullOrEmpty()) {
                      SDKLoggingHelper.logException(
                        SignInHelper::class.java.simpleName,
                        IllegalStateException(
                          "players doc missing uid field; restored from FirebaseUser. uid=" + firebaseUser.uid
                        )
                      )
                      user.uid = firebaseUser.uid
                    }
                    if (user.emailId == null) {
                      user.emailId = firebaseUser.email
                    }
                    // Name and photo from Firebase Auth override the stored values when present,
                    // while the email is only filled in when the stored one is null.
                    if (!SDKUiUtils.isEmpty(firebaseUser.displayName)) {
                      user.userName = firebaseUser.displayName
                    }
                    if (firebaseUser.photoUrl != null) {
                      user.userImageUrl = firebaseUser.photoUrl.toString()
                    }
                    // Saves the stored appVersion before the overwrite below. Example: a document
                    // with 40 and a current app at 42 stores 40 here and writes 42 to Firestore.
                    PrefDao.saveIntVal(
                      activity,
                      "pref_re_login_old_app_version",
                      user.appVersion
                    )
                    // Fills avatarId and playerImg only where they are empty, so a returning
                    // player's chosen image is kept.
                    prePopulatePlayerImg(user)
                    user.fcmToken = FcmHelper.fcmToken(activity)
                    user.sdkVersion = 107
                    user.appVersion = SelriVioSDK.getInstance().clientCallback.appVersion()
                    pushUserToServer(user, false, activity, callback)
                  } else {
                    // No players document exists for this uid, so a new player is created with a
                    // generated name and an empty list of tried names.
                    val playerName = GameServiceUtils.generatePlayerName(
                      signInAccount.displayName,
                      ArrayList()
                    )
                    createNewUser(playerName, ArrayList(), signInAccount, firebaseUser, activity, callback)
                  }
                } else {
                  // The availability check runs on a pool thread, and its event is sent in
                  // addition to the generic SigninFailed event below.
                  CustomThreadPoolExecutor.threadPoolExecutor.execute(Runnable {
                    if (SDKNetworkHelper.isGoogleAvailable()) {
                      SDKAnalyticsCommon.sendCustomEvent(
                        "SigninFailedGoogleAvailable",
                        "Login",
                        "FS_UID_Fail",
                        "FS_UID_FailGO_" + firebaseUser.email
                      )
                    } else {
                      SDKAnalyticsCommon.sendCustomEvent(
                        "SigninFailedGoogleNotAvailable",
                        "Login",
                        "FS_UID_Fail",
                        "FS_UID_FailGO_" + firebaseUser.email
                      )
                    }
                  })
                  SDKLoggingHelper.logException(SignInHelper::class.java.simpleName, task1.exception)
                  SDKAnalyticsCommon.sendCustomEvent(
                    "SigninFailed",
                    "Login",
                    "FS_UID_Fail",
                    "FS_UID_FailGO_" + firebaseUser.email
                  )

                  callback.onSignInFailure()
                }
              }
          } else {
            // If sign in fails, display a message to the user.
            SDKLoggingHelper.logException(SignInHelper::class.java.simpleName, task.exception)
            // This is the only failure path in this file that shows a toast to the user.
            val message = activity.resources.getString(R.string.mauth_login_error)
            GameToast.show(activity, null, GameToast.Type.ERROR, message, null, false, null)
            SDKAnalyticsCommon.sendCustomEvent(
              "SigninFailed",
              "Login",
              "MAuth_Failed",
              "MAuthGO_Failed"
            )
            callback.onSignInFailure()
          }
        }
    }
  }

  /**
   * Signs in anonymously and builds a type-2 guest, then names it from a shared counter inside a
   * Firestore transaction. Example: a stored gid of 41 becomes 42, giving "guest42" and search key
   * "guest42"; a missing counter document starts at 1. The players document is then written and
   * saved locally. Unlike the Google path, these listeners are not tied to the activity.
   */
  fun guestLogin(activity: Activity, callback: SignInCallback) {
    val selriVioSDK = SelriVioSDK.getInstance()
    selriVioSDK.mAuth().signInAnonymously()
      .addOnCompleteListener { task ->
        if (task.isSuccessful) {
          val authResult = selriVioSDK.mAuth().currentUser
          val builder = User.Builder()
            .uid(authResult!!.uid)
            .playerName("guest")
            .sdkVersion(107)
            .appVersion(SelriVioSDK.getInstance().clientCallback.appVersion())
          val playerSearchKey = "guest".lowercase(Locale.getDefault())
          val user = builder
            .searchKey(playerSearchKey)
            .fcmToken(FcmHelper.fcmToken(activity))
            .countryCode("GL")
            .playerType(2)
            .build()
          // Runs before the transaction, so the avatar is picked once even if the transaction
          // function is retried.
          prePopulatePlayerImg(user!!)

          val firestore = SDKRemoteDatabaseHelper.firestoreDbInstance()
          // Firestore may rerun this function on contention. Because the name is assigned inside
          // it, the user ends up with the gid that actually committed. Returning null satisfies
          // the Void result type.
          firestore.runTransaction<Void> { transaction ->
            val gidDocRef = SDKRemoteDatabaseHelper.lastGuestId()
            val gIdDocument = transaction.get(gidDocRef)
            var guestId = 1L
            if (gIdDocument.exists()) {
              guestId = gIdDocument.getLong("gid")!!
              guestId++
              transaction.update(gidDocRef, "gid", guestId)
            } else {
              val newGuestId = HashMap<String, Any>()
              newGuestId["gid"] = guestId
              transaction.set(gidDocRef, newGuestId)
            }
            val name = "guest$guestId"
            user.playerName = name
            user.userName = name
            val searchKey = name.lowercase(Locale.getDefault())
            user.searchKey = searchKey
            null
          }?.addOnSuccessListener { aVoid ->
            SDKRemoteDatabaseHelper.playerRecord(authResult.uid).set(user)
              .addOnSuccessListener { aVoid ->
                // aVoid == null
                saveUser(activity, user)
                // The guest path calls clientCallback directly with old version 0 and skips
                // onSignInSuccess, so no pending flag is set and no sync times are reset.
                SelriVioSDK.getInstance().clientCallback.onSignInSuccess(true, 0)
                SDKAnalyticsCommon.sendCustomEvent(
                  "SigninSuccess",
                  "GuestLogin",
                  "FireStore_SetUser",
                  "FireStore_SetUser_Success_2"
                )
                callback.onSignInSuccess(true)
                selriVioSDK.onUserLoggedIn(true)
              }
              .addOnFailureListener { e ->
                SDKLoggingHelper.logException(
                  SignInHelper::class.java.simpleName,
                  e
                )
                SDKAnalyticsCommon.sendCustomEvent(
                  "SigninFailed",
                  "GuestLogin",
                  "FS_SU_Fail",
                  "FS_SU_Fails_2"
                )
                callback.onSignInFailure()
              }
          }
            ?.addOnFailureListener { e ->
              SelriVioSDK.getInstance()
                .clientCallback
                .logException(SignInHelper::class.java.simpleName, e)
              SDKAnalyticsCommon.sendCustomEvent(
                "SigninFailed",
                "GuestLogin",
                "FS_GGI_Fail",
                "FS_GGI_Fail"
              )
              callback.onSignInFailure()
            }
        } else {
          SelriVioSDK.getInstance()
            .clientCallback
            .logException(SignInHelper::class.java.simpleName, task.exception)
          SDKAnalyticsCommon.sendCustomEvent(
            "SigninFailed",
            "GuestLogin",
            "signInAnonymously",
            "signInAnonymously"
          )
          callback.onSignInFailure()
        }
      }
  }

  /**
   * Creates a type-0 player and checks that no players document already uses its lowercased name
   * as searchKey. If the name is taken, it is added to prevPlayersName and a new name is generated
   * from the tried names. The method then recurses through the listener, not on the stack.
   * Example: with a max of 3, taken names push the list to sizes 1, 2 and 3 (each retried), and a
   * fourth taken name gives size 4, which fails. That is at most max+1 queries.
   */
  private fun createNewUser(
    playerName: String,
    prevPlayersName: MutableList<String>,
    signInAccount: GoogleSignInAccount,
    firebaseUser: FirebaseUser,
    activity: Activity,
    callback: SignInCallback
  ) {
    val builder = User.Builder()
      .uid(firebaseUser.uid)
      .gid(signInAccount.id)
      .playerName(playerName)
      .sdkVersion(107)
      .appVersion(SelriVioSDK.getInstance().clientCallback.appVersion())
    // The same default-locale lowercasing is used for the uniqueness query below, so the stored
    // key and the checked key match.
    val playerSearchKey = playerName.lowercase(Locale.getDefault())

    val user = builder
      .searchKey(playerSearchKey)
      .fcmToken(FcmHelper.fcmToken(activity))
      .userName(firebaseUser.displayName)
      .emailId(firebaseUser.email)
      .countryCode("GL")
      .playerType(0)
      .userImageUrl(if (firebaseUser.photoUrl != null) firebaseUser.photoUrl.toString() else "")
      .build()
    prePopulatePlayerImg(user!!)

    val firestore = SDKRemoteDatabaseHelper.playersTable()
    firestore.whereEqualTo("searchKey", playerName.lowercase(Locale.getDefault()))
      .get()
      .addOnCompleteListener { task ->
        if (task.isSuccessful) {
          val result = task.result
          if (result != null && !result.isEmpty()) {
            prevPlayersName.add(playerName)
            SDKAnalyticsCommon.sendCustomEvent(
              "UniquePlayerIdGenerateReAttempt",
              "Login",
              "CreateNewUser",
              "UniquePlayerIdGenerateReAttemptGO_" + user.emailId + "_attempt_" + prevPlayersName.size
            )

            if (prevPlayersName.size <= SDKRemoteConfigHelper.playerNameGenerateMaxAttempts()) {
              val newPalyerName =
                GameServiceUtils.generatePlayerName(
                  signInAccount.displayName,
                  prevPlayersName
                )
              createNewUser(newPalyerName, prevPlayersName, signInAccount, firebaseUser, activity, callback)
            } else {
              SDKAnalyticsCommon.sendCustomEvent(
                "UniquePlayerIdGenerateMaxAttempt",
                "Login",
                "CreateNewUser",
                "UniquePlayerIdGenerateMaxAttemptGO_" + user.emailId
              )
              callback.onSignInFailure()
            }
          } else {
            // Added here too, so the attempt count in the event includes the name that succeeded.
            prevPlayersName.add(playerName)
            SDKAnalyticsCommon.sendCustomEvent(
              "UniquePlayerIdGenerated",
              "Login",
              "CreateNewUser",
              "UniquePlayerIdGeneratedGO_" + user.emailId + "_attempt_" + prevPlayersName.size
            )
            pushUserToServer(user, true, activity, callback)
          }
        } else {
          SDKLoggingHelper.logException(SignInHelper::class.java.simpleName, task.exception)
          SDKAnalyticsCommon.sendCustomEvent(
            "SigninFailed",
            "Login",
            "CreateNewUser",
            "CreateNewUserGO_" + user.emailId
          )
          callback.onSignInFailure()
        }
      }
  }

  /**
   * Receives the result of a sign-in flow: isNewUser is true for created players and guests and
   * false for returning players.
   */
  interface SignInCallback {
    fun onSignInSuccess(isNewUser: Boolean)
    fun onSignInFailure()
  }

  /**
   * Exits unless the pending flag is set. With no stored guest id, or one equal to the current
   * uid, it only clears the flag and syncs. Otherwise it deletes that guest's local leaderboard
   * rows, marks social data for upsync and calls the "signInUser" function. The flag and id are
   * cleared only when the response reports success, so a failed call leaves them for a later run
   * that repeats these steps.
   */
  fun sendSignInRequest() {

    SelriVioSDK.getInstance().externalScope.launch {
      if (!isSignInRequestPending()) {
        return@launch
      }

      val selriVioSDK = SelriVioSDK.getInstance()
      val guestId = PrefDao.getStringVal(selriVioSDK.appContext, "pref_guest_user_id_to_migrate")
      val user = selriVioSDK.userId()
      if (SDKUiUtils.isEmpty(guestId) || guestId == user) {
        PrefDao.saveBooleanValue(selriVioSDK.appContext, "pref_is_remote_signin_request_pending", false)
        selriVioSDK.syncDataWithBackend(true)
        return@launch
      }

      try {
        val databaseHelper = SDKDatabaseHelper.getInstance()
        val db: SQLiteDatabase? = databaseHelper?.writableDatabase
        // If any step throws, endTransaction runs without setTransactionSuccessful, so SQLite
        // rolls back all of them. The exception is logged below and the remote request is still
        // sent.
        db?.let { ds ->
          ds.beginTransaction()
          try {
            ScoreManagerDao.deleteLifetimeLeaderboard(ds, guestId)
            ScoreManagerDao.deleteWeeklyLeaderboard(ds, guestId)
            ScoreManagerDao.deleteMonthlyLeaderBoard(ds, guestId)
            ScoreManagerDao.deleteEloLeaderBoard(ds, guestId)
            ScoreManagerDao.deleteGlobalEloLeaderBoard(ds, guestId)
            SocialRelationDao.markLocalSocialUpsyncPendingForSignInMigration(ds)
            ds.setTransactionSuccessful()
          } finally {
            ds.endTransaction()
          }
        }
      } catch (e: Exception) {
        SDKLoggingHelper.logException(UserClient::class.java.simpleName, e)
      }

      // Rereads the preference rather than reusing guestId. The earlier check already ruled out an
      // empty id here.
      val request: SignInRequest = SignInRequest(
        PrefDao.getStringVal(selriVioSDK.appContext, "pref_guest_user_id_to_migrate")!!,
        selriVioSDK.user!!
      )
      val json = Gson().toJson(request)
      FirebaseFunctions.getInstance().getHttpsCallable("signInUser")
        .call(json)
        .addOnCompleteListener { task ->
          if (task.isSuccessful) {
            // The callable gets a JSON string and its result is read as a JSON string. A response
            // with isSuccess false leaves both preferences unchanged.
            val result = task.result.data as String
            val response = Gson().fromJson(result, SignInResponse::class.java)
            if (response.isSuccess) {
              PrefDao.saveStringVal(
                selriVioSDK.appContext,
                "pref_guest_user_id_to_migrate",
                null
              )
              PrefDao.saveBooleanValue(
                selriVioSDK.appContext,
                "pref_is_remote_signin_request_pending",
                false
              )
              selriVioSDK.syncDataWithBackend(true)
            }
          } else {
            SDKLoggingHelper.logException(
              SignInHelper::class.java.simpleName,
              task.exception
            )
          }
        }
    }
  }

  /**
   * onSignInSuccess sets this flag to true, and sendSignInRequest sets it back to false once
   * nothing is left to migrate or the migration succeeds.
   */
  fun isSignInRequestPending(): Boolean {
    val selriVioSDK = SelriVioSDK.getInstance()
    return PrefDao.getBooleanValue(
      selriVioSDK.appContext,
      "pref_is_remote_signin_request_pending"
    )
  }

  /**
   * With avatar support and no avatarId, it returns false if there are no free avatar products,
   * leaving the user unchanged. With no playerImg it picks a random avatar and uses that avatar's
   * old image or a random icon. With a playerImg it looks for the avatar whose old image matches
   * it. Without avatar support, only an empty playerImg is filled. Callers in this file ignore the
   * result.
   */
  fun prePopulatePlayerImg(user: User) : Boolean {
    val selriVioSDK = SelriVioSDK.getInstance()
    if (selriVioSDK.client.isAvatarSupported()) {
      if (SDKUiUtils.isEmpty(user.avatarId)) {
        val avatars = IAMHelperService.getClientSupportedFreeInventoryProducts(IAMProductType.AVATARS)
        if (avatars.isEmpty()) {
          return false
        }
        if (SDKUiUtils.isEmpty(user.playerImg)) {
          val avatar = avatars[Random().nextInt(avatars.size)]
          var imageId = selriVioSDK.clientCallback.avatarOldImage(avatar.productId)
          // nextInt(24) yields 0 to 23, so the fallback path is one of icon1.png to icon24.png.
          user.playerImg = if (SDKUiUtils.isEmpty(imageId)) {
            "player_icons/icon" + (1 + Random().nextInt(24)) + ".png"
          } else imageId
          user.avatarId = avatar.productId
        } else {
          // The first avatar whose old image equals playerImg wins. If none matches, avatarId
          // stays empty and the method still returns true.
          for (avatar in avatars) {
            val imageId = SelriVioSDK.getInstance().clientCallback.avatarOldImage(avatar.productId)
            if (SDKUiUtils.isNotEmpty(imageId) && imageId == user.playerImg) {
              user.avatarId = avatar.productId
              break
            }
          }
        }
      }
    } else if (SDKUiUtils.isEmpty(user.playerImg)) {
      // Uses the same icon1 to icon24 range as the avatar fallback above.
      user.playerImg = "player_icons/icon" + (1 + Random().nextInt(24)) + ".png"
    }

    return true
  }

}
