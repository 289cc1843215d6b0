package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util2.DensityUtils;

/**
 * The settings on/off switch: a rounded track with a round thumb. A tap flips it and tells the
 * OnChangedListener the new state; an OnTouchXListener may take the tap instead (returning true).
 * setState sets it without telling the listener.
 */
public class SlipButton extends View {

    public interface OnChangedListener {
        void onChanged(boolean state);
    }

    public interface OnTouchXListener {
        /** Returns true when it handled the tap, so the switch does not flip. */
        boolean onTouchX();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean state;
    /** True while the last change came from the user's tap, false after setState. */
    public boolean userChanged;
    private OnChangedListener changedListener;
    private OnTouchXListener touchXListener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(boolean state) {
        this.state = state;
        userChanged = false;
        invalidate();
    }

    public boolean getState() {
        return state;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    public void setOnTouchXListener(OnTouchXListener listener) {
        touchXListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            if (touchXListener == null || !touchXListener.onTouchX()) {
                setState(!state);
                userChanged = true;
                if (changedListener != null) {
                    changedListener.onChanged(state);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DensityUtils.dp2px(getContext(), 48), widthMeasureSpec),
                resolveSize(DensityUtils.dp2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(state ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        float inset = h * 0.08f;
        float radius = h / 2 - inset;
        float cx = state ? w - inset - radius : inset + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
