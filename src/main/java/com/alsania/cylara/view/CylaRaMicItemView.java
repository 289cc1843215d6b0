/*
 * Builds one seat cell in code: a 48dp frame holding the avatar, with a 14dp mic icon in its
 * bottom end corner, and under it two single-line white texts for the name and the value.
 * setMicData stores the seat and fills the views from it, choosing by user id between the
 * empty-seat background and a loaded round avatar. The activity set through setActivity, when
 * present, is the image loader's context.
 */
package com.alsania.cylara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alsania.cylara.bean.CylaRaMicInfo;
import com.hilive.live.R;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

/**
 * One side seat of the voice room: the seat holder's avatar with the mic state on it, the name
 * and the gift value; an empty or locked seat shows the seat background. It holds the seat's
 * data (getMicBean) and carries the seat number as its tag, which the mic view's click reads.
 */
public class CylaRaMicItemView extends LinearLayout {

    private final ImageView avatarView;
    private final ImageView micStatusView;
    private final TextView nameView;
    private final TextView valueView;
    private CylaRaMicInfo micBean;
    /**
     * Optional; null until setActivity is called.
     */
    private FragmentActivity activity;

    public CylaRaMicItemView(Context context) {
        this(context, null);
    }

    public CylaRaMicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int avatarSize = DensityUtils.dp2px(context, 48);
        FrameLayout avatarFrame = new FrameLayout(context);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarFrame.addView(avatarView, new FrameLayout.LayoutParams(avatarSize, avatarSize));
        int statusSize = DensityUtils.dp2px(context, 14);
        micStatusView = new ImageView(context);
        // The frame stacks its children, so the mic icon lies over the avatar, and END|BOTTOM puts
        // it in that corner.
        avatarFrame.addView(micStatusView, new FrameLayout.LayoutParams(statusSize, statusSize, Gravity.END | Gravity.BOTTOM));
        addView(avatarFrame, new LayoutParams(avatarSize, avatarSize));
        nameView = newText(context, 11);
        valueView = newText(context, 10);
        addView(nameView);
        addView(valueView);
    }

    private static TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sp);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /** The screen the seat is on; images load with its lifetime. */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public CylaRaMicInfo getMicBean() {
        return micBean;
    }

    public void setMicData(CylaRaMicInfo micInfo) {
        micBean = micInfo;
        // Null clears the stored seat but leaves the views and the tag as they were.
        if (micInfo == null) {
            return;
        }
        // The tag is the seat number as text, for example "3", not an Integer.
        setTag(String.valueOf(micInfo.getSeatNum()));
        // Status 3 shows the mic-off icon; any other status shows the mic-on icon.
        micStatusView.setImageResource(micInfo.getMicSoundStatusDrawable());
        valueView.setText(String.valueOf(micInfo.getValue()));
        // A userId of -1 marks an empty seat. The image is cleared, and the background shows the
        // locked art for status 1 or the plain seat art otherwise. The name shows the seat number.
        if (micInfo.getUserId() == -1) {
            avatarView.setImageDrawable(null);
            avatarView.setBackgroundResource(micInfo.getMicEmptyDrawable());
            nameView.setText(String.valueOf(micInfo.getSeatNum()));
        } else {
            // Clears any seat background left by an earlier empty-seat update of this view, since
            // the same view is updated again as seats change.
            avatarView.setBackground(null);
            // Falls back to the view's own context when no activity was set.
            Context context = activity != null ? activity : getContext();
            ImageLoader2.loadCircleImage(context, micInfo.getUserAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, avatarView);
            nameView.setText(micInfo.getUserName());
        }
    }
}
