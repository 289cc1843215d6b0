/*
 * Shows task notifications received over EventBus as animated banners at the top of an activity's
 * container, one at a time. Messages are JSON parsed into beans, and only those whose location
 * matches the page type are kept. A kept message is shown at once, or queued as raw JSON while a
 * chat toast or another banner is up or the activity is not resumed. The notificationShowing flag
 * and ChatToastHelper's deferral flag are set while a banner is up. Its exit animation clears
 * both, releases pending toasts and may retry the queue after 1.5 seconds, as resuming does too.
 */
package com.alsania.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.stats.StatisticsReporter;

import app.event.CodeArgsCommand;
import app.databinding.UserTaskNotificationBinding;
import app.cylara.ui.LifecycleListener;
import app.cylara.ui.ObserverRegistrar;
import app.util.ImageLoader2;
import app.util2.ChatToastHelper;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hilive.live.R;
import com.alsania.domain.UserTaskNotificationBean;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserTaskNotificationManager implements LifecycleListener {

    private final ComponentActivity activity;
    private final ViewGroup container;
    /**
     * True from the moment a banner is added until its exit animation ends; it blocks new banners
     * in both handleNotificationJson and showNextPending.
     */
    private boolean notificationShowing;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * FIFO queue of raw JSON messages waiting to be shown; each message is parsed again when taken
     * from it.
     */
    private final LinkedList<String> pendingMessages = new LinkedList<>();
    private final boolean isHomePage;
    private final boolean isRoomPage;


    private UserTaskNotificationManager(ComponentActivity activity, ViewGroup container) {
        // Registration with ObserverRegistrar happens before activity and container are assigned.
        registerSubscriber();
        this.activity = activity;
        this.container = container;
        this.isHomePage = activity instanceof HomeActivity;
        this.isRoomPage = activity instanceof PullStreamActivity;
        EventBus.getDefault().register(this);
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        // Each resume retries the queue after the 1.5 second delay.
                        scheduleNextPending(true);
                        break;
                }
            }
        });
    }

    private boolean isResumed() {
        return activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Discards beans for the wrong page. Otherwise it queues the message if a chat toast or banner
     * is visible or the activity is not resumed, and shows it immediately only when all three
     * checks pass.
     */
    private void handleNotificationJson(String message) {
        UserTaskNotificationBean bean = new Gson().fromJson(message, UserTaskNotificationBean.class);
        if (isLocationAllowed(bean)) {
            if (ChatToastHelper.isToastShowing() || notificationShowing || !isResumed()) {
                pendingMessages.add(message);
            } else {
                showBanner(bean);
            }
        }
    }

    /**
     * Reports the click and starts the exit animation, then opens the screen built from the bean's
     * app URL; it does nothing further when no intent can be built from it.
     */
    private void onBannerClicked(View view, UserTaskNotificationBean bean) {
        StatisticsReporter.reportClick(isHomePage, bean.getMsgType(), bean.getTitle());
        dismissBanner(true, view);
        Intent intent = UrlIntentUtil.buildIntentFromUrl(bean.getAppUrl(), activity, RoomEntryHelper.EntryType.USER_TASK_NOTIFICATION);
        if (intent != null) {
            UrlIntentUtil.startActivity(activity, intent);
        }
    }

    private void dismissBanner(Boolean isClicked, View view) {
        Animation dismissAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_exit);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Frees the slot, removes the banner and lets deferred chat toasts show. The next
            // queued banner is scheduled on room pages always, and on the home page only when the
            // banner was not clicked.
            @Override
            public void onAnimationEnd(Animation animation) {
                notificationShowing = false;
                container.removeView(view);
                ChatToastHelper.deferToast = false;
                ChatToastHelper.showPendingToast();
                if (isRoomPage || (isHomePage && !isClicked)) {
                    scheduleNextPending(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(dismissAnimation);
    }

    /**
     * Fills the banner views from the bean. Room pages use the room background and shrink the
     * banner by 3 dp on each side: if 3 dp is 9 px, the height drops by 18 px and each side margin
     * grows by 9 px.
     */
    private void bindBanner(UserTaskNotificationBinding binding, UserTaskNotificationBean bean) {
        ImageLoader2.loadImage(bean.getImgUrl(), binding.bannerIcon);
        binding.titleText.setText(bean.getTitle());
        if (isHomePage) {
            binding.bannerLayout.setBackgroundResource(R.drawable.user_task_notification_home_bg);
        } else {
            int margin = DensityUtils.dpToPx(3.0F);
            binding.bannerLayout.setBackgroundResource(R.drawable.user_task_notification_room_bg);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.bannerLayout.getLayoutParams();
            params.height = params.height - (margin * 2);
            params.leftMargin = params.leftMargin + margin;
            params.rightMargin = params.rightMargin + margin;
        }

        List<UserTaskNotificationBean.Reward> rewardList = bean.getRewardList();
        if (rewardList == null || rewardList.size() <= 0) {
            binding.rewardContainer.setVisibility(View.GONE);
        } else {
            // At most two rewards are shown, and amounts get a "*" prefix, so amount 5 reads "*5".
            // A null or empty list hides the whole reward row, and a single reward hides the
            // second slot.
            for (int i = 0; i < rewardList.size() && i < 2; i++) {
                UserTaskNotificationBean.Reward reward = rewardList.get(i);
                if (i == 0) {
                    ImageLoader2.loadImage(reward.getIcon(), binding.rewardIcon1);
                    binding.rewardName1.setText(reward.getName());
                    binding.rewardAmount1.setText("*" + reward.getAmount());
                } else {
                    ImageLoader2.loadImage(reward.getIcon(), binding.rewardIcon2);
                    binding.rewardName2.setText(reward.getName());
                    binding.rewardAmount2.setText("*" + reward.getAmount());
                }
            }

            if (rewardList.size() == 1) {
                binding.rewardIcon2.setVisibility(View.GONE);
                binding.rewardName2.setVisibility(View.GONE);
                binding.rewardAmount2.setVisibility(View.GONE);
            }
        }

        binding.statusText.setText(bean.getStatus());
        // The status label is shown only when the banner has a link to open.
        if (TextUtils.isEmpty(bean.getAppUrl())) {
            binding.statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs delayed, so it rechecks the toast and banner flags and the resumed state at run time;
     * it takes the oldest queued message.
     */
    private void showNextPending() {
        if (ChatToastHelper.isToastShowing() || notificationShowing) {
            return;
        }

        if (pendingMessages.size() > 0 && isResumed()) {
            showQueuedMessage(pendingMessages.remove(0));
        }
    }

    /**
     * Does nothing on an empty queue. With withInterval the check runs 1500 ms later on the main
     * thread; without it, the check runs immediately, as after a message that failed to parse.
     */
    private void scheduleNextPending(boolean withInterval) {
        if (pendingMessages.size() > 0) {
            Runnable showNextRunnable = () -> showNextPending();
            if (withInterval) {
                mainHandler.postDelayed(showNextRunnable, 1500);
            } else {
                showNextRunnable.run();
            }
        }
    }

    /**
     * A home page accepts only location "home" and a room page only "room"; a null bean or any
     * other activity type is rejected.
     */
    private boolean isLocationAllowed(UserTaskNotificationBean bean) {
        if (bean == null) return false;
        String location = bean.getLocation();

        if (isRoomPage && "room".equals(location)) return true;

        if (isHomePage && "home".equals(location)) return true;

        return false;
    }

    private void showBanner(UserTaskNotificationBean bean) {
        try {
            UserTaskNotificationBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_user_task_notification, null, false);
            View view = binding.getRoot();
            bindBanner(binding, bean);
            // Margin params are read after addView, because the container generates them then; the
            // top margin keeps the banner below the status bar.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = Utils.getStatusBarHeight();

            Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
            view.startAnimation(showAnimation);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Click handling and the auto-dismiss timer start only once the enter
                    // animation ends. A click with an app URL opens it; without one, it just
                    // dismisses the banner.
                    view.setOnClickListener((v) -> {
                        if (!TextUtils.isEmpty(bean.getAppUrl())) {
                            onBannerClicked(binding.statusText, bean);
                        } else {
                            dismissBanner(false, binding.getRoot());
                        }
                    });

                    // Auto-dismisses after the bean's expire value in seconds; for example, expire
                    // 5 posts a 5000 ms delay.
                    mainHandler.postDelayed(() -> {
                        view.setOnTouchListener(null);
                        dismissBanner(false, view);
                    }, bean.getExpire() * 1000L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // These flags are set right after the banner is added, while the enter animation is
            // still running; if building the banner throws, they stay unchanged.
            ChatToastHelper.deferToast = true;
            notificationShowing = true;
            StatisticsReporter.reportShow(isHomePage, bean.getMsgType(), bean.getTitle());
        } catch (Exception e) {

        }
    }

    private void showQueuedMessage(String message) {
        try {
            UserTaskNotificationBean notificationBean = new Gson().fromJson(message, UserTaskNotificationBean.class);
            if (notificationBean != null) {
                showBanner(notificationBean);
            }
        } catch (JsonSyntaxException e) {
            // An unparseable queued message is dropped, and the next one is tried without delay.
            scheduleNextPending(false);
        }
    }

    /**
     * The new instance registers itself with EventBus and the activity lifecycle, which keep it
     * reachable, so no reference is returned.
     */
    public static void attach(ComponentActivity activity, ViewGroup container) {
        new UserTaskNotificationManager(activity, container);
    }

    @Override
    public void onHide() {

    }

    /**
     * Stops EventBus delivery and cancels any pending queue retries and auto-dismiss timers.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsCommand command) {
        // code 0 carries a new notification and then also retries the queue; code 1 only retries the queue
        switch (command.code) {
            case 0:
                handleNotificationJson((String) command.args[0]);
            case 1:
                scheduleNextPending(true);
                break;
            default:
                break;
        }
    }

    public void registerSubscriber() {
        ObserverRegistrar.register(this);
    }
}
