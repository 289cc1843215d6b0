package app.report

import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * One ANR report: its cause, the main thread's stack and when it was taken, kept as a JSON file
 * in the report folder until an upload succeeds.
 */
class ReportFile private constructor(
    private val file: File?,
    private val cause: String?,
    private val stackTrace: String?,
    private val timestamp: Long?
) {
    fun isValid(): Boolean = file != null && stackTrace != null && timestamp != null

    /** Stores the report for the next upload. */
    fun send() {
        if (!isValid()) {
            return
        }
        try {
            file!!.parentFile?.mkdirs()
            file.writeText(toString())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun delete() {
        file?.delete()
    }

    /** Newest first; a report without a time goes last. */
    fun compareWith(other: ReportFile): Int {
        val time = timestamp ?: return 1
        val otherTime = other.timestamp ?: return -1
        return otherTime.compareTo(time)
    }

    override fun toString(): String {
        val json = JSONObject()
        try {
            json.put(KEY_CAUSE, cause)
            json.put(KEY_STACK, stackTrace)
            json.put(KEY_TIME, timestamp)
        } catch (e: JSONException) {
            // no op
        }
        return json.toString()
    }

    object ReportFileFactory {
        fun create(cause: String?, stackTrace: String): ReportFile {
            val time = System.currentTimeMillis() / 1000
            val dir = ReportUtils.getReportDir()
            val file = if (dir == null) null else File(dir, "${ReportUtils.FILE_PREFIX}$time.json")
            return ReportFile(file, cause, stackTrace, time)
        }

        /** The stored report; an unreadable file gives an invalid one. */
        fun fromFile(file: File): ReportFile {
            return try {
                val json = JSONObject(file.readText())
                ReportFile(
                    file,
                    json.optString(KEY_CAUSE, null),
                    json.optString(KEY_STACK, null),
                    if (json.has(KEY_TIME)) json.getLong(KEY_TIME) else null
                )
            } catch (e: Exception) {
                ReportFile(file, null, null, null)
            }
        }
    }

    private companion object {
        const val KEY_CAUSE = "reason"
        const val KEY_STACK = "callstack"
        const val KEY_TIME = "timestamp"
    }
}
