// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the package registry
// does not serve: the entry point of the callable functions. Every callable runs in this process against
// GameServer (the game's server, state kept in memory); see HttpsCallableReference.
package com.google.firebase.functions

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance
    }
}
