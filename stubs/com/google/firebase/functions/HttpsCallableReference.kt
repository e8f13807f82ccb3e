// Stand-in for com.google.firebase.functions.HttpsCallableReference (firebase-functions, not served by the
// registry): call(data) sends the request to the in-process GameServer and gives a real play-services Task
// that completes later on the main looper, as an answer from the network would.
package com.google.firebase.functions

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson

class HttpsCallableReference internal constructor(private val name: String) {

    fun call(data: Any?): Task<HttpsCallableResult> {
        // The callers send Gson JSON text; anything else goes over the wire as its JSON form.
        val request = when (data) {
            null -> null
            is String -> data
            else -> Gson().toJson(data)
        }
        val source = TaskCompletionSource<HttpsCallableResult>()
        Handler(Looper.getMainLooper()).post {
            try {
                source.setResult(HttpsCallableResult(GameServer.handle(name, request)))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}
