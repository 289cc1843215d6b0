package callback;

import app.cylara.callback.CylaRaCallback;

/**
 * The speaking levels of an audio room (as for a voice room).
 */
public interface AudioRoomCallback extends CylaRaCallback {
}
