/*
 * Lays out quick-chat phrases as wrapped rows of pill-shaped TextViews: splitIntoRows packs a flat
 * phrase list into rows, each an ArrayList of the adapter's element type. convert fills each row
 * ViewGroup with one child per phrase, reusing the existing children first, then views from a pool
 * of up to ten detached children, and only then creating new ones. Widths are measured with a
 * Paint that shares the text size and padding of the created views, so the packing matches what is
 * drawn.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;

import shape.RoundedBackgroundFactory;

public class RoomInputQuickChatMoreAdapter extends BaseQuickAdapter<ArrayList<String>, BaseViewHolder> {
    /**
     * Loaded from resources once at class initialisation and shared by measuring and view
     * creation, so measured widths match drawn chips.
     */
    private static final int textSize = Utils.getResources().getDimensionPixelSize(R.dimen.room_input_quick_chat_more_item_text_size);
    private static final int padding = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_padding);
    /**
     * Counted twice in splitIntoRows, as the row's outer margins on both sides.
     */
    public static final int leftMargin = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_left_margin);
    private static final int spacing = (int) Utils.getResources().getDimension(R.dimen.room_input_quick_chat_more_item_spacing);

    /**
     * Chips detached from rows wait here for reuse by any row; convert caps the pool at ten.
     */
    private final ArrayList<TextView> recycledViews = new ArrayList<>(10);
    private Paint paint;
    private View.OnClickListener clickListener;

    public RoomInputQuickChatMoreAdapter(int layoutResId, List<ArrayList<String>> data) {
        super(layoutResId, data);
    }

    private TextView createItemView(Context context, ViewGroup parent, String item) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Added with a fixed 25 dp height; this params object stays with the view when it is later
        // pooled and re-added.
        parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(25.0F)));
        textView.setBackground(RoundedBackgroundFactory.create(Color.WHITE, textView.getLayoutParams().height / 2));
        // The listener is attached only at creation, so it must be set before the first chips are
        // built; pooled and reused chips keep theirs.
        textView.setOnClickListener(clickListener);
        textView.setTag(item);
        return textView;
    }

    private void bindChildView(Context context, String text, int index, ViewGroup parent) {
        TextView itemView;
        int childCount = parent.getChildCount();
        // Reuse order: the child already at this index, then a pooled view, then a new one.
        if (childCount > index) {
            itemView = (TextView) parent.getChildAt(index);
        } else {
            if (recycledViews.size() > 0) {
                itemView = recycledViews.remove(0);
                parent.addView(itemView);
            } else {
                itemView = createItemView(context, parent, text);
            }
        }
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = (index == 0 ? 0 : spacing);
        itemView.setText(text);
        itemView.setTag(text);
    }

    private int measureItemWidth(String item) {
        ensurePaint();
        // Text width plus the horizontal padding on both sides, e.g. 100 px of text with 12 px
        // padding measures 124.
        return (int) paint.measureText(item) + 2 * padding;
    }

    private void ensurePaint() {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setTextSize(textSize);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ArrayList<String> roomInputQuickChatMoreItemMessages) {
        ViewGroup linearLayout = ((ViewGroup) helper.itemView);
        // The first row gets 14 dp above it and others the spacing; only the last row gets 14 dp
        // below.
        int paddingTop = helper.getAdapterPosition() == 0 ? DensityUtils.dp2px(14.0F) : spacing;
        int paddingBottom = helper.getAdapterPosition() == getData().size() - 1 ? DensityUtils.dp2px(14.0F) : 0;
        linearLayout.setPadding(0, paddingTop, 0, paddingBottom);
        // Removes surplus children from the end so lower indices stay valid; e.g. 5 children and 3
        // phrases remove indices 4 then 3. Views beyond the pool's ten are dropped.
        for (int index = linearLayout.getChildCount() - 1; index > roomInputQuickChatMoreItemMessages.size() - 1; index--) {
            TextView textView = (TextView) linearLayout.getChildAt(index);
            linearLayout.removeViewAt(index);
            if (recycledViews.size() < 10) {
                recycledViews.add(textView);
            }
        }

        for (int index = 0; index < roomInputQuickChatMoreItemMessages.size(); index++) {
            bindChildView(linearLayout.getContext(), roomInputQuickChatMoreItemMessages.get(index), index, linearLayout);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 将快捷聊天消息列表按行分组，同时要保证宽度
     * @param messages 消息列表
     * @return 按行分组的消息列表
     */
    public ArrayList<ArrayList<String>> splitIntoRows(ArrayList<String> messages) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // Null input yields no rows, and so does an empty list, since the first row is added only
        // when there is a message.
        if (messages == null) {
            return rows;
        }
        int totalWidth = 0;
        ArrayList<String> rowData = new ArrayList<>();
        if (messages.size() > 0) {
            totalWidth = leftMargin * 2;
            rows.add(rowData);
        }
        for (int index = 0; index < messages.size(); index++) {
            String s = messages.get(index);
            // Greedy packing: an item joins the current row unless spacing plus its width pushes
            // the total past the screen width; then it opens a new row whose width restarts at
            // both margins plus the item. With screen 1080, margins 30, spacing 20 and widths 400,
            // 400, 300: 460, then 880, then 1200 overflows, so the third item opens row two at
            // 360. A row's first item is never checked, so an over-wide item still gets a row.
            if (rowData.size() == 0) {
                totalWidth += measureItemWidth(s);
            } else {
                totalWidth += spacing + measureItemWidth(s);
                if (totalWidth > Utils.getScreenWidth()) {
                    totalWidth = leftMargin * 2 + measureItemWidth(s);
                    rowData = new ArrayList<>();
                    rows.add(rowData);
                }
            }
            rowData.add(s);
        }
        return rows;
    }
}
