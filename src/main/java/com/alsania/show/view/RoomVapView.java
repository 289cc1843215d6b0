/*
 * Plays overlay animations for a room screen in response to EventBus messages, one AnimView child
 * per animation. A code 0 message carries a JSON request that handlePlayRequest turns into a
 * playVap call, keeping children ordered by playIndex and replacing one with the same playIndex; a
 * code 1 message stops children by template. When an animation completes or fails, finishVap
 * removes its view and reports the request JSON back to the hosting AudioShowActivity on its GL
 * thread. Image and text slots are filled from the request's picArray and textArray.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.functions.Function1;

import app.event.CodeArgsMessage;
import app.event.CodeArgsSignal;

import kotlin.Unit;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomVapView extends RelativeLayout {
    /**
     * The context must be an AudioShowActivity; the constructor casts it and throws
     * ClassCastException otherwise.
     */
    private final AudioShowActivity activity ;

    public RoomVapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (AudioShowActivity) context;
    }

    /**
     * Adds a new AnimView at child position index, tagged with its playIndex and template, wires
     * completion and resource callbacks that capture the request object, then plays the file at
     * path.
     */
    private void playVap(int index, String path, int playIndex, int playTemplate, JSONObject object) {
        AnimView animView = new AnimView(activity);
        animView.setScaleType(ScaleType.CENTER_CROP);
        animView.setTag(new VapTag(playIndex,playTemplate));

        addView(animView,index);
        animView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // Completion and failure both report the request JSON, so the activity learns of
                // the end either way.
                finishVap(object.toString(), animView);
            }

            @Override
            public void onVideoDestroy() {

            }

            // Sizes the view once its dimensions are known: full screen width and an
            // aspect-keeping height, e.g. a 1080 px screen and a 750 x 1334 config give 1080 *
            // 1334 / 750 = 1920 px, vertically centred. Multiplying first keeps integer division
            // from losing the ratio; without a config the view fills the parent and fits the
            // content.
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (config != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animView.getLayoutParams();
                            layoutParams.width = Utils.getScreenWidth();
                            layoutParams.height = Utils.getScreenWidth() * config.getHeight() / config.getWidth();
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            animView.setLayoutParams(layoutParams);
                        } else {
                            animView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            animView.setScaleType(ScaleType.FIT_CENTER);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                finishVap(object.toString(), animView);
            }
        });
        animView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(final Resource resource, final Function1<? super Bitmap, Unit> callback) {

                String key = resource.getTag();
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                key = key.replace("picImg", "");
                if (Utils.isNumeric(key)) {
                    int picIndex = Integer.parseInt(key);
                    JSONArray picArray = object.optJSONArray("picArray");

                    if (picArray != null && picIndex < picArray.length()) {
                        try {
                            String url = picArray.getString(picIndex);
                            Glide.with(activity).asBitmap().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    callback.invoke(bitmap);
                                }

                                @Override
                                public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                                    callback.invoke(BitmapFactory.decodeResource(getResources(), R.drawable.defalt_big_image, options));
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_big_image, options);
                        callback.invoke(bitmap);
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defalt_big_image, options);
                    callback.invoke(bitmap);
                }
            }

            @Override
            public void releaseResource(List<Resource> list) {

            }

            @Override
            public void fetchText(Resource resource, Function1<? super String, Unit> callback) {
                String key = resource.getTag();
                String text;
                key = key.replace("textLab", "");
                if (Utils.isNumeric(key)) {
                    int textIndex = Integer.parseInt(key);
                    JSONArray textArray = object.optJSONArray("textArray");
                    if (textArray != null && textIndex < textArray.length()) {
                        try {
                            text = textArray.getString(textIndex);
                            callback.invoke(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.invoke("");
                    }
                } else {
                    callback.invoke("");
                }
            }
        });

        animView.startPlay(new File(path));

    }

    /**
     * playIndex and playTemplate default to 0 when absent; a missing or empty vap path reports the
     * request finished at once without adding a view.
     */
    private void handlePlayRequest(JSONObject object) {

        int playIndex = object.optInt("playIndex");
        int playTemplate = object.optInt("playTemplate");
        String vap = object.optString("vap");
        if (TextUtils.isEmpty(vap)) {
            finishVap(object.toString(), null);
            return;
        }

        int i;
        // Children stay sorted by playIndex ascending and later children draw on top, so a higher
        // playIndex appears above a lower one. Every child is cast to a VapTag holder, which holds
        // as only playVap adds children.
        for (i = 0; i < getChildCount(); i++) {
            int index = ((VapTag) getChildAt(i).getTag()).index;
            //已存在相同类型，停止旧的动画
            if (playIndex == index) {
                // This runs on the main thread, so runOnUiThread inside finishVap removes the old
                // view at once and the new view is inserted at the same position i; the old
                // request gets no finish report since the message is null.
                finishVap(null, getChildAt(i));
                break;
            }
            //插入
            else if (playIndex < index) {
                break;
            }
        }
        // When no child has a playIndex at or above the new one, i equals the child count and the
        // view is appended.
        playVap(i, vap, playIndex, playTemplate, object);
    }

    /**
     * @param message 为null时视为取消动画
     */
    private void finishVap(String message, View vapView) {
        // runOnUiThread makes the removal happen on the UI thread whichever thread calls
        // finishVap.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (vapView != null) {
                    removeView(vapView);
                }
            }
        });
        if (!activity.shouldExit()) {
            if (message != null)
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the task since the activity may start exiting
                        // between posting and running.
                        if (!activity.shouldExit()) {
                            activity.playPlatFormAnimationFinish(message);
                        }
                    }
                });
        }


    }

    /**
     * Walks children from last to first; template 0 matches every child. Matching views are only
     * stopped here, not removed.
     */
    private void stopVapByTemplate(int playTemplate) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (playTemplate == 0 || (tag != null && tag instanceof VapTag && playTemplate == ((VapTag) tag).template)) {
                stopView((AnimView) getChildAt(i));
            }
        }
    }

    public void stopAll() {
        stopVapByTemplate(0);
    }

    public void stopView(AnimView animView) {
        if (animView.isRunning()) {
            animView.stopPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the view posts a CodeArgsSignal with code 1, unsubscribes, then stops every
        // child.
        EventBus.getDefault().post(new CodeArgsSignal(1));
        EventBus.getDefault().unregister(this);
        stopAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsMessage message) {
        switch (message.code) {
            case 0:
                handlePlayRequest((JSONObject) message.args[0]);
                break;
            case 1:
                int playTemplate = (int) message.args[0];
                stopVapByTemplate(playTemplate);
        }
    }

    /**
     * Per-child tag holding the playIndex used for ordering and replacement and the template used
     * for stopping.
     */
    private class VapTag {
        int index;
        int template;

        public VapTag(int index, int template) {
            this.index = index;
            this.template = template;
        }
    }
}
