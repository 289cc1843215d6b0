/*
 * Draws a two-part score bar for a group PK, with the first score in subtitleText, the second in
 * titleText, and the split set by animating the weight property of a PkViewWrapper around
 * dividerTwo. The current weight lives in dividerTwo's tag as a Float, which updateProgress reads
 * as the start value and the end listener rewrites. Updates arriving while an animation runs are
 * queued in pendingSegments and replayed one by one from the end listener; reset, also run on
 * detach, clears the queue, the animator and the scores.
 */
package com.alsania.pk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;
import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.databinding.RoomStatusBinding;

import graphics.GradientHelper;

public class GroupPkProgressBarView extends ConstraintLayout {
    private ObjectAnimator animator;
    private AudioShowActivity activity;
    private RoomStatusBinding binding;
    private PkViewWrapper pkViewWrapper;
    private boolean animating = false;

    public GroupPkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_group_pk_progress_layout, this, true);
        // The tag must always hold a Float, since updateProgress unboxes it with a float cast.
        binding.dividerTwo.setTag(1.0f);
        binding.subtitleText.setText("0");
        binding.titleText.setText("0");

        pkViewWrapper = new PkViewWrapper(binding.dividerTwo);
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

    public void reset() {
        // The queue is cleared before cancelling because a cancelled animator also calls
        // onAnimationEnd, which would replay the next segment and write its own weight to the tag;
        // the tag is reset after the cancel for the same reason.
        pendingSegments.clear();
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        animator = null;
        binding.dividerTwo.setTag(1f);
        ((ConstraintLayout.LayoutParams) binding.dividerTwo.getLayoutParams()).horizontalWeight = 1;
        binding.subtitleText.setText("0");
        binding.titleText.setText("0");
    }

    /**
     * Scores only rise: each text changes only when the truncated new value exceeds the shown one,
     * and non-numeric text counts as 0. If neither rises, or the weight is unchanged, nothing
     * animates and the next queued segment is tried instead.
     */
    public void updateProgress(float from, float to) {
        if (animating) {
            ProgressSegment segment = new ProgressSegment(from, to);
            pendingSegments.add(segment);
        } else {
            boolean showNum = false;
            boolean showNum1 = false;
            String content = binding.subtitleText.getText().toString();
            long oldNum = Utils.isNumeric(content) ? Long.parseLong(content) : 0;
            long nowNum = (long) from;
            if (nowNum > oldNum) {
                binding.subtitleText.setText(nowNum + "");
                showNum = true;
            }

            content = binding.titleText.getText().toString();
            oldNum = Utils.isNumeric(content) ? Long.parseLong(content) : 0;
            nowNum = (long) to;
            if (nowNum > oldNum) {
                binding.titleText.setText(nowNum + "");
                showNum1 = true;
            }
            if (!(showNum || showNum1)) {
                processNextSegment();
                return;
            }
            float selfOldWeight = (float) binding.dividerTwo.getTag();
            float selfWeight = computeWeight(from, to);
            if (selfOldWeight == selfWeight) {
                processNextSegment();
                return;
            }
            animating = true;
            float finalSelfWeight = selfWeight;
            animator = ObjectAnimator.ofFloat(pkViewWrapper, "weight", selfOldWeight, selfWeight);
            // With zero duration the weight jumps straight to its target; the listener still
            // serializes updates through the animating flag.
            animator.setDuration(0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    binding.dividerTwo.setTag(finalSelfWeight);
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

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * Ratio of the two scores clamped between 0.27118644 and 3.6875. Example: 300 and 100 give
     * 3.0, 500 and 100 give 3.6875, 10 and 100 give 0.27118644; 5 and 0 divide to infinity and are
     * capped at 3.6875.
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

    /**
     * The flag swaps the two gradient pairs between the dividers, so each divider always gets the
     * pair the other does not.
     */
    public void setProgressColor(boolean red) {
        binding.dividerTwo.setBackground(GradientHelper.createGradient(red ? "#FF3362F3" : "#FFFF6EDB", red ? "#FF61BDF7" : "#FFFF4A61"));

        binding.dividerOne.setBackground(GradientHelper.createGradient(red ? "#FFFF6EDB" : "#FF3362F3", red ? "#FFFF4A61" : "#FF61BDF7"));
    }
}
