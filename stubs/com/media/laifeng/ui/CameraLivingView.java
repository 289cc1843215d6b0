// Stand-in for the maker's camera push module (com.media.laifeng CameraLivingView): the camera,
// encoder and push engine are not rebuilt, so nothing is captured or pushed and no engine callback
// comes; the view shows only the violation cover the app sets.
package com.media.laifeng.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import watermark.WaterMarkView;
import mixapi.MixApiCallback;
import prop.FaceUnityProp;
import streamer.StreamConfig;

public class CameraLivingView extends FrameLayout {
    private final ImageView cover;

    /** The result of starting a push: a code and the server's messages. */
    public interface LoginCylaRaCallback {
        void onResult(int code, ArrayList<?> messages);
    }

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setVisibility(GONE);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows or hides an image over the preview. */
    public void showViolationCover(boolean show, int drawableId) {
        if (show) {
            cover.setImageResource(drawableId);
        }
        cover.setVisibility(show ? VISIBLE : GONE);
    }

    public void init(Context context, StreamConfig config) {
    }

    public void initLive(Activity activity, StreamConfig config) {
    }

    public void setSJStreamerMixApi(MixApiCallback callback) {
    }

    public void setLoginCylaRaCallback(LoginCylaRaCallback callback) {
    }

    public void setWaterMarkView(WaterMarkView waterMark) {
    }

    public void removeWaterMarkView(String tag) {
    }

    public void startStream() {
    }

    public void pushStream() {
    }

    public void stopPushStream() {
    }

    public void setChangeStream(boolean change) {
    }

    public void pausePush() {
    }

    public void resumePush() {
    }

    public void stopLive() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
    }

    public void startRtc(String url, ArrayList<String> urls) {
    }

    public void stopRtc() {
    }

    public void setMicEnabled(boolean enabled) {
    }

    public void muteAudio(boolean mute) {
    }

    public void pauseAudio() {
    }

    public void resumeAudio() {
    }

    public void setVoiceVolume(int volume, boolean save) {
    }

    public void setCameraMirror(boolean mirror) {
    }

    public void switchCamera() {
    }

    public void toggleTorch() {
    }

    public void handleTouch(MotionEvent event) {
    }

    public void showBeautyDialog(Activity activity, int type) {
    }

    public void useFaceUnityProp(FaceUnityProp prop) {
    }

    public void eraseFaceUnityProp(String propId) {
    }
}
