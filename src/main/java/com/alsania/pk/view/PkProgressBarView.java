/*
 * Drives the PK header: self and opponent scores with a bar split animated as a weight, a time
 * label whose container changes with the layout mode and text length, and a blink of one side's
 * bar. updateProgress queues updates during an animation and replays them from the end listener,
 * keeping selfBar's tag as the current weight. The apply and reset layout methods set a base
 * margin that setTimeText later uses, and the apply methods also capture PkConfig's time-limit
 * setting. Blinking alternates two runnables on the view's handler; stopBlink, reset and detach
 * end it, and detach also drops the handler.
 */
package com.alsania.pk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;
import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.databinding.PkProgressBaseBinding;

import app.util2.DensityUtils;
import app.util2.PkConfig;

import graphics.GradientHelper;

public class PkProgressBarView extends ConstraintLayout {
    /**
     * Chooses which bar blinks and which gradient pair createBackground uses; stopBlink restores
     * the bar it names before setting it back to false.
     */
    private boolean isSelfSide;
    private Runnable showRunnable;
    private Runnable hideRunnable;
    private Handler handler;
    private ObjectAnimator animator;
    private AudioShowActivity activity;
    private PkProgressBaseBinding binding;
    private PkViewWrapper pkViewWrapper;
    private boolean animating = false;
    /**
     * Captured from PkConfig only in applyNormalLayout and applyPkLayout; setTimeText reads this
     * copy rather than the live setting.
     */
    private boolean isTimeLimited = true;
    /**
     * The time text's margin of the current layout, put back by setTimeText for a short time.
     */
    private float timeMarginDp = 68f;

    public PkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initView(context);
    }

    private void initView(Context context) {
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_progress_layout, this, true);
        binding.selfBar.setTag(1f);
        binding.selfBar.setBackground(GradientHelper.createGradient("#0454ff", "#42c4ff"));
        binding.opponentBar.setBackground(GradientHelper.createGradient("#ff893b", "#ff195f"));
        binding.selfScore.setText("0");
        binding.opponentScore.setText("0");

        pkViewWrapper = new PkViewWrapper(binding.selfBar);
    }

    private final ArrayList<ProgressSegment> pendingSegments = new ArrayList<>();

    private void processNextSegment() {
        if (pendingSegments.size() > 0) {
            ProgressSegment segment = pendingSegments.remove(0);
            updateProgress(segment.getFrom(), segment.getTo());
        }
    }

    private class ProgressSegment {
        private final float from, to;

        ProgressSegment(float from, float to) {
            this.from = from;
            this.to = to;
        }

        float getTo() {
            return to;
        }

        float getFrom() {
            return from;
        }
    }

    /**
     * Drops queued updates without touching a running animator or the scores.
     */
    public void clearPending() {
        pendingSegments.clear();
    }

    /**
     * Unlike resetToNormalLayout, this refreshes the cached time-limit flag but leaves any blink
     * running.
     */
    public void applyNormalLayout() {
        isTimeLimited = PkConfig.isTimeLimited();

        binding.timeContainer.getLayoutParams().width = DensityUtils.dp2px(118.5f);
        timeMarginDp = 68f;
        ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(68f);
        if (PkConfig.isTimeLimited()) {
            binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
        } else {
            binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time);
        }
    }

    /**
     * Restores the wide time container without refreshing isTimeLimited, and ends any blink.
     */
    public void resetToNormalLayout() {
        binding.timeContainer.getLayoutParams().width = DensityUtils.dp2px(118.5f);
        timeMarginDp = 68f;
        ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(68);
        if (PkConfig.isTimeLimited()) {
            binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
        } else {
            binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time);
        }

        stopBlink();
    }

    /**
     * Narrower container and margin than the normal layout; when time is not limited, pkType 0
     * picks a different background from every other type.
     */
    public void applyPkLayout(int pkType) {
        isTimeLimited = PkConfig.isTimeLimited();
        binding.timeContainer.getLayoutParams().width = DensityUtils.dp2px(92.5f);
        timeMarginDp = 48f;
        ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(48);
        if (PkConfig.isTimeLimited()) {
            binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_pk_limit);
        } else {
            if (pkType == 0) {
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_haizhan_pk);
            } else {
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_pk);
            }
        }
    }

    public void reset() {
        // As in the group bar, pending segments are cleared before the cancel and the tag is set
        // after it, because a cancelled animator still runs onAnimationEnd, which would otherwise
        // replay a segment and overwrite the weight.
        pendingSegments.clear();
        if (null != animator) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator = null;
        binding.selfBar.setTag(1f);
        ((ConstraintLayout.LayoutParams) binding.selfBar.getLayoutParams()).horizontalWeight = 1;
        binding.selfScore.setText("0");
        binding.opponentScore.setText("0");
        stopBlink();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        // With the handler gone, a later startBlink posts nothing, so no blink survives
        // detachment.
        handler = null;
    }

    /**
     * Texts longer than five characters get the 61dp margin and the big background; for example
     * "05:00" keeps timeMarginDp while "1:05:00" switches. isTimeLimited picks between the two
     * background families.
     */
    public void setTimeText(String time) {
        if (isTimeLimited) {
            if (time.length() > 5) {
                ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(61f);
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit_big);
            } else {
                ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(timeMarginDp);
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
            }
        } else {
            if (time.length() > 5) {
                ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(61f);
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time_big);
            } else {
                ((MarginLayoutParams) binding.timeText.getLayoutParams()).leftMargin = DensityUtils.dp2px(timeMarginDp);
                binding.timeContainer.setBackgroundResource(R.drawable.room_pk_bg_show_time);
            }
        }

        binding.timeText.setText(time);
    }

    /**
     * Only replaces the text, keeping the current margin and background.
     */
    public void setTimeTextRaw(String time) {
        binding.timeText.setText(time);
    }

    /**
     * Four gradients: isSelfSide picks the bar's colours, and show picks the highlighted pair over
     * that bar's normal one.
     */
    private Drawable createBackground(boolean show) {
        return isSelfSide ? (show ? GradientHelper.createGradient("#0492FF", "#91F7FF") : GradientHelper.createGradient("#0454ff", "#42c4ff")) : (show ? GradientHelper.createGradient("#FFDE44", "#FF5700") : GradientHelper.createGradient("#ff893b", "#ff195f"));
    }

    private Runnable createBlinkTask(boolean show) {
        return () -> blink(show);
    }

    /**
     * Each step repaints the chosen bar and posts the opposite step after 200 ms, so the chain
     * runs until stopBlink nulls the runnables and clears the handler.
     */
    private void blink(boolean show) {
        (isSelfSide ? binding.selfBar : binding.opponentBar).setBackground(createBackground(show));

        if (null != handler) {
            if (show && null != hideRunnable) {
                handler.postDelayed(hideRunnable, 200L);
            } else if (null != showRunnable) {
                handler.postDelayed(showRunnable, 200L);
            }
        }
    }

    /**
     * stopBlink runs first, while isSelfSide still names the old side, so that bar gets its normal
     * gradient back; then a roomid equal to the activity's room makes the self bar blink, and any
     * other makes the opponent bar blink.
     */
    public void startBlink(int roomid) {
        stopBlink();
        isSelfSide = roomid == activity.getRoomId();
        showRunnable = createBlinkTask(true);
        hideRunnable = createBlinkTask(false);

        if (null != handler) {
            handler.postDelayed(showRunnable, 200L);
        }
    }

    public void stopBlink() {
        (isSelfSide ? binding.selfBar : binding.opponentBar).setBackground(createBackground(false));
        isSelfSide = false;
        showRunnable = null;
        hideRunnable = null;
        if (null != handler) {
            // Removes every callback on this view's handler, which in this class are only the
            // blink steps.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same rules as the group bar: a score text changes only when the truncated value rises,
     * unchanged scores or an unchanged weight skip to the next queued update, and otherwise
     * selfBar's weight moves from the tag's value to the new one.
     */
    public void updateProgress(float selfNum, float opponentNum) {
        if (animating) {
            ProgressSegment segment = new ProgressSegment(selfNum, opponentNum);
            pendingSegments.add(segment);
        } else {
            boolean showNum = false;
            boolean showNum1 = false;
            String content = binding.selfScore.getText().toString();
            long oldNum = Utils.isNumeric(content) ? Long.parseLong(content) : 0;
            long nowNum = (long) selfNum;
            if (nowNum > oldNum) {
                binding.selfScore.setText(nowNum + "");
                showNum = true;
            }

            content = binding.opponentScore.getText().toString();
            oldNum = Utils.isNumeric(content) ? Long.parseLong(content) : 0;
            nowNum = (long) opponentNum;
            if (nowNum > oldNum) {
                binding.opponentScore.setText(nowNum + "");
                showNum1 = true;
            }
            if (!(showNum || showNum1)) {
                processNextSegment();
                return;
            }
            float selfOldWeight = (float) binding.selfBar.getTag();
            float selfWeight = computeWeight(selfNum, opponentNum);
            if (selfOldWeight == selfWeight) {
                processNextSegment();
                return;
            }
            animating = true;
            float finalSelfWeight = selfWeight;
            animator = ObjectAnimator.ofFloat(pkViewWrapper, "weight", selfOldWeight, selfWeight);
            // Zero duration makes the weight jump at once; the animating flag still orders queued
            // updates.
            animator.setDuration(0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    binding.selfBar.setTag(finalSelfWeight);
                    processNextSegment();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Example: 200 against 100 gives 2.0; 800 against 100 is capped at 3.6875; 20 against 100 is
     * raised to 0.27118644; a positive score against 0 divides to infinity and is capped.
     */
    private float computeWeight(float selfNum, float opponentNum) {
        float selfWeight = selfNum / opponentNum;
        if (selfNum >= opponentNum) {
            selfWeight = selfWeight < 3.6875f ? selfWeight : 3.6875f;
        } else {
            float minWeight = 0.27118644f;
            selfWeight = selfWeight > minWeight ? selfWeight : minWeight;
        }
        return selfWeight;
    }
}
