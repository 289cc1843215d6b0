/*
 * Shows a palette of subtitle colours, one RoundView per entry filled with that item's Integer
 * colour value.
 */
package com.alsania.show.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.view.RoundView;

import java.util.List;

/**
 * 字幕颜色适配器
 */
public class SubtitleColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {


    public SubtitleColorAdapter(int layoutResId, List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        RoundView roundView=helper.getView(R.id.roundView);
        // Each bind recolours the recycled RoundView with the current item's colour.
        roundView.setBgColor(item);

    }
}
