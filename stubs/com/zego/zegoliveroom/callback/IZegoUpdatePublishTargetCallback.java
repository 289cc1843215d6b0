// Stand-in for the Zego live audio and video SDK (publish target add/delete result callback).
package com.zego.zegoliveroom.callback;

public interface IZegoUpdatePublishTargetCallback {
    void onUpdatePublishTargetState(int errorCode, String streamID);
}
