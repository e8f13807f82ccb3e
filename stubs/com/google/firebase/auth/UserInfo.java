// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth, not served by the registry): the
// profile one sign-in provider gives for a user.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getDisplayName();

    Uri getPhotoUrl();

    String getEmail();
}
