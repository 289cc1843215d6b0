/*
 * Shows a thin strip in an AudioShowActivity room naming the anchor on the mic, with a follow
 * button. A PK message with subtype 20 and status 1 for this room and exactly one anchor fills the
 * strip and queues a relation request; status 2 or 3 hides it again. Requests go through the
 * activity's addTask with this view's handler, and their results come back through handleMessage
 * to onMessageResult, which sets up the button or settles a follow request. The activity field is
 * set only when the view is attached, so the request and message methods rely on attachment having
 * happened.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.pk.PKAnchorInfo;
import com.alsania.show.bean.pk.PKInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.databinding.ArrangeMicBinding;
import app.event.ProfileEvent;
import app.net2.ApiUrls;
import app.util2.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 列表麦上麦下提示View
 */

public class ArrangeMicView extends ConstraintLayout {
    private AudioShowActivity activity;
    /**
     * Blocks a second follow request until a result for code 10052 arrives; onMessageResult clears
     * it before any other check, so even an empty response allows a retry.
     */
    private boolean requesting;
    private ArrangeMicBinding binding;

    /**
     * Passes msg.what as the request code, matched against 200057 and 10052, and msg.obj as the
     * response map to onMessageResult.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != handler) {
                onMessageResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    public ArrangeMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupLayout();
    }

    /**
     * Runs on every attach, so a view re-attached later starts hidden again; the 23dp height is
     * applied only when layout params already exist.
     */
    private void setupLayout() {
        activity = (AudioShowActivity) getContext();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = DensityUtils.dp2px(23);
        }
        setBackgroundResource(R.drawable.arrange_mic_bg);
        setVisibility(GONE);
    }

    private void onFollowClick(int uid, View view) {
        requestFollowState(uid);
    }

    /**
     * Removing all children before inflating with attach set to true keeps a single copy of the
     * strip layout; the only shown caller passes false, so the anchor also becomes the activity's
     * userBean.
     */
    private void showMicUser(boolean isMaybeSelf, int uid, String nickname) {
        removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.arrange_mic_layout, this, true);
        if (!isMaybeSelf) {
            UserBean userBean = new UserBean();
            userBean.setUid(uid);
            userBean.setNickname(nickname);
            activity.userBean = userBean;
        }
        // The relation request is only queued here; its result is applied later in onMessageResult
        // through the binding inflated above.
        requestRelation(uid);

        binding.nicknameText.setText(nickname);
        binding.nicknameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG, new ProfileEvent.ProfileEventPayload(uid)));
            }
        });

        setVisibility(View.VISIBLE);
    }

    public void clear() {
        resetView();
    }

    public void onDestroy() {

    }

    /**
     * Dropping the binding makes a relation result that arrives after the reset return early
     * instead of touching removed views.
     */
    private void resetView() {
        if (null != activity) {
            activity.userBean = null;
        }
        removeAllViews();
        binding = null;
        setVisibility(GONE);
    }

    public void requestRelation(int uid) {
        HashMap<Object, Object> dataList = new HashMap<>();
        dataList.put("fuid", uid);
        // Request code 200057 selects the relation branch in onMessageResult.
        RequestTask task = new RequestTask(200057, dataList);
        activity.addTask(task, activity, handler);
    }

    private void requestFollowState(int uid) {
        if (!requesting) {
            requesting = true;
            HashMap<Object, Object> dataList = new HashMap<>();
            dataList.put("fuid", uid);
            dataList.put("type", 1);
            RequestTask task = new RequestTask(10052, dataList);
            activity.addTask(task, activity, handler);
        }
    }

    private void onMessageResult(Object... arg) {
        // The loading indicator is cancelled for every result, including empty or failed ones.
        TaskHelper.cancelLoading(activity);
        int status = (int) arg[0];
        if (status == 10052)
            requesting = false;
        HashMap<String, Object> response = (HashMap<String, Object>) arg[1];
        if (null == response)
            return;
        if (!response.containsKey(ApiUrls.STATUS_CODE_KEY))
            return;
        int ret = (int) response.get(ApiUrls.STATUS_CODE_KEY);
        String ResultForUser = (String) response.get(ApiUrls.MESSAGE_KEY);
        switch (status) {
            case 200057:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (null == binding)
                    return;
                if (ret == ApiUrls.SUCCESS_CODE) {
                    int fuid = (int) response.get("fuid");
                    int followRelation = (int) response.get("relation");
                    // Relation 2 or 3 counts as followed; for example relation 1 shows the follow
                    // text unselected and wires a click that sends request 10052 for the returned
                    // fuid.
                    boolean followed = followRelation == 2 || followRelation == 3;
                    binding.followButton.setVisibility(View.VISIBLE);
                    binding.followButton.setText(followed ? StringUtils.getString(R.string.followed_str) : StringUtils.getString(R.string.follow_str));
                    binding.followButton.setSelected(followed);
                    if (!followed) {
                        binding.followButton.setOnClickListener(v -> onFollowClick(fuid, v));
                    }
                } else {
                    Utils.showToast(ResultForUser);
                }
                break;
            case 10052:
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                requesting = false;
                // -770 is handled like success: the button shows the followed text, is selected
                // and loses its click listener, so no further follow request can start from it.
                if (ret == ApiUrls.SUCCESS_CODE || ret == -770) {
                    if (null != binding) {
                        binding.followButton.setText(StringUtils.getString(R.string.card_other_fragment_line_461_match_1));
                        binding.followButton.setSelected(true);
                        binding.followButton.setOnClickListener(null);
                    }
                } else {
                    Utils.showToast(ResultForUser);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores every subtype but 20 and every PK status but 1, 2 and 3. Example: status 1 with
     * hostRoomId 0 and a single anchor uid 42 shows the strip for 42, while a list of two anchors
     * shows nothing.
     */
    public void handlePkMessage(JSONObject jsonObject) {
        int subtype = jsonObject.optInt("subtype");
        if (subtype == 20) {
            int anotherRoomid = jsonObject.optInt("hostRoomId");
            int hostUid = jsonObject.optInt("hostUid");
            String nickname = jsonObject.optString("hostNickname");
            String avatar = jsonObject.optString("hostAvatar");

            PKInfo pkInfo = new PKInfo(jsonObject, activity.getRoomId());
            int pkStatus = pkInfo.getStatus();
            if (pkStatus == 1) {
                if (anotherRoomid <= 0 || anotherRoomid == activity.getRoomId()) {//自家主播
                    ArrayList<PKAnchorInfo> plist = pkInfo.getPkAnchorInfoList();
                    if (plist != null && plist.size() == 1) {
                        PKAnchorInfo anchor = plist.get(0);
                        showMicUser(false, anchor.getUid(), anchor.getNickname());
                    }
                }
            } else if (pkStatus == 2 || pkStatus == 3) {
                resetView();
            }
        }
    }
}
