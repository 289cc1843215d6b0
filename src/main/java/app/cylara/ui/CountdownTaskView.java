/*
 * Shows a countdown task badge beside an anchor view: a title, an HH:MM:SS timer and two image
 * buttons that open links. The constructor registers for lifecycle callbacks and inflates the
 * stub. The badge stays invisible until its first layout has been used to place it against the
 * anchor. updateData takes server JSON to set the title, restart the timer and rebind the icons
 * and their links. When the timer runs out it posts a timeout request and hides the badge if the
 * reply reports no success; onDestroy stops any running timer.
 */
package app.cylara.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.ui.show.AudioShowActivity;
import com.sobot.chat.R;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import shape.RoundedBackgroundFactory;

import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownTaskView implements LifecycleListener {
    private final AudioShowActivity activity;
    private View rootView;
    private TextView titleView;
    private TextView timerView;
    private ImageView iconView;
    private ImageView mapIconView;

    private ChestCountdownTimer countdownTimer;

    /**
     * Counts down once per second into timerText. updateData makes a new one each time, so the old
     * one has to be cancelled first.
     */
    private class ChestCountdownTimer extends CountDownTimer {
        private final TextView timerText;

        public ChestCountdownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            timerText = textView;
        }

        /**
         * Splits a count of seconds into fields: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2
         * minutes and 5 seconds, shown as "01:02:05".
         */
        private String formatTime(long seconds) {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            seconds = seconds % 60;

            DecimalFormat df = new DecimalFormat("00");
            return df.format(hours) +
                    ":" +
                    df.format(minutes) +
                    ":" +
                    df.format(seconds);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerText.setText(formatTime(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The last tick may still show a second or more, so zero is written here.
            timerText.setText("00:00:00");

            Map<String, Object> map = new HashMap<>();
            map.put("roomId", activity.getRoomId());
            // The user id from the stored login goes into the path, and the room id into the body.
            String url = String.format(Locale.US, "v2/users/mazeTask/timeOut/%d", AppPrefs.getLoginInfo().getUserId());
            HttpClient.post(url, map, activity)
                    .enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String msg, ApiResponse response) {
                            try {
                                // Only a reply with code 0 and a body is read. A false success
                                // hides the whole badge, any other reply leaves it as it is, and
                                // malformed JSON is printed and ignored.
                                if (code == 0 && response != null) {
                                    JSONObject json = new JSONObject(response.data);
                                    boolean success = json.optBoolean("success");
                                    if (!success) {
                                        rootView.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public CountdownTaskView(AudioShowActivity activity, ViewStub viewStub, View anchor) {
        this.activity = activity;
        registerLifecycle();
        initViews(viewStub, anchor);
    }

    private void initViews(ViewStub viewStub, View anchor) {
        rootView = viewStub.inflate();
        titleView = rootView.findViewById(R.id.tv_title);
        timerView = rootView.findViewById(com.hilive.live.R.id.tv_timer);
        iconView = rootView.findViewById(com.hilive.live.R.id.iv_icon);
        mapIconView = rootView.findViewById(com.hilive.live.R.id.iv_map_icon);

        // 设置标题背景
        titleView.setBackground(RoundedBackgroundFactory.createBackground(
            "#66000000",
            5
        ));

        // 设置计时器背景
        timerView.setBackground(RoundedBackgroundFactory.createBackground(
            "#A3501E1E",
            5
        ));

        // Kept invisible so it does not flash at its default spot before the margins below are
        // applied.
        rootView.setVisibility(View.INVISIBLE);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // The margins put the view's right edge at the anchor's width and its bottom 25 dp
                // above the anchor's bottom. With an anchor 360 px wide and a view 100 px wide,
                // leftMargin is 260.
                params.leftMargin = anchor.getWidth() - (right - left);
                params.topMargin = anchor.getBottom() - (bottom - top) - DensityUtils.dpToPxWithSystemDensity(25);
                v.requestLayout();
                // Showing is posted so it happens after the relayout requested above. The listener
                // then removes itself, so placement runs only once.
                v.post(this::showRootView);
                rootView.removeOnLayoutChangeListener(this);
            }

            private void showRootView() {
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the link first. Tracking follows only when logDetail is present, and sends its
     * category and params as a room-home click.
     */
    private void onIconClick(String protocol, JSONObject logDetail, View view) {
        UrlIntentUtil.openUrl(rootView.getContext(), protocol);

        if (logDetail != null) {
            String category = logDetail.optString("category");
            JSONObject params = logDetail.optJSONObject("params");
            if (category != null) {
                EventTracker.track(
                    AnalyticsEventBuilder.create()
                        .withCategoryName(category)
                        .withPage(PageType.RoomHome)
                        .withAction(TrackAction.PageView)
                        .withType(TrackType.Click)
                        .addJsonParams(params)
                        .getEvent()
                );
            }
        }
    }

    private void onMapClick(String protocol, View view) {
        UrlIntentUtil.openUrl(rootView.getContext(), protocol);
    }

    public void updateData(JSONObject data) {
        int over = data.optInt("over");
        // over 2 hides the title and timer and stops the countdown, but the icons below are still
        // updated.
        if (over == 2) {
            titleView.setVisibility(View.INVISIBLE);
            timerView.setVisibility(View.INVISIBLE);
            cancelCountdown();
        } else {
            String title = data.optString("title");
            int remainingTime = data.optInt("remainingTime");
            titleView.setText(title);
            // An empty title hides the title view rather than showing a blank background.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);

            // 取消之前的计时器
            cancelCountdown();

            // 设置新的计时器
            if (remainingTime > 0) {
                timerView.setVisibility(View.VISIBLE);
                // remainingTime is in seconds, so 90 becomes 90000 ms, ticking every 1000 ms.
                countdownTimer = new ChestCountdownTimer(remainingTime * 1000L, 1000L, timerView);
                countdownTimer.start();
            } else {
                timerView.setVisibility(View.INVISIBLE);
            }
        }

        String iconUrl = data.optString("icon");
        String mapIconUrl = data.optString("mapIcon");
        String protocol = data.optString("protocol");
        String mapProtocol = data.optString("mapProtocol");
        JSONObject logDetail = data.optJSONObject("logDetail");

        // Listeners are replaced on each update and capture this call's links, so a tap uses the
        // latest data.
        iconView.setOnClickListener(view -> onIconClick(protocol, logDetail, view));
        mapIconView.setOnClickListener(view -> onMapClick(mapProtocol, view));

        // 使用ImageLoader2加载图标
        ImageLoader2.loadImage(iconUrl, iconView);
        ImageLoader2.loadImage(mapIconUrl, mapIconView);
    }

    /**
     * Setting the field to null makes later calls, from updateData or onDestroy, do nothing once
     * the timer is stopped.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelCountdown();
    }

    /**
     * Nothing happens when hidden; the timer keeps running until onDestroy or the next update.
     */
    @Override
    public void onHide() {

    }

    public void registerLifecycle() {
        ObserverRegistrar.register(this);
    }
}
