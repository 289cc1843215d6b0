/*
 * Renders each box item in a quick-adapter list as an icon and a label. The display state selects
 * one entry from the item's appearances, and that entry is used only if its own state matches.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

import app.util.AppConstants;
import app.util.ImageLoader2;

public class FunctionAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {
    public FunctionAdapter(Context context, int layoutResId, List<BoxItemBean> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BoxItemBean bean) {
        ImageView ivIcon = holder.getView(R.id.iv_function_icon);
        TextView tvName = holder.getView(R.id.tv_function_name);
        // A display state of 1 maps to appearance index 0, and a state of 2 maps to index 1.
        int index = bean.displayState - 1;
        // Any other state, or an appearance list too short for the index, leaves both views
        // unchanged.
        if ((bean.displayState == 1 || bean.displayState == 2) && bean.appearances.size() > index) {
            BoxBean boxBean = bean.appearances.get(index);
            if (boxBean.state == bean.displayState) {
                // The label key is built from the id and state. For example, id 7 with state 2
                // gives "treasureBoxes.7.2.text".
                tvName.setText(AppConstants.getConstantValue(
                        "treasureBoxes." + bean.id + "." + boxBean.state + ".text"));
                // A local file path takes priority over the icon URL, which is loaded without
                // caching.
                if (!TextUtils.isEmpty(boxBean.iconPath)) {
                    ivIcon.setImageBitmap(BitmapFactory.decodeFile(boxBean.iconPath));
                } else {
                    ImageLoader2.loadImageNoCache(mContext, boxBean.icon, ivIcon);
                }
            }
        }
    }
}
