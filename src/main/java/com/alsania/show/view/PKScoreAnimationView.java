/*
 * Floats a "+score" label for each nonzero score: the label fades and scales in at the bottom
 * center, then drifts along a random cubic Bezier curve to a random point on the top edge while
 * fading out. It is removed when its animation ends. showScore sizes the text against the measured
 * view and must run after layout. The view size and the text size are shared fields that
 * createMoveAnimator and getPointF read.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.ShowSelfApp;

import java.util.Random;

import app.util2.DensityUtils;

@SuppressLint("NewApi")
public class PKScoreAnimationView extends RelativeLayout {

    private final Random random = new Random();
    private RelativeLayout.LayoutParams textParams;
    private Interpolator[] interpolators;
    private int viewWidth;
    private int viewHeight;
    private Paint textPaint;
    private Paint.FontMetricsInt fontMetrics;
    private float textWidth;
    private int textHeight;
    /**
     * Applied to labels created after a setTextColor call; labels already floating keep their
     * color.
     */
    private int textColor = Color.parseColor("#e91f0c");

    public PKScoreAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimationParams();
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimationParams();
    }

    private Animator createAnimator(View target) {
        AnimatorSet alphaScaleSet = createAlphaScaleSet(target);
        ValueAnimator movePathAnimator = createMoveAnimator(target);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(alphaScaleSet);
        set.playSequentially(alphaScaleSet, movePathAnimator);
        // The randomly chosen interpolator is set on the set, which applies it to every child
        // animator, so the fade-in timing changes too.
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);
        return set;
    }

    @SuppressLint("InlinedApi")
    private AnimatorSet createAlphaScaleSet(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet alphaScaleSet = new AnimatorSet();
        alphaScaleSet.setDuration(500);
        alphaScaleSet.setInterpolator(new LinearInterpolator());
        alphaScaleSet.playTogether(alpha, scaleX, scaleY);
        alphaScaleSet.setTarget(target);
        return alphaScaleSet;
    }

    private ValueAnimator createMoveAnimator(View target) {
        // The curve starts at the bottom-center spot where the label first sits, so it does not
        // jump when the move begins. It ends at a random x on the top edge, with two random
        // control points in between.
        ValueAnimator movePathAnimator = ValueAnimator.ofObject(new BezierPointEvaluator(getPointF(), getPointF()),
                new PointF((viewWidth - textWidth) / 2, viewHeight - textHeight),
                new PointF(random.nextInt((int) (viewWidth - textWidth)), 0));
        movePathAnimator.addUpdateListener(new PositionUpdateListener(target));
        movePathAnimator.setTarget(target);
        // 500 ms of fade and scale followed by 3 s of movement gives each label a lifetime of
        // about 3.5 s.
        movePathAnimator.setDuration(3 * 1000);
        return movePathAnimator;
    }

    private void initAnimationParams() {
        textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object is shared by all labels: it places them at the bottom center until the
        // move animator takes over their position with setX and setY.
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        interpolators = new Interpolator[4];
        interpolators[0] = new LinearInterpolator();// 直线
        interpolators[1] = new AccelerateInterpolator();// 加速
        interpolators[2] = new DecelerateInterpolator();// 减速
        interpolators[3] = new AccelerateDecelerateInterpolator();// 先加速后减速
    }

    /**
     * 贝塞尔曲线估值器
     *
     */
    public class BezierPointEvaluator implements TypeEvaluator<PointF> {

        private final PointF p1;
        private final PointF p2;

        public BezierPointEvaluator(PointF p1, PointF p2) {
            this.p1 = p1;
            this.p2 = p2;
        }

        @Override
        public PointF evaluate(float time, PointF p0, PointF p3) {
            PointF ret = new PointF();
            // Flipping the fraction still yields the standard cubic Bezier: at fraction 0 the
            // result is p0, at 1 it is p3, and at 0.5 the weights are 1/8, 3/8, 3/8, 1/8.
            time = 1 - time;
            ret.x = p0.x * time * time * time
                    + (3 * p1.x * time * time * (1 - time))
                    + (3 * p2.x * time * (1 - time) * (1 - time))
                    + p3.x * (1 - time) * (1 - time) * (1 - time);
            ret.y = p0.y * time * time * time
                    + (3 * p1.y * time * time * (1 - time))
                    + (3 * p2.y * time * (1 - time) * (1 - time))
                    + p3.y * (1 - time) * (1 - time) * (1 - time);
            return ret;
        }
    }

    /**
     * 随机生成贝塞尔曲线的控制点
     */
    private PointF getPointF() {
        PointF p = new PointF();
        // Random.nextInt throws IllegalArgumentException unless its bound is positive, so the view
        // must be wider than the text and taller than a text line.
        p.x = random.nextInt((int) (viewWidth - textWidth));
        p.y = random.nextInt(viewHeight - textHeight);
        return p;
    }

    public void showScore(int score) {
    	// A zero score shows nothing.
    	if (score == 0) return;
        // The size is captured on the first call made after the view is measured; later size
        // changes are not picked up.
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), 15));
            fontMetrics = textPaint.getFontMetricsInt();
        }
        textWidth = textPaint.measureText("+" + score);
        textHeight = fontMetrics.bottom - fontMetrics.top;
        int textSizeDip = 15;
        // If "+score" at 15 dip is wider than two thirds of the view, sizes from 14 down to 1 are
        // tried, and the first one that fits is used. For example, with a width of 300 the limit
        // is 200 px.
        if (textWidth > viewWidth * 2 / 3) {
            for (int i = 14; i > 0; i--) {
                textPaint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), i));
                fontMetrics = textPaint.getFontMetricsInt();
                textWidth = textPaint.measureText("+" + score);
                if (textWidth <= viewWidth * 2 / 3) {
                    textSizeDip = i;
                    textHeight = fontMetrics.bottom - fontMetrics.top;
                    // The paint is reset to 15 dip so the next call starts measuring from full
                    // size again. textWidth and textHeight keep the smaller size for this label's
                    // path.
                    textPaint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), 15));
                    fontMetrics = textPaint.getFontMetricsInt();
                    break;
                }
            }
        }

        TextView target = new TextView(getContext());
        target.setLayoutParams(textParams);
        this.addView(target);
        target.setText("+" + score);
        target.setTextColor(textColor);
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDip);
        target.setTypeface(Typeface.DEFAULT_BOLD);
        Animator animator = createAnimator(target);
        // The listener removes the label from this layout once the whole sequence ends.
        animator.addListener(new ViewRemoveListener(target));
        animator.start();
    }

    public void clearScores() {
        // Iterating from the last child keeps indices valid while children are removed.
        for (int i = this.getChildCount() - 1; i >= 0; i--) {
            this.getChildAt(i).clearAnimation();
            this.removeView(this.getChildAt(i));
        }
    }

    private class ViewRemoveListener extends AnimatorListenerAdapter {

        private final View animatedView;

        public ViewRemoveListener(View view) {
            this.animatedView = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            PKScoreAnimationView.this.removeView(animatedView);
        }
    }

    /**
     * 属性动画更新监听器，设置View的位移和透明度
     *
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View targetView;

        public PositionUpdateListener(View target) {
            this.targetView = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            targetView.setX(pointF.x);
            targetView.setY(pointF.y);
            // Opacity falls linearly from 1 to 0 over the move, whatever interpolator shapes the
            // path.
            targetView.setAlpha(1 - animation.getAnimatedFraction());
        }
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
