/*
 * Shows one of four fixed guard bubble backgrounds per row, chosen by the integer in the list.
 */
package com.alsania.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;

import java.util.List;

public class PublicBubbleSettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public PublicBubbleSettingAdapter(Context context, int layoutResId, List<Integer> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer bean) {
        ImageView ivBg = holder.getView(R.id.iv_bg);
        // Switching on the Integer unboxes it, so a null entry throws. Values other than 1 to 4
        // set no image, so the view keeps whatever it showed before.
        switch (bean) {
            case 1:
                ivBg.setImageResource(R.drawable.bubble_setting_guard1);
                break;
            case 2:
                ivBg.setImageResource(R.drawable.bubble_setting_guard2);
                break;
            case 3:
                ivBg.setImageResource(R.drawable.bubble_setting_guard3);
                break;
            case 4:
                ivBg.setImageResource(R.drawable.bubble_setting_guard4);
                break;
        }


    }
}
