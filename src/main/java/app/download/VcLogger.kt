/*
 * Sends Android debug and error logs under one tag, behind two switches set by setFlags: logDebug
 * and logError follow the logging switch, and logVerbose follows the debug switch.
 */
package app.download

import android.util.Log

object VcLogger {
    private const val TAG = "VCEngine"

    private var loggingEnabled = false
    private var debugEnabled = false

    fun setFlags(logging: Boolean, debug: Boolean) {
        loggingEnabled = logging
        debugEnabled = debug
    }

    fun isDebugEnabled() = debugEnabled

    fun logDebug(msg: String) {
        if (loggingEnabled) {
            Log.d(TAG, msg)
        }
    }

    fun logVerbose(msg: String) {
        if (debugEnabled) {
            Log.d(TAG, msg)
        }
    }

    fun logError(msg: String) {
        if (loggingEnabled) {
            Log.e(TAG, msg)
        }
    }
}
