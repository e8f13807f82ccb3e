// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served by the registry): a
// user of the in-process account list, anonymous until a Google credential is linked to it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private boolean anonymous;
    private String displayName;
    private String email;
    private Uri photoUrl;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** The profiles of the providers linked to this user (Google, once linked). */
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    /** Makes this user a Google user; fails if the Google account already has a user. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    /** Takes the Google profile as this user's provider data, filling what the user lacks. */
    void addGoogleProfile(GoogleProfile profile) {
        anonymous = false;
        providerData.add(profile);
        if (displayName == null) {
            displayName = profile.getDisplayName();
        }
        if (email == null) {
            email = profile.getEmail();
        }
        if (photoUrl == null) {
            photoUrl = profile.getPhotoUrl();
        }
    }
}
