/*
 * Wraps the red-packet layout, inflating it as a child in every constructor. setTimeData writes a
 * ready-made time string into that layout's text view.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;

public class RedPacketCountdownView  extends RelativeLayout {
    private final Context context;

    public RedPacketCountdownView(Context context) {
        super(context);
        this.context = context;
        // With a null root, the layout's own root layout_* attributes are ignored, and addView
        // gives the child default RelativeLayout params.
        View redPacketView = RelativeLayout.inflate(context, R.layout.room_red_packet_layout, null);
        addView(redPacketView);
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View redPacketView = RelativeLayout.inflate(context, R.layout.room_red_packet_layout, null);
        addView(redPacketView);
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View redPacketView = RelativeLayout.inflate(context, R.layout.room_red_packet_layout, null);
        addView(redPacketView);
    }

    public void setTimeData(String time) {
        // The view is looked up on every call, and the string is shown exactly as passed.
        TextView textTime = (TextView) this.findViewById(R.id.tv_home_red_packet);
        textTime.setText(time);
    }
}
