/*
 * Answers sign-in state questions, checks Play services, builds the Google sign-in client and
 * makes player names. The login checks combine the last Google account, the Firebase current user
 * and the SDK user's player type; isLoggedIn accepts either a permanent or a guest session.
 * generatePlayerName turns a display name into a cleaned, length-bounded stem plus random digits,
 * checked against names already taken.
 */
package com.selrivio.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.User;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;
import java.util.Random;

public class GameServiceUtils {

    public static boolean isLoggedIn(Context context) {
        return isPermanentLoggedIn(context) || isGuestLoggedIn();
    }

    public static boolean isPermanentLoggedIn(Context context) {
        // Both a Google account and a Firebase user are required; only then does the stored user's
        // player type decide, with 0 and 3 counting as permanent.
        if (signInAccount(context) == null || firebaseUser() == null) {
            return false;
        } else {
            User user = SignInHelper.INSTANCE.getCurrentUser(context);
            if (user != null) {
                return user.getPlayerType() == 0 ||
                        user.getPlayerType() == 3;
            }
        }
        return false;
    }

    public static boolean isGuestLoggedIn() {
        FirebaseUser _firebaseUser = firebaseUser();
        // Without a Firebase user, player type 1 counts as a guest; with one, the Firebase user
        // must be anonymous and the player type 2.
        if (_firebaseUser == null) {
            return SelriVioSDK.getInstance().getUser() != null &&
                    SelriVioSDK.getInstance().getUser().getPlayerType() == 1;
        } else {
            return SelriVioSDK.getInstance().getUser() != null && _firebaseUser.isAnonymous() &&
                    SelriVioSDK.getInstance().getUser().getPlayerType() == 2;
        }
    }

    /**
     * Checks only the player type 1 case, whatever the Firebase state.
     */
    public static boolean isDeprecatedGuestLoggedIn() {
        return SelriVioSDK.getInstance().getUser() != null &&
                SelriVioSDK.getInstance().getUser().getPlayerType() == 1;
    }

    public static GoogleSignInAccount signInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            // Both branches send an analytics event whose label carries the status code, then the
            // method returns false.
            if (googleApiAvailability.isUserResolvableError(status)) {
                //This is recoverable error
                SDKAnalyticsCommon.sendEvent("isUserResolvableError", "isUserResolvableError",
                        "isUserResolvableError_" + status);
            } else {
                // This is non-recoverable error
                SDKAnalyticsCommon.sendEvent("UserUnResolvableError", "UserUnResolvableError",
                        "UserUnResolvableError_" + status);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs the same check and sends the same events as isGooglePlayServicesAvailable, but returns
     * nothing.
     */
    public static void logGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                //This is recoverable error
                SDKAnalyticsCommon.sendEvent("isUserResolvableError", "isUserResolvableError",
                        "isUserResolvableError_" + status);
            } else {
                // This is non-recoverable error
                SDKAnalyticsCommon.sendEvent("UserUnResolvableError", "UserUnResolvableError",
                        "UserUnResolvableError_" + status);
            }
        }
    }

    public static FirebaseUser firebaseUser() {
        SelriVioSDK.getInstance().mAuth();
        return SelriVioSDK.getInstance().mAuth().getCurrentUser();
    }

    public static String getPlayerImage(int iconIndex) {
        // iconIndex is zero-based: 0 gives player_icons/icon1.png.
        return "player_icons/icon" + (iconIndex + 1) + ".png";
    }

    public static GoogleSignInClient googleApiClient(Context context) {
        GoogleSignInClient googleSignInClient;
        // For a null or empty web client id the client asks only for email and profile; otherwise
        // it also requests an ID token for that id.
        if (SelriVioSDK.getInstance().getWebClientId() == null || SelriVioSDK.getInstance().getWebClientId().isEmpty()) {
            googleSignInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build());
        } else {
            googleSignInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(SelriVioSDK.getInstance().getWebClientId())
                    .requestEmail()
                    .requestProfile()
                    .build());
        }
        return googleSignInClient;
    }

    public static String generatePlayerName(String googleAccountDisplayName, List<String> takenNameList) {
        int minLength = SDKRemoteConfigHelper.playerNameMinLength();
        int maxLength = SDKRemoteConfigHelper.playerNameMaxLength();

        // A null name becomes P@g, which the @ rule below cuts to P before padding.
        if (googleAccountDisplayName == null) {
            googleAccountDisplayName = "P@g";
        }

        // An email-like name keeps only the part before the first @; either way every character
        // outside a-z, A-Z and 0-9 is removed.
        if (googleAccountDisplayName.contains("@")) {
            googleAccountDisplayName = googleAccountDisplayName.substring(0, googleAccountDisplayName.indexOf("@"));
            googleAccountDisplayName = googleAccountDisplayName.replaceAll("[^a-zA-Z0-9]", "");
        } else {
            googleAccountDisplayName = googleAccountDisplayName.replaceAll("[^a-zA-Z0-9]", "");
        }

        // truncate googleAccountDisplayName
        if (googleAccountDisplayName.length() > maxLength) {
            googleAccountDisplayName = googleAccountDisplayName.substring(0, maxLength);
        } else if (googleAccountDisplayName.length() < minLength) {
            while (googleAccountDisplayName.length() < minLength) {
                googleAccountDisplayName += new Random().nextInt(10);
            }
        }

        // takenNameList must be non-null. With none taken, a stem of at least minLength + 2
        // characters loses its last three for three digits from 100 to 999, else keeps its first
        // minLength: with limits 4 and 12, JohnnyDoe becomes Johnny plus, say, 512.
        if (takenNameList.isEmpty()) {
            String initial;
            if (googleAccountDisplayName.length() >= minLength + 2) {
                initial = googleAccountDisplayName.substring(0, googleAccountDisplayName.length() - 3);
            } else {
                initial = googleAccountDisplayName.substring(0, minLength);
            }
            return initial + (100 + new Random().nextInt(900));
        }

        // Otherwise a long enough stem loses its last four characters for four digits from 1000 to
        // 9999, redrawn until the result isn't in takenNameList; JohnnyDoe becomes Johnn plus,
        // say, 4821.
        String initial;
        if (googleAccountDisplayName.length() >= minLength + 3) {
            initial = googleAccountDisplayName.substring(0, googleAccountDisplayName.length() - 4);
        } else {
            initial = googleAccountDisplayName.substring(0, minLength);
        }
        int rand = new Random().nextInt(9000) + 1000;
        while (takenNameList.contains(initial + (rand))) {
            rand = new Random().nextInt(9000) + 1000;
        }
        return initial + rand;
    }
}
