// Stand-in for the Zego live audio and video SDK (publisher state callback).
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    /** stateCode 0: the stream is being published. */
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);
}
