package com.selrivio.daldevan

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Surefire listener for every test JVM: under Robolectric, Firebase's background threads throw
 * (their Play services connection does not exist) and Crashlytics, which the app installs, hands
 * an uncaught exception on to the handler that was there before it; a plain JVM has none and
 * exits. This handler, set before any app starts, prints the exception instead. It also points
 * the network probe at this machine (listenForNetworkProbe).
 */
class PrintUncaughtExceptions : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("uncaught exception in ${thread.name}: $e")
        }
        listenForNetworkProbe()
    }
}
