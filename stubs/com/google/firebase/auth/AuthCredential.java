// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served by the registry):
// what GoogleAuthProvider.getCredential makes from a Google ID token.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
