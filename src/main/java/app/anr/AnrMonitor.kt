/*
 * Polls every 500 ms on one background thread for processes that ActivityManager reports as not
 * responding, and reports a hang of this app's main thread. start() schedules checkRunnable, which
 * runs checkAnrState to get the ActivityManager and pass it to checkProcesses. For each
 * not-responding entry with this app's uid, the main thread's current stack trace is captured and
 * checked against lastReport. If the trace is new and ReportUtils judges it relevant, it is stored
 * and sent as a ReportFile built from the process's short message. Each entry point first asks
 * CrashShieldHandler whether the class is marked crashing, and passes caught throwables to it.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.report.ReportFile
import app.report.ReportUtils
import com.facebook.FacebookSdk
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Polls the processes in error state and reports an ANR of this app's main thread.
 */
object AnrMonitor {
	private val uid = Process.myUid()
	private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
	/**
	 * Trace of the last sent report, so a hang whose trace stays the same across polls is sent
	 * once, not every 500 ms.
	 */
	private var lastReport: String = ""
	private val checkRunnable = Runnable { checkAnrState() }
	
	private fun checkAnrState() {
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java)) {
			return
		}
		try {
			val activityManager =
				FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
			checkProcesses(activityManager)
		} catch (e: Exception) {
			// no op
		} catch (t: Throwable) {
			CrashShieldHandler.handleThrowable(t, AnrMonitor::class.java)
		}
	}
	
	@JvmStatic
	fun checkProcesses(activityManager: ActivityManager?) {
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java).not()) {
			try {
				// Android returns null here when no process is in an error state, so the check
				// ends without work.
				val processes = activityManager?.processesInErrorState ?: return
				
				for (process in processes) {
					if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
						continue
					}
					
					// skip other applications
					if (process.uid != uid) {
						continue
					}
					
					val mainThread = Looper.getMainLooper().thread
					val stacktrace = ReportUtils.getStackTrace(mainThread)
					if (stacktrace == lastReport) {
						continue
					}
					
					if (ReportUtils.isRelevant(mainThread)) {
						lastReport = stacktrace
						
						val reportFile = ReportFile.ReportFileFactory.create(
							process.shortMsg,
							stacktrace
						)
						reportFile.send()
					}
				}
			} catch (t: Throwable) {
				CrashShieldHandler.handleThrowable(t, AnrMonitor::class.java)
			}
		}
	}
	
	@JvmStatic
	fun start() {
		if (CrashShieldHandler.isObjectCrashing(AnrMonitor::class.java).not()) {
			try {
				// Starts with no delay and waits 500 ms after each run ends, so runs scheduled
				// here never overlap.
				executor.scheduleWithFixedDelay(checkRunnable, 0, 500, TimeUnit.MILLISECONDS)
			} catch (t: Throwable) {
				CrashShieldHandler.handleThrowable(t, AnrMonitor::class.java)
			}
		}
	}
}
