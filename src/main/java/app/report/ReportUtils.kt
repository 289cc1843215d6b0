package app.report

import app.util2.AppLog
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import org.json.JSONArray
import java.io.File

/**
 * Stacks, stored files and the upload of ANR reports.
 */
object ReportUtils {
    internal const val FILE_PREFIX = "anr_log_"
    private val PLATFORM_PREFIXES = arrayOf(
        "android.", "androidx.", "com.android.", "dalvik.", "java.", "javax.", "jdk.", "kotlin.",
        "kotlinx.", "libcore.", "sun.", "org.robolectric."
    )

    internal fun getReportDir(): File? {
        val context = FacebookSdk.getApplicationContext() ?: return null
        return File(context.cacheDir, "anr_reports")
    }

    /** The thread's frames as a JSON array of "class.method(file:line)" lines. */
    fun getStackTrace(thread: Thread): String {
        val frames = JSONArray()
        for (element in thread.stackTrace) {
            frames.put(element.toString())
        }
        return frames.toString()
    }

    /** Whether the thread is running the app's own code, not only the platform's. */
    fun isRelevant(thread: Thread): Boolean {
        return thread.stackTrace.any { element ->
            PLATFORM_PREFIXES.none { element.className.startsWith(it) }
        }
    }

    fun getReportFiles(): Array<File> {
        val dir = getReportDir() ?: return emptyArray()
        return dir.listFiles { file -> file.name.startsWith(FILE_PREFIX) && file.name.endsWith(".json") }
            ?: emptyArray()
    }

    /**
     * The reports' collecting server can't be reached from this app, so the answer is an error and
     * the stored reports stay.
     */
    fun uploadReports(key: String, reports: JSONArray, callback: (GraphResponse) -> Unit) {
        AppLog.debug("ReportUtils", "$key: ${reports.length()} reports not uploaded")
        callback(GraphResponse(GraphRequest(), null, FacebookRequestError(null, java.io.IOException("the reports' server is not reachable"))))
    }
}
