// Stand-in for the Zego live audio and video SDK (live event callback: retries and recoveries; this stand-in raises none).
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
