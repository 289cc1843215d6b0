/*
 * A small view that draws one centered circle used as a password entry dot, painted transparent
 * when empty and in a fixed solid colour when filled. Callers switch it with setEmpty or
 * setFilled, and each repaints only when the state changes.
 */
package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hilive.live.R;

import app.util2.DensityUtils;

public class JuvenilePasswordDotView extends View {
    private Paint paint;
    private boolean filled = false;
    private final int emptyColor = getResources().getColor(R.color.transparent);
    private final int filledColor = Color.parseColor("#333333");
    /**
     * Circle radius of 5dp, converted to pixels once when the view is created.
     */
    private final int radiusPx = DensityUtils.dp2px(5f);

    public JuvenilePasswordDotView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuvenilePasswordDotView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(emptyColor);
    }

    /**
     * Does nothing when the dot is already empty, so repeated calls from a text watcher cause no
     * extra redraws. postInvalidate schedules the redraw and may also be called off the UI thread.
     */
    public void setEmpty() {
        if (filled) {
            paint.setColor(emptyColor);
            postInvalidate();
            filled = false;
        }
    }

    /**
     * Does nothing when the dot is already filled; otherwise it swaps the paint colour and
     * schedules a redraw.
     */
    public void setFilled() {
        if (!filled) {
            paint.setColor(filledColor);
            postInvalidate();
            filled = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer halves of the measured size, e.g. a view 31 pixels wide puts the
        // centre at x = 15.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radiusPx, paint);
    }
}
