/*
 * Receives the live SDK's event callbacks, turns each raw int code into a ZegoEventType through
 * fromValue, and passes it with the unchanged info map to the DataSource given at construction.
 */
package app.live.zego;

import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;

import java.util.HashMap;

import livecore.ZegoEventType;
import stream.DataSource;

/**
 * Hands the live SDK's stream events to the engine's DataSource.
 */
public class EngineEventHandler implements IZegoLiveEventCallback {
    private final DataSource source;

    public EngineEventHandler(DataSource source) {
        this.source = source;
    }

    @Override
    public void onLiveEvent(int event, HashMap<String, String> info) {
        source.onLiveEvent(ZegoEventType.fromValue(event), info);
    }
}
