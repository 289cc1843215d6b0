/*
 * Passes the SDK's publish state to the ErrorListener only when it is non-zero, as the code and
 * the stream id; the stream info map is dropped.
 */
package adapter;

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;

import java.util.HashMap;

import callback.ErrorListener;

/**
 * A failed publish state (not 0) of the live SDK, told to the ErrorListener.
 */
public class PublisherCallbackAdapter implements IZegoLivePublisherCallback {
    private final ErrorListener errorListener;

    public PublisherCallbackAdapter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo) {
        // A null listener makes this a no-op.
        if (stateCode != 0 && errorListener != null) {
            errorListener.onError(stateCode, streamID);
        }
    }
}
