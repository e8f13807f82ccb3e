/*
 * Holds process-wide executors: a thread pool sized to the CPU count for blocking work, exposed
 * read-only as ioExecutor, and an executor that runs tasks on the main thread.
 */
package app.feedback

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AsyncExecutors {
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    private val ioExecutorService = Executors.newFixedThreadPool(cpuCount)
    private val mainThreadExecutor = MainThreadExecutor()

    val ioExecutor: Executor
        get() = ioExecutorService

    private class MainThreadExecutor : Executor {
        private val mainHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // post only queues the runnable on the main looper, so commands run later and in
            // order, never inline on the caller's thread.
            mainHandler.post(command)
        }
    }
}
