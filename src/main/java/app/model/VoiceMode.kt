/*
 * Voice modes, each with an integer code: 0 for NORMAL, 1 for Pro.
 */
package app.model

public enum class VoiceMode(private val value: Int) {
	NORMAL(0),
	Pro(1);
	
	fun getValue(): Int {
		return value
	}
}
