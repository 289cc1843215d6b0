/*
 * Callbacks for the result of an action and for download progress by phase.
 */
package app.model

public interface DownloadListener2{
	fun onActionResult(action: VoiceCommand?, result: AuthResult?, message: String?)
	fun onDownload(downloadLength: Int, total: Int, phase: Int)
}
