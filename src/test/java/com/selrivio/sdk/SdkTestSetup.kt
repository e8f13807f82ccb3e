package com.selrivio.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrivio.SelriVioSDK
import com.selrivio.sdk.callback.ClientCallback
import com.selrivio.sdk.dao.SDKDatabaseHelper
import com.selrivio.sdk.entity.Client
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.lang.reflect.Proxy

/**
 * Starts SelriVioSDK the way SelriVioApplication does, with a host callback whose answers the test
 * sets (last play time, session count); every other host answer is the type's empty value.
 */
object SdkTestSetup {
    var lastPlayTime = 0L
    var sessionCount = 0

    fun start(): Application {
        val app = ApplicationProvider.getApplicationContext<Application>()
        reset()
        // the real firebase-common/config/messaging libraries need an app; its settings point at nothing
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        val callback = Proxy.newProxyInstance(
            ClientCallback::class.java.classLoader, arrayOf(ClientCallback::class.java)
        ) { _, method, args ->
            when (method.name) {
                "lastPlayTime" -> lastPlayTime
                "sessionCount" -> sessionCount
                "logException" -> { (args?.getOrNull(1) as? Exception)?.printStackTrace(); null }
                else -> when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    java.lang.Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    String::class.java -> ""
                    List::class.java -> emptyList<Any>()
                    else -> null
                }
            }
        } as ClientCallback
        SelriVioSDK.initialize(app, Client.SIXTEEN_BEAD, "sdk-key", "sdk-secret", callback)
        return app
    }

    /** The SDK and its database are process singletons; each test starts them afresh. */
    fun reset() {
        SelriVioSDK::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        SDKDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        lastPlayTime = 0L
        sessionCount = 0
    }
}
