package adapter;

import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;

import java.util.HashMap;

import callback.ErrorListener;

/**
 * The live SDK's stream events for the ErrorListener: a broken stream (event 5 or 6, a play or
 * publish connection cut) is told as an error of its stream.
 */
public class EventCallbackAdapter implements IZegoLiveEventCallback {
    private final ErrorListener errorListener;

    public EventCallbackAdapter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onLiveEvent(int event, HashMap<String, String> info) {
        if ((event == 5 || event == 6) && errorListener != null) {
            errorListener.onError(event, info == null ? null : info.get("StreamID"));
        }
    }
}
