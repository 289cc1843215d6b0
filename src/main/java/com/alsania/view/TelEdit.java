/*
 * Draws an edit field with ruled black horizontal lines behind its text, like lined paper.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

public class TelEdit extends AppCompatEditText {

    Context context;

    public TelEdit(Context context, AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
        this.context = context;
    }


    public TelEdit(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The line length comes from the display width, not the view's width.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int scrollY = getScrollY();
        int scrollX = getScrollX();
        int endX = scrollX + width;
        int endY = scrollY + getHeight() - paddingBottom ;
        int lineHeight = getLineHeight();
        // This finds the first line boundary, counted from paddingTop, that lies below scrollY.
        // For example, with paddingTop 10 and lineHeight 40, scrollY 0 gives a Java remainder of
        // -10 and y = 50, and scrollY 30 gives a remainder of 20 and again y = 50. Later lines
        // then fall at 90, 130 and so on.
        int y = scrollY + (lineHeight- ((scrollY - paddingTop) % lineHeight));
        int xStart = 8;
        int xEnd = endX - 8;
        // Lines stop at the bottom padding of the visible area, measured from the current scroll
        // position.
        while (y < endY) {
            canvas.drawLine(xStart, y, xEnd, y, p);
            y += lineHeight;
        }

        super.onDraw(canvas);
    }
}
