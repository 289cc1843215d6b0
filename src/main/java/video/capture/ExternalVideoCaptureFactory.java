/*
 * Registers itself as the Zego capture factory for the request's channel and forwards each
 * available texture to the device the SDK asked it to create. The aspect ratio is kept so that a
 * device created later still receives it. create replaces the device, destroy drops it, and
 * onTextureAvailable skips frames while there is none.
 */
package video.capture;

import config.MediaRequest;
import config.PushRatio;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class ExternalVideoCaptureFactory extends ZegoVideoCaptureFactory implements player.LivePlayer {
    private TextureVideoCaptureDevice device;
    private PushRatio aspectRatio;

    public ExternalVideoCaptureFactory(MediaRequest mediaRequest) {
        ZegoExternalVideoCapture.setVideoCaptureFactory(this, mediaRequest.getChannelIndex());
    }

    @Override
    public void onTextureAvailable(int textureId) {
        if (device != null) device.drawFrame(textureId);
    }

    @Override
    public void setAspectRatio(PushRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (null != device) device.setAspectRatio(aspectRatio);
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        device = new TextureVideoCaptureDevice();
        // The field is read once so the null check and the call use the same value.
        PushRatio aspectRatio = this.aspectRatio;
        if (aspectRatio != null) device.setAspectRatio(aspectRatio);
        return device;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        device = null;
    }
}
