// Stand-in for the maker's camera push module (com.media.laifeng CameraLivingView): the camera,
// encoder and push engine are not rebuilt, so nothing is captured or pushed; the engine's callbacks
// come on the main thread in a real session's order (init done, then each push started answers as
// started), and the view shows only the violation cover the app sets; its beauty panel lists the
// app's beauty options with nothing rendered.
package com.media.laifeng.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import watermark.WaterMarkView;
import mixapi.MixApiCallback;
import prop.FaceUnityProp;
import streamer.StreamConfig;
import app.stream.type.PushStreamType;
import app.beauty.BeautyFilterAdapter;
import app.beauty.BeautyTypeAdapter;
import beautyfilter.BeautyConfig;

public class CameraLivingView extends FrameLayout {
    private final ImageView cover;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MixApiCallback mixApi;
    private PushStreamType pushType;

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

    /** The camera anchor's engine. */
    public void init(Context context, StreamConfig config) {
        start(PushStreamType.SJPushStreamType_AnchorVideoLink);
    }

    /** The voice room's engine. */
    public void initLive(Activity activity, StreamConfig config) {
        start(PushStreamType.SJPushStreamType_AudioHouse);
    }

    private void start(PushStreamType type) {
        pushType = type;
        // Posted: the app sets its callback right after init.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mixApi != null) {
                    mixApi.onInitDone();
                }
            }
        });
    }

    private void answerPush() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mixApi != null) {
                    mixApi.onPushStreamResult(true, pushType, 0, false);
                }
            }
        });
    }

    public void setSJStreamerMixApi(MixApiCallback callback) {
        mixApi = callback;
    }

    public void setLoginCylaRaCallback(LoginCylaRaCallback callback) {
    }

    public void setWaterMarkView(WaterMarkView waterMark) {
    }

    public void removeWaterMarkView(String tag) {
    }

    public void startStream() {
        answerPush();
    }

    public void pushStream() {
        answerPush();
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
        main.removeCallbacksAndMessages(null);
        mixApi = null;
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

    /**
     * The module's beauty panel: the app's beauty options (BeautyConfig: the face adjustments and
     * the filters) as rows of BeautyItemView, each picked one ringed; nothing is rendered on a
     * camera here.
     */
    public void showBeautyDialog(Activity activity, int type) {
        BeautyConfig config = new BeautyConfig();
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xE6222222);
        panel.addView(row(activity, new BeautyFilterAdapter(activity, config.getBeautyItems())));
        panel.addView(row(activity, new BeautyTypeAdapter(activity, config.createFilterList(1))));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private static RecyclerView row(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    public void useFaceUnityProp(FaceUnityProp prop) {
    }

    public void eraseFaceUnityProp(String propId) {
    }
}
