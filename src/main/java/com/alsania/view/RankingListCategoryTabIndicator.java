/*
 * Draws two text labels on one shared baseline that centers them vertically. Their x positions
 * come from setTabLabels, and the paint is anti-aliased, 14 dp, in the sub-tab text color.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hilive.live.R;

import app.util2.DensityUtils;

public class RankingListCategoryTabIndicator extends View {
    private String leftText = "";
    private String rightText = "";
    private int leftTextX;
    private int rightTextX;
    private final Paint textPaint;

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListCategoryTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.ranking_list_sub_tab_text_color));
        textPaint.setTextSize(DensityUtils.dp2px(14f));
    }

    /**
     * Stores the labels and their x positions in pixels, then requests a redraw through
     * postInvalidate, which may also be called off the UI thread.
     */
    public void setTabLabels(String leftText, String rightText, int leftTextX, int rightTextX){
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftTextX = leftTextX;
        this.rightTextX = rightTextX;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline y: half the height plus half the text height, minus the descent. Height
        // 40, top -12, bottom 4 gives 20 + 8 - 4 = 24.
        int baselineY = (int) (getHeight() / 2 + (fontMetrics.bottom -  fontMetrics.top)/2 - fontMetrics.bottom);
        // With the paint's default left alignment, each x is the left edge of its label.
        canvas.drawText(leftText,leftTextX,baselineY , textPaint);
        canvas.drawText(rightText,rightTextX,baselineY , textPaint);
    }
}
