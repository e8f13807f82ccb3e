// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served by the registry): the
// outcome of a successful sign-in or link.
package com.google.firebase.auth;

public interface AuthResult {
}
