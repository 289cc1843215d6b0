/*
 * Lists quick-chat phrases as a vertical stack of gradient-backed TextViews, where the item view
 * itself is the TextView and one shared click listener receives every tap with the phrase in the
 * view tag.
 */
package com.alsania.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util2.DensityUtils;

import graphics.GradientHelper;

/**
 * 快捷聊天更多列表适配器
 */
public class QuickChatMoreAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    private View.OnClickListener clickListener;

    public QuickChatMoreAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_text = (TextView) helper.itemView;
        int position = helper.getAdapterPosition();
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) tv_text.getLayoutParams());
        // 15 dp gaps separate rows with none above the first; only the last row gets a 5 dp bottom
        // margin.
        layoutParams.topMargin = DensityUtils.dp2px(position == 0 ? 0.0F : 15.0F);
        layoutParams.bottomMargin = DensityUtils.dp2px(position == getData().size() - 1 ? 5.0F : 0.0F);
        tv_text.setText(item);
        // The gradient background is built once per view and kept when the view is recycled.
        if (tv_text.getBackground() == null) {
            tv_text.setBackground(GradientHelper.create(12.0F, "#EEF7FF", "#CFE7FF", 1.0F));
        }

        // Reads the listener at bind time, so setClickListener must be called before rows are
        // bound for them to respond.
        tv_text.setOnClickListener(clickListener);
        tv_text.setTag(item);
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
