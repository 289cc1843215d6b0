/*
 * Runs the one-time ANR startup: if app event auto-logging is enabled it uploads stored reports,
 * then it starts AnrMonitor. sendReports loads every stored report file, keeps the valid ones,
 * sorts them with ReportFile.compareWith, puts at most five into a JSONArray and uploads it under
 * "anr_reports". handleUploadResponse then deletes every file of that sorted list, but only if the
 * response has no error and a true "success" field. Otherwise the files stay for a later upload.
 * Nothing is uploaded while data processing is restricted.
 */
package app.anr

import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.report.ReportFile
import app.report.ReportUtils
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import com.facebook.GraphResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException

/**
 * Uploads stored ANR reports and starts ANR monitoring.
 */
object AnrReporter {
	private val started = AtomicBoolean(false)
	
	
	@JvmStatic
	@Synchronized
	fun start() {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java).not()) {
			try {
				// getAndSet returns the previous flag, so the first call goes on and every later
				// call returns here.
				if (started.getAndSet(true)) {
					return
				}
				
				if (FacebookSdk.getAutoLogAppEventsEnabled()) {
					sendReports()
				}
				
				AnrMonitor.start()
			} catch (t: Throwable) {
				CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
			}
		}
	}
	
	@JvmStatic
	fun sendReports() {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java).not()) {
			try {
				if (Utility.isDataProcessingRestricted) {
					return
				}
				
				val allReportFiles = ReportUtils.getReportFiles().map {
					return@map ReportFile.ReportFileFactory.fromFile(it)
				}.filter {
					return@filter it.isValid()
				}.sortedWith { o1, o2 -> return@sortedWith compareReports(o1, o2) }
				
				val validReports = JSONArray()
				
				// With 8 valid reports this puts indexes 0 to 4; with 3 it puts indexes 0 to 2.
				for (i in 0 until min(allReportFiles.size, ANR_REPORT_LIMIT_PER_UPLOAD)) {
					val jsonObject = allReportFiles[i]
					validReports.put(jsonObject)
				}
				
				ReportUtils.uploadReports("anr_reports",
					validReports) { response -> handleUploadResponse(allReportFiles, response) }
			} catch (t: Throwable) {
				CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
			}
		}
	}
	
	/**
	 * Sort comparator that treats two reports as equal when the class is shielded or compareWith
	 * throws, so sorting still finishes.
	 */
	private fun compareReports(c: ReportFile, c1: ReportFile): Int {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			return 0
		}
		return try {
			c.compareWith(c1)
		} catch (t: Throwable) {
			CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
			0
		}
	}
	
	private fun handleUploadResponse(allReportFiles: List<ReportFile>, response: GraphResponse) {
		if (CrashShieldHandler.isObjectCrashing(AnrReporter::class.java)) {
			return
		}
		
		try {
			try {
				if (response.error == null) {
					val parsedResponse = response.jsonObject
					// A missing success key makes getBoolean throw JSONException, which is ignored
					// below, so the files are kept.
					if (parsedResponse != null && parsedResponse.getBoolean(SUCCESS_KEY)) {
						// drop all reports
						for (currentFile in allReportFiles) {
							currentFile.delete()
						}
					}
				}
			} catch (e: JSONException) {
				// no op
			}
		} catch (t: Throwable) {
			CrashShieldHandler.handleThrowable(t, AnrReporter::class.java)
		}
	}
	
	private const val ANR_REPORT_LIMIT_PER_UPLOAD = 5
	private const val SUCCESS_KEY = "success"
}
