/*
 * Binds quick-chat items as horizontal chips, each showing the item's text and an icon loaded by
 * ImageLoader2 on a white rounded background, spaced 10 dp apart.
 */
package com.alsania.show.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;

import app.event.QuickChatItem;

import java.util.List;

import app.util.ImageLoader2;

import app.util2.DensityUtils;

import shape.RoundedBackgroundFactory;

/**
 * 快捷聊天列表适配器，用于显示列表项的文字和图标
 */
public class QuickChatAdapter extends BaseQuickAdapter<QuickChatItem, BaseViewHolder> {
    public QuickChatAdapter(int layoutResId, List<QuickChatItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickChatItem item) {
        TextView tv_text = helper.itemView.findViewById(R.id.tv_text);
        // Background and margin are set only when the item view has layout params, because both
        // read them. The pill shape uses half the view height as corner radius and is created once
        // per view; the first chip gets no left margin, every other chip 10 dp.
        if (helper.itemView.getLayoutParams() != null) {
            if (helper.itemView.getBackground() == null) {
                View view = helper.itemView;
                view.setBackground(RoundedBackgroundFactory.create(Color.WHITE, view.getLayoutParams().height / 2));
            }
            ((ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams()).leftMargin =
                    DensityUtils.dp2px(helper.getAdapterPosition() == 0 ? 0.0F : 10.0F);
        }
        tv_text.setText(item.getText());
        ImageView iv_icon = helper.itemView.findViewById(R.id.iv_icon);
        ImageLoader2.loadImage(item.getIcon(), iv_icon);
    }
}
