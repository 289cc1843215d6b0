/*
 * Kinds of action that an action-result callback can refer to.
 */
package app.model

public enum class VoiceCommand {
	SET_VOICE, LOGIN, PREPARE,INITIALIZE, CHECK_FILE, PRO_CALIBRATION
}
