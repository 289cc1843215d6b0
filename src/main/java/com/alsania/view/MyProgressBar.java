/*
 * A ProgressBar that draws its progress as percentage text centered over the normal bar:
 * setProgress builds the string, and onDraw measures and draws it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    private Paint paint;
    private Rect textBounds;
    private String text;

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        textBounds = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // text is only assigned in setProgress, so a progress value must be set before the first
        // draw.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int x = (getWidth() / 2) - textBounds.centerX();
        // Text bounds are relative to the baseline, so subtracting their center puts the text's
        // center at the view's center.
        int y = (getHeight() / 2) - textBounds.centerY();
        canvas.drawText(this.text, x, y, this.paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Progress is divided by ten before formatting, so 456 shows as "45%".
        this.text = progress / 10 + "%";
    }
}
