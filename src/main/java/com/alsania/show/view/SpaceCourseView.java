/*
 * Overlay poster for a gift event. init parses a JSON payload into images, a gift count, a
 * lifetime in seconds and an entry flag. show adds the view to the PosterOverlayManager, starts a
 * countdown and loops the rocket frames. When the entry flag is 1 the view slides in from the
 * right and the rocket tilts; after that the rocket flies left while the background narrows. With
 * any other flag the rocket is hidden. When the countdown ends it removes the posters through the
 * manager. cancelAnimations stops the timer and ends any running animators, and its stopped flag
 * keeps a forced end from starting the shrink step.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;

import app.cylara.ui.PosterOverlayManager;
import app.util.ImageLoader2;
import app.util2.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceCourseView extends RelativeLayout {

    private final AudioShowActivity activity;

    private final PosterOverlayManager posterManager;
    private int persistSeconds;
    private int enterRoom;
    private CountDownTimer countDownTimer;
    private RelativeLayout bgLayout;
    private ImageView userAvatar;
    private ImageView anchorAvatar;
    private ImageView giftImage;
    private TextView contentText;
    private TextView timeText;
    private final float screenWidth; //屏幕宽度
    /**
     * Example: on a 1080 px wide screen where dpToPx(208) is 624, this is 456.
     */
    private final float targetOffset; //屏幕宽度减去208dp

    private ImageView rocketImage;

    private AnimatorSet slideAnimatorSet;
    /**
     * Set only by cancelAnimations, so the entry set's end listener can tell a forced end from a
     * natural one.
     */
    private boolean stopped;

    private ObjectAnimator rocketAnimator;
    private ValueAnimator widthAnimator;

    private AnimationDrawable rocketFrames;

    public SpaceCourseView(AudioShowActivity context,
                           PosterOverlayManager manager, String data) {
        super(context);
        activity = context;
        posterManager = manager;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        targetOffset = screenWidth - DensityUtils.dpToPx(208);
        init(data);
    }

    private void startEnterAnimation() {
        // The 2000 ms slide and then the 1000 ms rotation to -43 degrees play one after the other.
        // The shrink step follows only when they end naturally.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, screenWidth, 0);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(rocketImage, View.ROTATION, 0, -43);
        slideAnimator.setDuration(2000);
        rotationAnimator.setDuration(1000);

        slideAnimatorSet = new AnimatorSet();
        slideAnimatorSet.playSequentially(slideAnimator, rotationAnimator);
        slideAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    shrinkContent();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimatorSet.start();
    }


    private void init(String data) {
        RelativeLayout.inflate(activity, R.layout.layout_space_course, this);

        bgLayout = findViewById(R.id.rl_space_course_bg);
        userAvatar = findViewById(R.id.iv_space_course_user);
        anchorAvatar = findViewById(R.id.iv_space_course_anchor);
        giftImage = findViewById(R.id.iv_space_course_gift);
        contentText = findViewById(R.id.tv_space_course_content);
        timeText = findViewById(R.id.tv_space_course_time);
        rocketImage = findViewById(R.id.iv_space_course_rocket);

        JSONObject jo;
        try {
            jo = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        // On unparsable data the method returns right after inflating, leaving persistSeconds and
        // enterRoom at 0 and no image or text set. show then runs a zero-length countdown, which
        // finishes at once, and hides the rocket.
        if (jo == null) {
            return;
        }
        // Missing keys give empty strings and 0 through the opt getters.
        String giftUrl = jo.optString("giftUrl");
        int giftCount = jo.optInt("giftCount");
        String avatar = jo.optString("avatar");
        String anchorAvatarUrl = jo.optString("anchorAvatar");
        persistSeconds = jo.optInt("persistSeconds");
        enterRoom = jo.optInt("enterRoom");
        ImageLoader2.loadImage(activity, giftUrl, giftImage);
        contentText.setText("x" + giftCount);
        ImageLoader2.loadCircleImage(activity, avatar, R.drawable.pkrank_item_head_icon_default, R.drawable.pkrank_item_head_icon_default, userAvatar);
        ImageLoader2.loadCircleImage(activity, anchorAvatarUrl, R.drawable.pkrank_item_head_icon_default, R.drawable.pkrank_item_head_icon_default, anchorAvatar);
    }


    private void shrinkContent() {
        // The rocket moves left by 57 dp plus targetOffset. With the example values above and 171
        // px for 57 dp, it ends at -627 px.
        rocketAnimator = ObjectAnimator.ofFloat(rocketImage, View.TRANSLATION_X, 0, -DensityUtils.dpToPx(57) - targetOffset);
        rocketAnimator.setInterpolator(new AnticipateInterpolator()); // 先向后回拉，再向终点加速
        rocketAnimator.setDuration(1000);
        rocketAnimator.start();

        // The same params object is changed and set again on each frame, so the background is laid
        // out anew at each width from 193 dp down to 165 dp over 1000 ms.
        LayoutParams params = (LayoutParams) bgLayout.getLayoutParams();
        widthAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(193), DensityUtils.dpToPx(165));
        widthAnimator.addUpdateListener(animation -> {
            params.width = (int) animation.getAnimatedValue();
            bgLayout.setLayoutParams(params);
        });
        widthAnimator.setDuration(1000);
        widthAnimator.start();
    }

    private void hideRocket() {
        rocketImage.setVisibility(GONE);
    }

    private void startRocketFrames() {
        // 创建一个帧动画
        rocketFrames = new AnimationDrawable();
        // 添加火箭各帧
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket1), 100);
        // Six 100 ms frames make a 600 ms cycle. An AnimationDrawable loops unless it is set to
        // one-shot, and show starts it even when the rocket is then hidden.
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket2), 100);
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket3), 100);
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket4), 100);
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket5), 100);
        rocketFrames.addFrame(getResources().getDrawable(R.drawable.space_course_rocket6), 100);

        rocketImage.setBackground(rocketFrames);
        rocketFrames.start();
    }

    private void startCountDown(int time) {
        countDownTimer = new CountDownTimer(1000L * time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, so 4999 ms remaining reads as "4s".
                timeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared so that a later cancelAnimations skips the finished timer.
                countDownTimer = null;
                posterManager.dismissDialog();
                posterManager.removeAllPosterViews();
            }
        };
        countDownTimer.start();
    }

    public void cancelAnimations() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (slideAnimatorSet != null && slideAnimatorSet.isRunning()) {
            // Set before end(), because ending the set runs its end listener right away, and that
            // listener reads this flag to skip shrinkContent.
            stopped = true;
            slideAnimatorSet.end();
        }
        if (rocketAnimator != null && rocketAnimator.isRunning()) {
            // end() jumps these animators to their final values instead of leaving them midway.
            rocketAnimator.end();
        }
        if (widthAnimator != null && widthAnimator.isRunning()) {
            widthAnimator.end();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show() {
        // The view is added to the manager before any timer or animation starts. The countdown
        // length is the persistSeconds value parsed in init.
        posterManager.addPosterView(this);
        startCountDown(persistSeconds);
        startRocketFrames();
        if (enterRoom == 1) {
            startEnterAnimation();
        } else {
            hideRocket();
        }
    }

    public void setOnContentClickListener(View.OnClickListener listener) {
        if (bgLayout != null) {
            bgLayout.setOnClickListener(listener);
        }
    }
}
