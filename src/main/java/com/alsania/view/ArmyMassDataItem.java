package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.show.bean.ArmyMassListBean;
import com.hilive.live.R;

import app.util2.DensityUtils;

/**
 * One row of the army's gatherings: the room it gathers in; a tap goes to the list's listener
 * with the row's bean as the view's tag.
 */
public class ArmyMassDataItem extends LinearLayout {

    private TextView roomText;

    public ArmyMassDataItem(Context context) {
        super(context);
    }

    public ArmyMassDataItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArmyMassListBean bean, OnClickListener clickListener) {
        if (roomText == null) {
            roomText = new TextView(getContext());
            int pad = DensityUtils.dp2px(getContext(), 12);
            roomText.setPadding(pad, pad, pad, pad);
            roomText.setGravity(Gravity.CENTER_VERTICAL);
            addView(roomText);
        }
        roomText.setText(getContext().getString(R.string.army_assemble_at) + bean.getRoomId());
        setTag(bean);
        setOnClickListener(clickListener);
    }
}
