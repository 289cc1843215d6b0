/*
 * Routes externally rendered Zego video frames to RenderChannel objects kept in a map keyed by
 * stream ID. enableRender starts or restarts a stream's channel and turns on Zego external
 * rendering for that stream. Frames are handled only after start has created the shared
 * TransformHelper and set the enabled flag. onVideoRenderCallback copies each frame's size,
 * buffers and strides into that single helper and passes it to the matching channel. stop clears
 * the flag, stops each channel and empties the map.
 */
package video.render;

import android.annotation.TargetApi;
import android.os.Build;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;

import java.util.HashMap;

import rendering.RenderChannel;
import rendering.TransformHelper;

import renderapi.VideoRenderProvider;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ZegoVideoRenderer implements VideoRenderProvider, IZegoVideoRenderCallback {

    private HashMap<String, RenderChannel> renderChannels = new HashMap<>();
    private boolean enabled;
    private TransformHelper frameData;

    @Override
    public TransformHelper getFrameData(String key) {
        // Returns null when rendering is not started or when no channel exists for the key.
        RenderChannel renderChannel = renderChannels.get(key);
        if (enabled && renderChannel != null) {
            return renderChannel.getTransformHelper();
        } else {
            return null;
        }
    }

    public void enableRender(String key) {
        if (renderChannels.containsKey(key)) {
            // An existing channel is restarted in place rather than replaced, so the map keeps one
            // channel per key.
            renderChannels.get(key).start(key);
        } else {
            RenderChannel renderChannel = new RenderChannel();
            renderChannel.start(key);
            renderChannels.put(key, renderChannel);
        }
        ZegoExternalVideoRender.enableVideoRender(true, key);
    }

    public void start() {
        if (frameData == null) {
            frameData = new TransformHelper();
        }
        enabled = true;
    }

    public void stop() {
        enabled = false;
        // Each channel is stopped and its Zego rendering disabled before the map is cleared, so a
        // later enableRender builds a fresh channel.
        for (RenderChannel renderChannel : renderChannels.values()) {
            renderChannel.stop();
            ZegoExternalVideoRender.enableVideoRender(false, renderChannel.getChannelId());
        }
        renderChannels.clear();
    }

    @Override
    public void onVideoRenderCallback(VideoFrame videoData, VideoPixelFormat videoPixelFormat, String streamID) {
        RenderChannel renderChannel = renderChannels.get(streamID);
        if (enabled && renderChannel != null) {
            // One helper object is overwritten on every frame for every stream, so its contents
            // reflect only the most recent callback.
            frameData.width = videoData.width;
            frameData.byteBuffers = videoData.byteBuffers;
            frameData.height = videoData.height;
            frameData.strides = videoData.strides;
            renderChannel.renderFrame(frameData);
        }
    }

    @Override
    public void setRotation(String streamID, int rotation) {
    }

    @Override
    public void setFlipMode(String streamID, int flipMode) {
    }
}
