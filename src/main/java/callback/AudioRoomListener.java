package callback;

import app.stream.listener.CylaRaListener;

/**
 * The result of entering an audio room (as for a voice room).
 */
public interface AudioRoomListener extends CylaRaListener {
}
