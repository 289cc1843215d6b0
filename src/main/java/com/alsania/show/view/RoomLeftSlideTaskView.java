/*
 * Builds the task section of the room's left slide panel from a RoomLeftSlideTask. initView
 * inflates the section and wires its redirect controls, then addTasks inflates one row per
 * TaskItem into taskContainer. Each row shows its rewards, an optional live countdown and an
 * action button whose tag carries the TaskItem. That tag lets onTaskItemClick either claim the
 * reward through claimReward or open the task's redirect URL. Running countdowns are kept in
 * countDownTimers; finished timers leave it and onDetachedFromWindow cancels the rest.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.leftSlide.RoomLeftSlideTask;
import com.alsania.show.bean.leftSlide.RoomLeftSlideTask.RewardItem;
import com.alsania.show.bean.leftSlide.RoomLeftSlideTask.TaskItem;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.databinding.CylaRaInfoBinding;
import app.databinding.ListItemBaseBinding;

import app.network.HttpClient;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import app.util.ImageLoader2;

import app.tracking.GameTrackingHelper;

import app.util2.AppPrefs;
import app.util2.UrlIntentUtil;

public class RoomLeftSlideTaskView extends ConstraintLayout {

    /**
     * Created once in the constructor and shared by every row's action button, which tells rows
     * apart only through the view tag.
     */
    private final View.OnClickListener itemClickListener;
    private AudioShowActivity activity;
    private View.OnClickListener listener;
    private RoomLeftSlideTask task;
    private ListItemBaseBinding binding;

    /**
     * Holds the countdowns still running; a timer removes itself in onFinish, and
     * onDetachedFromWindow cancels whatever is left.
     */
    private final LinkedList<TaskCountdownTimer> countDownTimers = new LinkedList<>();


    public RoomLeftSlideTaskView(AudioShowActivity activity, RoomLeftSlideTask task, View.OnClickListener listener) {
        super(activity);
        // Must be assigned before addTasks runs, because addTaskItem attaches it to each row;
        // initView must in turn come before addTasks, since it sets binding, whose taskContainer
        // receives the rows.
        itemClickListener = this::onTaskItemClick;

        this.activity = activity;
        this.task = task;
        this.listener = listener;

        initView();

        addTasks();
    }

    private void addTaskItem(ViewGroup parent, RoomLeftSlideTask.TaskItem task) {
        // attachToRoot is true, so the row is added to parent right here and rows appear in list
        // order.
        CylaRaInfoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_room_left_slide_task_item, parent, true);
        binding.priceText.setText(task.getTitle());

        bindRewards(binding, task);

        if (task.getEndTime() > 0) {
            // endTime is in seconds, and the text is set at once so the row is not blank until the
            // first tick; for example 3725 shows 01:02:05, and the timer gets 3725000 ms with a
            // 1000 ms step.
            binding.hintText.setText(formatTime(task.getEndTime()));
            TaskCountdownTimer timer = new TaskCountdownTimer(task.getEndTime() * 1000, 1000, binding.hintText);
            timer.start();

            countDownTimers.add(timer);
        }

        // Status 2 is the state that onTaskItemClick treats as claimable, so it gets the white
        // claim style; every other status gets the orange details style.
        if (task.getTaskStatus() == 2) {
            binding.titleText.setText(StringUtils.getString(R.string.room_left_slide_task_view_line_127_match_1));
            binding.titleText.setTextColor(Color.WHITE);
            binding.titleText.setBackgroundResource(R.drawable.room_left_slide_task_receive_award);
        } else {
            binding.titleText.setText(StringUtils.getString(R.string.room_left_slide_task_view_line_132_match_1));
            binding.titleText.setTextColor(Color.parseColor("#F75533"));
            binding.titleText.setBackgroundResource(R.drawable.room_left_slide_task_view_award);
        }

        // The TaskItem travels in the tag so the shared listener knows which row was tapped.
        binding.titleText.setTag(task);
        binding.titleText.setOnClickListener(itemClickListener);
    }

    /**
     * Inner, not static, so it can call formatTime and remove itself from countDownTimers.
     */
    private class TaskCountdownTimer extends CountDownTimer {

        private final TextView timeView;

        public TaskCountdownTimer(long millisInFuture, long countDownInterval, TextView timeView) {
            super(millisInFuture, countDownInterval);
            this.timeView = timeView;
        }

        @Override
        public void onFinish() {
            timeView.setText("00:00:00");
            countDownTimers.remove(this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds, so 89999 ms shows 00:01:29.
            timeView.setText(formatTime(millisUntilFinished / 1000));
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds; hours are not capped, so 360000
     * gives 100:00:00, and 0 gives 00:00:00.
     */
    private String formatTime(long seconds) {
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        seconds = seconds % 60;

        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(seconds);
    }

    private void addTasks() {
        List<TaskItem> list = task.getTaskList();
        // A null list hides the whole section, while an empty list keeps it visible with no rows.
        if (list != null) {
            for (TaskItem task : list) {
                addTaskItem(binding.taskContainer, task);
            }

            // The first row loses its top margin so the list starts flush with the container; this
            // runs in the constructor, before the first layout pass.
            View view = binding.taskContainer.getChildAt(0);
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = 0;
            }

        } else {
            setVisibility(View.GONE);
        }
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.layout_room_left_slide_task, this, true);

        binding.typeDescText.setText(task.getTypeDesc());

        // The label and the button share one listener, so both do the same redirect.
        View.OnClickListener redirectListener = this::onRedirectClick;
        binding.redirectLabel.setOnClickListener(redirectListener);
        binding.redirectButton.setOnClickListener(redirectListener);
    }


    private void onRedirectClick(View view) {
        // When no intent can be built from the URL, nothing happens: the listener is not called
        // and no tracking event is sent.
        if (task == null) return;
        Intent intent = UrlIntentUtil.buildIntent(task.getTaskRedirectAppUrl(), activity);
        if (intent != null) {
            UrlIntentUtil.startActivity(activity, intent);
            if (listener != null) {
                listener.onClick(view);
            }
        } else {
            return;
        }

        GameTrackingHelper.trackTaskRedirect();
    }

    private void onTaskItemClick(View view) {
        Object tag = view.getTag();
        // Taps on views without a TaskItem tag are ignored.
        if (tag == null || !(tag instanceof TaskItem)) return;

        TaskItem task = (TaskItem) tag;

        // A claimable row requests the reward, informs the listener and is tracked as ObtainAward;
        // any other status follows the same redirect flow as onRedirectClick and is tracked as
        // ViewDetails.
        if (task.getTaskStatus() == 2) {
            claimReward(task);
            listener.onClick(view);

            GameTrackingHelper.trackTaskAction(task.getTitle(), this.task.getSubType(), "ObtainAward");
        } else {

            if (this.task == null) return;

            Intent intent = UrlIntentUtil.buildIntent(this.task.getTaskRedirectAppUrl(), activity);
            if (intent != null) {
                UrlIntentUtil.startActivity(activity, intent);
                if (listener != null) {
                    listener.onClick(view);
                }
            } else {
                return;
            }

            GameTrackingHelper.trackTaskAction(task.getTitle(), this.task.getSubType(), "ViewDetails");
        }
    }

    private void bindRewards(CylaRaInfoBinding binding, TaskItem task) {
        List<RewardItem> rewards = task.getRewardList();

        if (rewards != null && rewards.size() > 0) {
            for (int i = 0; i < rewards.size(); ++i) {
                // Only the first two rewards are shown; a third or later entry is skipped.
                if (i >= 2) break;
                RewardItem reward = rewards.get(i);

                if (i == 0) {
                    ImageLoader2.loadImage(reward.getIcon(), binding.primaryIcon);
                    binding.levelText.setText(reward.getName());
                    // Amounts are prefixed with an asterisk, so an amount of 5 shows as *5.
                    binding.subtitleText.setText("*" + reward.getAmount());

                } else {
                    ImageLoader2.loadImage(reward.getIcon(), binding.secondaryIcon);
                    binding.nameText.setText(reward.getName());
                    binding.countText.setText("*" + reward.getAmount());
                }
            }

            // With a single reward, the second slot's icon, name and count are hidden so no empty
            // placeholders show.
            if (rewards.size() == 1) {
                binding.secondaryIcon.setVisibility(GONE);
                binding.nameText.setVisibility(GONE);
                binding.countText.setVisibility(GONE);
            }
        } else {
            // With no rewards, the whole reward area of the row is hidden.
            binding.containerLayout.setVisibility(View.GONE);
        }
    }

    private void claimReward(TaskItem item) {

        // Locale.US keeps the user id in ASCII digits whatever the device locale; the body pairs
        // the outer task's subType with the tapped row's taskId.
        String url = String.format(Locale.US, "v2/users/leftslip/task/reward/%d", AppPrefs.getLoginInfo().getUserId());
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("subType", task.getSubType());
        parameters.put("taskId", item.getTaskId());
        // The callback only shows the server's message; the row's status and button are not
        // changed here.
        HttpClient.request(url, parameters, activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse data) {
                Utils.showMessage(message);

            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops further ticks from writing into detached views; cancel does not run
        // onFinish, so the list is not modified during this loop.
        for (TaskCountdownTimer timer : countDownTimers) {
            timer.cancel();
        }
    }
}
