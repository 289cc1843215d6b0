/*
 * A fixed set of three vendor choices for voice features.
 */
package app.model

public enum class VoiceVendor {
	TENCENT, AGORA, ZEGO
}
