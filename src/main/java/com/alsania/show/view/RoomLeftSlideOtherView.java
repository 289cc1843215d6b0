/*
 * Shows one side-panel section with a title and, when the slide's code key list contains 5, a
 * clickable box whose icon and text come from the "treasureBoxes" resource entry that matches the
 * host activity's score. Clicking the box sends an interact request at once when the score is 0,
 * or asks for confirmation first otherwise. A successful response flips activity.score between 0
 * and 1, logs a tracking event and re-runs refreshBox unless the view has left its window.
 * activity.score is state shared with the host activity, so a change made elsewhere changes which
 * box this view picks.
 */
package com.alsania.show.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.tracking.GameTrackingHelper;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.leftSlide.RoomLeftSlideOther;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.databinding.RoomLeftSlideOtherBinding;
import app.util.AppConstants;
import app.util.ImageLoader2;

import app.network.HttpClient;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import span.LicenseStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间菜单侧拉栏 (其他)
 */
public class RoomLeftSlideOtherView extends ConstraintLayout {
    private final AudioShowActivity activity;
    private final RoomLeftSlideOther slide;
    /**
     * Set once the view leaves its window and never reset, so a network response that arrives
     * afterwards no longer touches the layout.
     */
    private boolean detached;
    private RoomLeftSlideOtherBinding binding;

    /**
     * initView must run before bindData, because bindData writes into the binding that inflation
     * creates.
     */
    public RoomLeftSlideOtherView(AudioShowActivity activity, RoomLeftSlideOther slide, OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.slide = slide;
        initView();
        bindData();
    }

    private void bindData() {
        binding.tvTypeDesc.setText(slide.getTypeDesc());
        refreshBox();
    }

    private void initView() {
        // Inflating with attachToParent true makes the layout a child of this view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_other, this, true);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached = true;
            }
        });
    }

    /**
     * Confirming the dialog always sends the request with on set to false.
     */
    private void onConfirmed(DialogInterface dialog, int which) {
        sendInteract(false);
    }

    private void onBoxClick(View view) {
        // A score of 0 sends the request with on set to true straight away; any other score goes
        // through the confirmation dialog, which sends it with on set to false.
        if (activity.score == 0) {
            sendInteract(true);
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 发送交互请求，切换宝箱状态
     *
     * @param on true 时 action 为 34，否则为 35
     */
    private void sendInteract(boolean on) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("roomid", this.activity.getRoomId());
        // Falls back to 0 for fuid when the activity has no anchor.
        map.put("fuid", this.activity.anchor != null ? this.activity.anchor.getAnchor_uid() : 0);
        map.put("action", on ? 34 : 35);
        HttpClient.request("serv_interact_shall.php", map, this.activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, ApiResponse res) {
                // Only code 0 changes state. The toggle reads activity.score when the response
                // arrives rather than the on argument, so the new score is always the opposite of
                // whatever score holds at that moment.
                if (code == 0) {
                    if (activity.score == 0) {
                        Utils.showToast(StringUtils.getString(R.string.chest_sub_manager_line_471_match_1));
                        activity.score = 1;
                        GameTrackingHelper.trackBoxStateOn();
                    } else {
                        Utils.showToast(StringUtils.getString(R.string.chest_sub_manager_line_483_match_1));
                        activity.score = 0;
                        GameTrackingHelper.trackBoxStateOff();
                    }
                    if (!detached)
                        refreshBox();
                }
            }
        });
    }

    private void showConfirmDialog() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(StringUtils.getString(R.string.chest_sub_manager_line_436_match_1));
        // The anchor nickname is wrapped in brackets and styled at size 14 in orange between the
        // two fixed strings.
        LicenseStore.appendStyledText(builder, "[" + activity.anchor.getAnchor_nickname() + "]", 14, "#ff9727");
        builder.append(StringUtils.getString(R.string.chest_sub_manager_line_438_match_1));

        new android.app.AlertDialog.Builder(activity)
            .setTitle(R.string.startremind_title).setMessage(builder)
            .setPositiveButton(R.string.positive, (dialog, which) -> onConfirmed(dialog, which))
            .setNegativeButton(R.string.negative, null)
            .show();
    }

    private void refreshBox() {
        // Picks the first appearance whose state matches the score: score 1 needs state 1 and
        // score 0 needs state 2. For example, with score 0 and appearances whose states are [1,
        // 2], the second one is shown. If 5 is missing from the list, the resource is absent, or
        // nothing matches, the whole view is hidden.
        List<Integer> codeList = slide.getCodeKeyList();
        // 宝箱在列表内
        if (codeList != null && codeList.contains(5)) {
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> appearances =
                (ArrayList<HashMap<String, Object>>) AppConstants.getResourceValue("treasureBoxes", "codeKey", 5, "appearances");
            if (appearances != null) {
                for (HashMap<String, Object> map : appearances) {
                    // Round-tripping through JSON turns the untyped map into a BoxBean.
                    BoxBean bean = JSON.parseObject(JSON.toJSONString(map), BoxBean.class);
                    if (activity.score == 1 && bean.state == 1) {
                        showBox(bean);
                        return;
                    }
                    if (activity.score == 0 && bean.state == 2) {
                        showBox(bean);
                        return;
                    }
                }
            }
        }
        setVisibility(GONE);
    }

    private void showBox(BoxBean bean) {
        ImageLoader2.loadImage(getContext(), bean.icon, binding.ivBoxIcon);
        binding.tvBoxText.setText(bean.text);
        // Re-binding on every refresh replaces the previous click listener rather than adding
        // another.
        binding.clBox.setOnClickListener(view -> onBoxClick(view));
    }

}
