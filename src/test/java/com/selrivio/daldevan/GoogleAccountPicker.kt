package com.selrivio.daldevan

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/**
 * Plays the device's part in Google sign-in, which this host lacks (no Play services): when the app
 * has started the Google sign-in activity, the user picks the account [name] and the answer comes
 * back as play-services-auth's SignInHubActivity gives it: the account is kept as the signed-in
 * Google account (GoogleSignIn.getLastSignedInAccount) and returned in the result with an ID token
 * whose claims name it (sub `google-<name>`, name, email), the token the Auth stand-in signs in by.
 */
object GoogleAccountPicker {

    fun isSignIn(intent: Intent?) = intent?.component?.className == SignInHubActivity::class.java.name

    /** Answers [intent], the sign-in activity [caller] started for a result, with account [name]. */
    fun answer(caller: Activity, intent: Intent, name: String) {
        val sub = "google-$name"
        val claims = JSONObject().put("sub", sub).put("name", name).put("email", "$name@example.com")
        val token = listOf("""{"alg":"none"}""", claims.toString(), "sig").joinToString(".") {
            Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray())
        }
        // the account as Play services builds it (id, ID token, email, names, photo, expiry, ...)
        val account = GoogleSignInAccount.zaa(sub, token, "$name@example.com", name, name, null, null,
            System.currentTimeMillis() / 1000 + 3600, sub, emptySet<Scope>())
        // kept as SignInHubActivity keeps it (the store behind GoogleSignIn.getLastSignedInAccount)
        zbn.zbc(caller).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
    }
}
