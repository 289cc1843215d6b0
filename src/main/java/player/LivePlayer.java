package player;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import config.PushRatio;

/**
 * The video source of a publish channel that the app draws itself: the SDK asks it for its
 * capture device, and the app gives it each camera texture and the picture's aspect.
 */
public interface LivePlayer {
    ZegoVideoCaptureDevice create(String deviceId);

    void destroy(ZegoVideoCaptureDevice device);

    void onTextureAvailable(int textureId);

    void setAspectRatio(PushRatio aspectRatio);
}
