/*
 * Draws an iOS-style spinner of twelve rounded bars around the center, each rotated 30 degrees
 * from the last. Gray shades shift by one step every 100 ms redraw, so the brightest bar appears
 * to travel around the ring. onMeasure fixes the square size that onDraw relies on.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 仿iOS菊花加载动画
 */
public class IOSLoadingChrysanthemumView extends View {

    /**
     * Twelve shades from white to dark gray, one per bar. Its length must match the twelve bars
     * drawn in onDraw.
     */
    private final  String colors[] = {"#ffffff", "#eeeeee", "#dddddd", "#cccccc", "#bbbbbb", "#aaaaaa", "#999999", "#888888", "#777777", "#666666", "#555555", "#444444"};
    private Paint paint;
    private int   frame = 0;

    private RectF bounds;

    private int size;
    private int measuredHeight;

    private float strokeWidth;
    private float ringLength;

    private boolean stopped;

    public IOSLoadingChrysanthemumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSLoadingChrysanthemumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!stopped) {
            if (bounds == null) {
                // Built once on the first draw, as a vertical bar above the center. For example,
                // size 200 gives a stroke of about 6.67 and a bar from y 60 to 80, between x ≈
                // 96.67 and ≈ 103.33.
                bounds = new RectF((size - strokeWidth) / 2, (float) (size * 3.0 / 10), (size + strokeWidth) / 2, (float) (size * 3.0 / 10) + ringLength);
            }

            for (int i = 0; i < 12; i++) {
                // Bar i takes shade (frame + i) mod 12, so advancing frame shifts every shade by
                // one bar per tick.
                paint.setColor(Color.parseColor(colors[(frame + i) % colors.length]));
                canvas.drawRoundRect(bounds, strokeWidth / 2, strokeWidth / 2, paint);
                canvas.rotate(-30, size / 2, size / 2);
            }

            frame++;
            if (frame > 11) {
                frame = 0;
            }

            postInvalidateDelayed(100);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Under an AT_MOST constraint on either axis the spinner is a fixed 200 px square;
        // otherwise it takes the smaller exact dimension.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            size = 200;
        } else {
            size = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            size = Math.min(size, measuredHeight);
        }

        strokeWidth = (float) (size / 30.0);
        ringLength = strokeWidth * 3;

        setMeasuredDimension(size, size);

        GradientDrawable background = new GradientDrawable();
        // Uses integer division for the corners, so 200 px gives a radius of 20. The background is
        // a 60%-alpha black rounded square.
        background.setCornerRadius(size / 10);
        background.setColor(Color.parseColor("#99000000"));
        setBackgroundDrawable(background);
    }
}
