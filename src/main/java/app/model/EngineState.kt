/*
 * States an engine moves through, from idle to released, error or calibrating.
 */
package app.model

public enum class EngineState {
	IDLE,
	CHECKING,
	PREPARING,
	PREPARED,
	INITIALIZING,
	INITIALIZED,
	STARTED,
	STOPPED,
	RELEASED,
	ERROR,
	CALIBRATING
}
