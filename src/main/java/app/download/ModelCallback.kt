package app.download

import app.model.AuthResult
import app.model.VoiceCommand

/**
 * Reports a voice command's outcome, plus a message text for display.
 */
fun interface ModelCallback {
    /**
     * @param command 命令
     *
     * @param result 结果
     *
     * @param data 提示信息
     */
    fun onResult(command: VoiceCommand, result: AuthResult, data: String?)
}
