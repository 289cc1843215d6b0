package adapter;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;

import callback.ErrorListener;

/**
 * The live SDK's second publisher callback for the room; it raises no event the app handles.
 */
public class Publisher2CallbackAdapter implements IZegoLivePublisherCallback2 {
    private final ZegoLiveRoom liveRoom;
    private final ErrorListener errorListener;

    public Publisher2CallbackAdapter(ZegoLiveRoom liveRoom, ErrorListener errorListener) {
        this.liveRoom = liveRoom;
        this.errorListener = errorListener;
    }
}
