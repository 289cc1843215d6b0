package com.alsania.view.room;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;

import java.util.List;

/**
 * The fight-the-landlord PK bar: the viewer's side (the first user's role) on the left, the other
 * side on the right, split by the two sides' money; landlords red, farmers blue. It keeps each
 * side's last total to tell when a score changed, and shows the money a side still has to lose.
 */
public class PKFKProgressBarContainer extends View {

    private static final int LANDLORD_COLOR = Color.parseColor("#e91f0c");
    private static final int FARMER_COLOR = Color.parseColor("#0090ff");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean landlord;
    /** The left side's share of the bar, 0 to 1. */
    private float split = 0.5f;
    private int leftMoney;
    private int rightMoney;
    private String leftRemain = "";
    private String rightRemain = "";
    private ValueAnimator animator;

    public PKFKProgressBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /** Whether the viewer (the first user) is the landlord. */
    public boolean isLandlord() {
        return landlord;
    }

    public void initUsers(List<PKFKUserInfo> users) {
        takeRole(users);
        setSplit(0.5f, false);
    }

    public void updateUsers(List<PKFKUserInfo> users, boolean canAnimate) {
        takeRole(users);
        invalidate();
    }

    /** Marks the two head views with their sides' colours. */
    public void initFightingUsers(List<PKFKUserInfo> users, View leftHead, View rightHead) {
        takeRole(users);
        leftHead.setBackground(ring(landlord ? LANDLORD_COLOR : FARMER_COLOR));
        rightHead.setBackground(ring(landlord ? FARMER_COLOR : LANDLORD_COLOR));
        invalidate();
    }

    private void takeRole(List<PKFKUserInfo> users) {
        landlord = users != null && !users.isEmpty() && users.get(0).getIsLandlord() == 1;
    }

    private GradientDrawable ring(int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), color);
        return ring;
    }

    /** True when the left side's money changed since the last call and the change may be shown. */
    public boolean isLeftScoreChanged(int landMoney, int farmerMoney, boolean canAnimate) {
        int money = landlord ? landMoney : farmerMoney;
        boolean changed = money != leftMoney;
        leftMoney = money;
        return changed && canAnimate;
    }

    /** True when the right side's money changed since the last call and the change may be shown. */
    public boolean isRightScoreChanged(int landMoney, int farmerMoney, boolean canAnimate) {
        int money = landlord ? farmerMoney : landMoney;
        boolean changed = money != rightMoney;
        rightMoney = money;
        return changed && canAnimate;
    }

    public void updateProgress(int farmerMoney, int landMoney, boolean canAnimate) {
        int total = farmerMoney + landMoney;
        float target = total <= 0 ? 0.5f : (float) (landlord ? landMoney : farmerMoney) / total;
        setSplit(target, canAnimate);
    }

    /** Shows the money the affected side (1 landlord, else farmers) still has to lose. */
    public void updateRemainMoney(PKFKStatusInfo statusInfo) {
        String text = statusInfo.getCoinAmount() > 0 ? "-" + statusInfo.getCoinAmount() : "";
        boolean landlordAffected = statusInfo.getAffectedRole() == 1;
        if (landlordAffected == landlord) {
            leftRemain = text;
            rightRemain = "";
        } else {
            leftRemain = "";
            rightRemain = text;
        }
        invalidate();
    }

    public void resetProgress() {
        leftMoney = 0;
        rightMoney = 0;
        setSplit(0.5f, false);
    }

    public void reset() {
        resetProgress();
        landlord = false;
        leftRemain = "";
        rightRemain = "";
        invalidate();
    }

    private void setSplit(float target, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            split = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(split, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                split = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float middle = width * split;
        paint.setColor(landlord ? LANDLORD_COLOR : FARMER_COLOR);
        canvas.drawRect(0, 0, middle, height, paint);
        paint.setColor(landlord ? FARMER_COLOR : LANDLORD_COLOR);
        canvas.drawRect(middle, 0, width, height, paint);
        paint.setColor(Color.WHITE);
        float baseline = (height - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(leftRemain, 8, baseline, paint);
        canvas.drawText(rightRemain, width - 8 - paint.measureText(rightRemain), baseline, paint);
    }
}
