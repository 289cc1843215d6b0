/*
 * Shows topic names as chips with at most one selected, and the selected chip gets white text on
 * the selected background. A tap selects a chip, or clears the selection if that chip is already
 * selected, then rebinds every row so the old highlight disappears. setSelectable(false) makes
 * taps do nothing without changing the current choice. getSelectedTopic returns the chosen
 * TopicInfo, or null when none is chosen.
 */
package com.alsania.shortvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.TopicInfo;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicInfo, BaseViewHolder> {
    /**
     * Layout position of the chosen topic, or -1 when none; getSelectedTopic uses it as an index
     * into topics.
     */
    private int selectedPosition = -1;
    private boolean selectable = true;
    private final Context context;
    private List<TopicInfo> topics;

    public TopicAdapter(Context context, List<TopicInfo> data) {
        super(R.layout.recycle_upload_video_topic, data);
        this.context = context;
        this.topics = data;

    }

    private void onItemToggle(BaseViewHolder helper, View view) {
        if (!selectable) {
            return;
        }

        // Tapping position 2 with nothing chosen stores 2, tapping 2 again resets to -1, and
        // tapping 4 then stores 4.
        if (selectedPosition != helper.getLayoutPosition()) {
            selectedPosition = helper.getLayoutPosition();
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(BaseViewHolder helper, TopicInfo item) {
        TextView textView = helper.getView(R.id.tv_topic);
        textView.setText(item.getName());
        if (helper.getLayoutPosition() == selectedPosition) {
            textView.setTextColor(Color.WHITE);
            textView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_topic_upload_video));
        } else {
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.gray_33));
            textView.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_topic_upload_video_normal));
        }

        textView.setOnClickListener(view -> onItemToggle(helper, view));
    }


    public TopicInfo getSelectedTopic() {
        if (selectedPosition == -1) {
            return null;
        }
        // Reads by the stored position from the list handed to the constructor.
        return topics.get(selectedPosition);

    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}
