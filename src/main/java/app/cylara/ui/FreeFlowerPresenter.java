/*
 * Shows a free-flower counter in the audio room that refills over time and lets the user spend
 * flowers as free gifts. createView inflates the layout and wires the click. loadFlowerDetail
 * fetches the limit, growth speed, icon and gift id, then applyDetail resets the count to 0 and
 * starts growth. startGrow runs one progress animation per interval; when it ends, it adds a
 * flower and chains the next cycle, stopping at maxDisplay. A tap while live and holding flowers
 * sends task 200070, and its reply lowers the count and restarts growth if growth had stopped.
 */
package app.cylara.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.view.ArcView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CircleProgressView;

import java.util.HashMap;

import app.util.ImageLoader2;

import app.net2.ApiUrls;

import org.json.JSONObject;

import app.util2.AppPrefs;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 免费花朵 Presenter：UI 绑定、网络请求、生长动画与倒计时。
 */
public class FreeFlowerPresenter {

    private final AudioShowActivity activity;
    private final Context context;

    // ---- 视图 ----
    private View rootView;
    private RelativeLayout flowerLayout;
    private TextView countText;
    private ImageView flowerIcon;
    private CircleProgressView progressView;
    private ArcView arcView;

    // ---- 状态 ----
    private int remainingFlowers = 0;   // 当前剩余可用花朵
    /**
     * Derived as seconds × 1000, with 0 seconds mapped to 60000.
     */
    private int growIntervalMs;          // 生长间隔（毫秒）
    private LoginResultInfo loginInfo;

    /**
     * True only while a progress cycle runs; a successful claim reply restarts growth only when
     * this is false.
     */
    protected boolean isAnimating;
    private boolean isRequesting;
    /**
     * Set by the cancel callback, then read and cleared by the end callback that follows.
     */
    boolean animationCancelled = false;

    // ---- 从服务器获取的值 ----
    public int flowerLimit;
    public String flowerUrl;
    public String flowerDesc;
    public int freeFlowerId;
    private int growSpeed;
    /**
     * The server limit capped at 10; growth stops when the count reaches it.
     */
    private int maxDisplay;

    /**
     * Static, so it is shared by every instance; it is shown on tap when no flowers remain.
     */
    static String flowerTip;

    public FreeFlowerPresenter(AudioShowActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    // ---- 视图初始化 ----

    private View findViewById(int id) {
        // Valid only after createView has set rootView.
        return rootView.findViewById(id);
    }

    private void bindViews() {
        flowerLayout = (RelativeLayout) findViewById(R.id.rl_flower);
        countText = (TextView) findViewById(R.id.tv_flower);
        flowerIcon = (ImageView) findViewById(R.id.iv_flower_icon);
        progressView = (CircleProgressView) findViewById(R.id.cpv);
        arcView = (ArcView) findViewById(R.id.arc);

        flowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside a live room a tap only shows a toast. In a live room with 0 flowers it
                // shows flowerTip when one is set.
                if (!isRoomLive()) {
                    Utils.showToast(context, StringUtils.getString(R.string.free_flower_manager_line_88_match_1));
                } else {
                    if (remainingFlowers > 0) {
                        requestFreeFlower();
                    } else {
                        if (!TextUtils.isEmpty(flowerTip)) {
                            Utils.showToast(context, flowerTip);
                        }
                    }
                }
            }
        });
    }

    private boolean isRoomLive() {
        return activity.roomInfo != null && activity.roomInfo.getLive_status() == 1;
    }

    // ---- 网络请求 ----

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            // msg.what carries the task id and msg.obj the response map.
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    private void handleResponse(Object... args) {
        TaskHelper.onTaskFinished(activity);

        int taskId = (Integer) args[0];
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (data == null) {
            // A reply without data still clears isRequesting, so later taps can send again.
            if (taskId == 200070) isRequesting = false;
            return;
        }

        int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
        String msg = (String) data.get(ApiUrls.MESSAGE_KEY);

        switch (taskId) {
            // 领取免费花朵
            case 200070:
                isRequesting = false;
                if (statusCode == 0) {
                    // Status 0 means the request itself succeeded; action_errcode gives the claim
                    // result, and any non-zero value shows ret_desc instead.
                    int errcode = (int) data.get("action_errcode");
                    if (errcode == 0) {
                        int limit = (int) data.get("flower_limit_num");
                        int speed = (int) data.get("flower_grow_speed");
                        if (speed != 0) {
                            // A speed of 30 gives 30000 ms; 0 falls back to 60000 ms.
                            growIntervalMs = speed * 1000;
                        } else {
                            growIntervalMs = 60 * 1000;
                        }
                        freeFlowerId = (int) data.get("free_flowerid");
                        String url = (String) data.get("flower_url");
                        // A missing URL keeps the previous icon URL.
                        if (url != null) {
                            flowerUrl = url;
                        }

                        ImageLoader2.loadImage(context, flowerUrl, flowerIcon);
                        remainingFlowers--;
                        flowerLimit = limit;

                        // A limit of 25 caps the display at 10, while a limit of 4 stays 4.
                        if (limit > 10) {
                            maxDisplay = 10;
                        } else {
                            maxDisplay = limit;
                        }

                        countText.setText(String.valueOf(remainingFlowers));
                        // Growth restarts only if it had stopped. For example, a count at cap 10
                        // drops to 9 on a claim and a new cycle begins, while a running cycle is
                        // left alone.
                        if (isRoomLive() && !isAnimating) {
                            startGrow(growIntervalMs);
                        }
                    } else {
                        String retDesc = (String) data.get("ret_desc");
                        if (!TextUtils.isEmpty(retDesc)) {
                            Utils.showToastText(retDesc);
                        }
                    }
                } else {
                    Utils.showToastText(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires loadFlowerDetail to have run first, since that sets loginInfo. isRequesting is
     * cleared by any 200070 response.
     */
    private void requestFreeFlower() {
        if (isRequesting) return;
        isRequesting = true;
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("roomid", activity.getRoomId());
        dataMap.put("fuid", activity.anchor.getAnchor_uid());
        dataMap.put("uid", loginInfo.getUserId());
        dataMap.put("gids", freeFlowerId);
        RequestTask task = new RequestTask(200070, dataMap);
        activity.addTask(task, context, handler);
    }

    // ---- 动画状态机 ----

    private void startGrow(final int interval) {
        // Cleared first, so every early return below leaves it false.
        isAnimating = false;
        // Outside a live room the counter and progress are hidden and the count is zeroed, ending
        // the chain of cycles.
        if (!isRoomLive()) {
            countText.setText("");
            progressView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            remainingFlowers = 0;
            return;
        }
        // At the cap no cycle starts: a count of 10 with maxDisplay 10 stops here, and maxDisplay
        // 0 stops growth entirely.
        if (remainingFlowers < 0 || remainingFlowers >= maxDisplay) {
            // 已达上限，不再生长
            return;
        }
        progressView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        isAnimating = true;
        // Runs progress from 0 to 100 over interval milliseconds; the callbacks below drive the
        // next step.
        progressView.animateProgress(0, 100, interval, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // The bounds are checked again because the count can change while the cycle runs;
                // a cancelled cycle adds nothing.
                if (!animationCancelled && remainingFlowers >= 0 && remainingFlowers < maxDisplay) {
                    remainingFlowers++;
                    // 增加花朵数量
                    countText.setText("" + remainingFlowers);
                    countText.setVisibility(View.VISIBLE);
                    // 持续下一次倒计时
                    startGrow(growIntervalMs);
                }
                // Reset after every end, so only the cancelled cycle is skipped.
                animationCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    // ---- 其他公开方法 ----

    public void stopProgress() {
        progressView.cancelProgress();
    }

    public void loadFlowerDetail() {
        // Refreshed here; requestFreeFlower reads the user id from it.
        loginInfo = AppPrefs.loadLoginInfo(activity);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // The room id is formatted into the flowerDetail path.
        String url = String.format(BaseHttpRequest.convertUrl("v2/yrooms/%s/flowerDetail", 1), "" + activity.getRoomId());
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object statusObject) {
                if (statusObject instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) statusObject;
                    int code = jsonObject.optInt("statuscode");
                    if (code == 0 && jsonObject.optJSONObject("data") != null) {
                        jsonObject = jsonObject.optJSONObject("data");
                        int errCode = jsonObject.optInt("action_errcode");
                        // Only action_errcode -4055 stores ret_desc, which applyDetail then uses
                        // as the tap tip.
                        if (errCode == -4055) {
                            flowerDesc = jsonObject.optString("ret_desc");
                        }
                        flowerLimit = jsonObject.optInt("flower_limit_num");
                        growSpeed = jsonObject.optInt("flower_grow_speed");
                        flowerUrl = jsonObject.optString("flower_url");
                        freeFlowerId = jsonObject.optInt("free_flowerid");
                        applyDetail();
                    }
                }
            }
        });
    }

    /**
     * 创建免费花朵 View。
     */
    public View createView(ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent, so
        // rootView and findViewById search the whole parent.
        rootView = View.inflate(activity, R.layout.room_free_flower_layout, parent);
        bindViews();
        return rootView;
    }

    public void applyDetail() {
        if (growSpeed == 0) {
            growIntervalMs = 60 * 1000;
        } else {
            growIntervalMs = growSpeed * 1000;
        }
        countText.setText("0");
        countText.setVisibility(View.VISIBLE);

        // Falls back to a string resource when the server gave no description.
        if (TextUtils.isEmpty(flowerDesc)) {
            flowerTip = StringUtils.getString(R.string.free_flower_manager_line_153_match_1);
        } else {
            flowerTip = flowerDesc;
        }
        // Every detail load restarts counting from 0.
        remainingFlowers = 0;
        if (flowerLimit > 10) {
            // 最大不超过10个
            maxDisplay = 10;
        } else {
            maxDisplay = flowerLimit;
        }
        ImageLoader2.loadImage(flowerUrl, flowerIcon);
        countText.setText("" + remainingFlowers);
        if (isRoomLive()) {
            // The running progress is cancelled before a new cycle with the fresh interval starts.
            progressView.cancelProgress();
            startGrow(growIntervalMs);
        } else {
            countText.setText("");
            progressView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            remainingFlowers = 0;
        }
    }
}
