/*
 * Fills the upper half of an oval that is twice the view's height, so the curve spans the whole
 * view.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A half-ellipse arc across the view's bottom: the mound the free flower grows from. */
public class ArcView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black, with alpha 0x66 out of 0xFF.
        paint.setColor(0x66000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a 200x100 view, the oval is 200x200, so its upper half fills the view and the arc
        // ends at the bottom corners.
        oval.set(0, 0, getWidth(), getHeight() * 2f);
        // The sweep from 180 through 360 degrees, with useCenter true, closes the shape through
        // the centre so it is filled.
        canvas.drawArc(oval, 180, 180, true, paint);
    }
}
