/*
 * Shows room-input quick-chat phrases as horizontal pill-shaped chips whose background and text
 * colours are fixed per adapter instance.
 */
package com.alsania.show.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;

import java.util.List;

import app.util2.DensityUtils;

import shape.RoundedBackgroundFactory;

public class RoomInputQuickChatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int backgroundColor;
    private final int textColor;
    public RoomInputQuickChatAdapter(int layoutResId, List<String> data, int backGroundColor, int textColor) {
        super(layoutResId, data);
        this.backgroundColor = backGroundColor;
        this.textColor = textColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_text = helper.itemView.findViewById(R.id.tv_text);
        // Colours are applied only on a view's first bind, detected by its missing background, and
        // recycled views keep them; a radius of half the height gives rounded ends.
        if (tv_text.getBackground() == null) {
            tv_text.setBackground(RoundedBackgroundFactory.create(backgroundColor, tv_text.getLayoutParams().height / 2));
            tv_text.setTextColor(textColor);
        }
        ((ViewGroup.MarginLayoutParams) tv_text.getLayoutParams()).leftMargin = DensityUtils.dp2px(helper.getAdapterPosition() == 0 ? 0.0F : 10.0F);
        tv_text.setText(item);
    }
}
