/*
 * Creates, once per process, a background pool and an executor that hands each task to the main
 * looper; callers submit work to either field directly.
 */
package com.selrivio.sdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Shared executors: threadPoolExecutor runs background work (database, file and network tasks),
 * mainThreadExecutor posts work to the main thread.
 */
object CustomThreadPoolExecutor {
    /**
     * Clamped processor count: a single core still gets 2 threads, and eight cores get 4.
     */
    private val CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors().coerceIn(2, 4)
    private const val KEEP_ALIVE_SECONDS = 30L

    /**
     * The queue is unbounded, so extra tasks wait rather than being rejected. Idle threads, core
     * ones included, exit after 30 seconds.
     */
    @JvmField
    val threadPoolExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE,
        CORE_POOL_SIZE,
        KEEP_ALIVE_SECONDS,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ).apply { allowCoreThreadTimeOut(true) }

    @JvmField
    val mainThreadExecutor: Executor = object : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
}
