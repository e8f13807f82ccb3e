// Stand-in for com.google.firebase.functions.HttpsCallableResult (firebase-functions, not served by the
// registry): what a callable answered. Here the answer is the JSON text GameServer wrote.
package com.google.firebase.functions

class HttpsCallableResult internal constructor(val data: Any?)
