/*
 * Lays out recent search terms as tags that flow left to right and wrap into rows. Each tag is
 * placed with absolute top and left margins inside the RelativeLayout. addHistoryItem keeps the
 * list unique, newest first and at most eight long, then rebuilds every tag and saves the list.
 * initDimensions resets the row cursor before each rebuild.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

public class MSearchHistoryView extends RelativeLayout {

    private final int availableWidth;
    private final Context context;
    private final List<String> history;
    private final int maxHistory = 8;
    private int tagGap;
    private int rowTop;
    private int rowRemainingWidth;
    private int tagHeight;
    private int tagPadding;
    private int rowSpacing;
    private View.OnClickListener clickListener;

    public MSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        history = new ArrayList<>();
        // Row width is the screen width minus 24 dp; tags are laid against this, not against the
        // view's measured width.
        availableWidth = Utils.getScreenWidth() - DensityUtils.dp2px(24f);
        initDimensions();
    }

    private void addTagView(String description) {
        TextView rankTagView = new TextView(context);
        rankTagView.setText(description);
        rankTagView.setTextColor(Color.parseColor("#414141"));
        rankTagView.setTextSize(12f);
        rankTagView.setGravity(Gravity.CENTER);
        rankTagView.setSingleLine(true);
        rankTagView.setEllipsize(TextUtils.TruncateAt.END);
        rankTagView.setBackgroundResource(R.drawable.circle_search_room_input_bg);
        if (clickListener != null)
            rankTagView.setOnClickListener(clickListener);

        // Measuring with 0 specs means unspecified, which gives the tag's natural single-line
        // width.
        rankTagView.measure(0, 0);
        int calculatedWidth = rankTagView.getMeasuredWidth() + 2 * tagPadding;

        if (calculatedWidth > rowRemainingWidth) {
            // A tag wraps to a new row only when the current row already holds something. A tag
            // wider than the full width stays alone on the empty row.
            if (rowRemainingWidth != availableWidth) {
                rowTop += rowSpacing + tagHeight;
                rowRemainingWidth = availableWidth;
            }
        }

        // Adjust padding for text
        calculatedWidth -= (2 * tagPadding);

        // Using LayoutParams for absolute positioning
        LayoutParams tagLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight);
        // The left margin is the width used so far in the row, and the top margin is the current
        // row's top.
        tagLayoutParams.setMargins(availableWidth - rowRemainingWidth, rowTop, 0, 0);
        rankTagView.setPadding(tagPadding, 0, tagPadding, 0);
        // Add the tag view
        addView(rankTagView, tagLayoutParams);

        // Update remaining width
        if (calculatedWidth <= rowRemainingWidth) {
            // Every tag consumes its text width plus 2 × padding plus the gap. For example, with
            // width 336, padding 8 and gap 10, a tag of width 60 leaves 250. A following tag of
            // width 240 needs 256, so it wraps to top 14 + 12 + 28 = 54.
            rowRemainingWidth -= calculatedWidth;
        } else {
            // Reached only for an oversized tag on an empty row. The remaining width goes
            // negative, so the next tag always wraps.
            rowRemainingWidth = availableWidth - calculatedWidth;
        }

        // Account for gap between tags
        rowRemainingWidth -= (tagGap + 2 * tagPadding);
    }

    private void initDimensions() {
        rowRemainingWidth = availableWidth;
        rowTop = DensityUtils.dip2px(context, 14f);
        rowSpacing = DensityUtils.dip2px(context, 12f);
        tagHeight = DensityUtils.dip2px(context, 28f);
        tagPadding = DensityUtils.dip2px(context, 8f);
        tagGap = DensityUtils.dip2px(context, 10f);
    }

    private void removeAllTags() {
        removeAllViews();
        initDimensions();
    }

    private void rebuildTags() {
        removeAllTags();
        if (history.size() > 0)
            for (int i = 0; i < history.size(); i++) {
                addTagView(history.get(i));
            }
    }

    public void addHistoryItem(String item) {
        // Removing first moves a repeated term to the front instead of duplicating it; the oldest
        // term beyond eight is dropped.
        history.remove(item);
        history.add(0, item);
        if (history.size() > maxHistory) {
            history.remove(history.size() - 1);
        }
        rebuildTags();
        AppPrefs.saveSearchHistory(history);
    }

    public void clearHistory() {
        removeAllTags();
        history.clear();
        invalidate();
    }

    public void setData(List<String> dataList) {
        // Appends to the current list and rebuilds without saving, so callers load saved history
        // here once.
        history.addAll(dataList);
        rebuildTags();
    }

    public void setMyOnclickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
