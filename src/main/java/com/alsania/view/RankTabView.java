/*
 * A text tab that, when showBottomLine is set, draws a rounded bar in the theme color under its
 * text, as wide as the text and centered horizontally.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;

public class RankTabView extends androidx.appcompat.widget.AppCompatTextView {
    @ColorInt
    private final int themeColor = ColorUtils.getColor(R.color.ThemeColor);
    private final Paint linePaint;
    private boolean showBottomLine = false;
    private int lineLeft = 30;
    private final int lineBottomOffset = 25;

    public RankTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(themeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(showBottomLine){
            int lineWidth = (int)getPaint().measureText(getText().toString());
            // The bar is 10 px tall, starting 25 px above the bottom, with corner radius 5. A
            // width of 200 with 80 px of text gives lineLeft 60. It is drawn before super so the
            // text paints over it.
            lineLeft = (getWidth()-lineWidth)/2;
            RectF lineRect = new RectF(lineLeft, getHeight()-lineBottomOffset, lineLeft+lineWidth, getHeight()-lineBottomOffset+10);
            canvas.drawRoundRect(lineRect,5,5, linePaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Does not request a redraw; the bar changes on the next draw.
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public boolean getShowBottomLine() {
        return showBottomLine;
    }
}
