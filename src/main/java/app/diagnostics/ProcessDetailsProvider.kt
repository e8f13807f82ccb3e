/*
 * Lists the running processes that share the app's uid, using ActivityManager, and maps each to
 * ProcessDetails. A process is marked default when its name equals the application's process name.
 * getCurrentProcessDetails finds the caller's pid in that list. If the pid is absent, it builds a
 * fallback entry with importance 0 and isDefaultProcess false, named by the platform or by
 * ProcessUtils.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.android.gms.common.util.ProcessUtils

object ProcessDetailsProvider {

    fun getCurrentProcessDetails(context: Context): ProcessDetails {
        val currentPid = Process.myPid()
        return getSameUidProcesses(context)
            .firstOrNull { it.pid == currentPid }
            ?: ProcessDetails(
                processName = currentProcessName(),
                pid = currentPid,
                importance = 0,
                isDefaultProcess = false,
            )
    }

    fun getSameUidProcesses(context: Context): List<ProcessDetails> {
        val application = context.applicationInfo
        val uid = application.uid
        val defaultProcessName = application.processName
        // A failed cast and a null runningAppProcesses both give an empty list, so the result is
        // empty too.
        val runningProcesses = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            .orEmpty()
        return runningProcesses
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                ProcessDetails(
                    processName = it.processName,
                    pid = it.pid,
                    importance = it.importance,
                    isDefaultProcess = it.processName == defaultProcessName,
                )
            }
    }

    // Falls back to ProcessUtils when the platform gives no name
    private fun currentProcessName(): String =
        when {
            // The check is strictly greater, so API 33 itself takes Application.getProcessName.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName()
            else -> null
        } ?: ProcessUtils.getMyProcessName() ?: ""
}
