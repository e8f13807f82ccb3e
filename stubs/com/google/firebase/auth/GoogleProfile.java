// Stand-in part of Firebase Auth (not served by the registry): the Google account a credential
// names, read from the claims of its ID token (sub, name, email, picture) when the token is a JWT;
// otherwise the token itself names the account and no profile is known.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class GoogleProfile implements UserInfo {
    final String subject;
    private String displayName;
    private String email;
    private Uri photoUrl;

    GoogleProfile(AuthCredential credential) {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        String subject = token;
        String[] parts = token.split("\\.");
        if (credential.idToken != null && parts.length == 3) {
            try {
                byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                subject = claims.optString("sub", token);
                displayName = claims.has("name") ? claims.getString("name") : null;
                email = claims.has("email") ? claims.getString("email") : null;
                photoUrl = claims.has("picture") ? Uri.parse(claims.getString("picture")) : null;
            } catch (Exception ignored) {
                // Not a readable JWT: the token names the account.
            }
        }
        this.subject = subject;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }
}
