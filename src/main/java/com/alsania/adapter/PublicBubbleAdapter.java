/*
 * Binds public chat-bubble items into list rows showing a name, description, validity in days and
 * preview image. A status code drives the action button's style and text, and the status is stored
 * as the button's tag. A tap reads that tag back and reports it to the registered listener, along
 * with the row position and prop id.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.PublicBubbleBean;

import java.util.List;

import app.util.ImageLoader2;

public class PublicBubbleAdapter extends BaseQuickAdapter<PublicBubbleBean, BaseViewHolder> {
    /**
     * This must be set through setListener before any action button is tapped, because the click
     * handler calls it directly.
     */
    private BubbleClickListener listener;


    public PublicBubbleAdapter(Context context, int layoutResId, List<PublicBubbleBean> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PublicBubbleBean bean) {
        ImageView ivPublicLogo = holder.getView(R.id.public_bubble_logo);
        // The shared field is reassigned on every bind, so applyStatusStyle on the next line
        // styles this row's button.
        loadButton = holder.getView(R.id.tv_bubble_load);
        TextView tvAddRecharge = holder.getView(R.id.tv_add_recharge);
        TextView tvOpenVip = holder.getView(R.id.tv_in_use);
        TextView tvInDate = holder.getView(R.id.tv_indate);
        tvAddRecharge.setText(bean.getDescr());
        TextView tvName = holder.getView(com.sobot.chat.R.id.tv_title);
        applyStatusStyle(bean.getStatus());
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the status that applyStatusStyle stored as the tag when the row was
                // bound.
                int status = (int) view.getTag();
                // The holder's position is read at tap time, so it reflects the row's current
                // place in the list.
                listener.onBubbleClick(status, holder.getAdapterPosition(), bean.getAdminPropId());
            }
        });
        // Only status 2 shows the in-use label.
        if (bean.getStatus() == 2) {
            tvOpenVip.setVisibility(View.VISIBLE);
        } else {
            tvOpenVip.setVisibility(View.GONE);
        }
        // Any positive status shows the deadline, and status 0 or below shows the duration. Both
        // get the day suffix appended.
        if (bean.getStatus() > 0) {
            tvInDate.setText(bean.getDeadline() + StringUtils.getString(R.string.recharge_item_day));
        } else {
            tvInDate.setText(bean.getDuration() + StringUtils.getString(R.string.recharge_item_day));
        }
        tvName.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//加粗
        // Together with FILL_AND_STROKE, a 0.7 stroke width thickens the glyphs slightly.
        tvName.getPaint().setStrokeWidth(0.7f);
        tvName.setText(bean.getName());
        ImageLoader2.loadImageNoCache(mContext,bean.getPreviewUrl(),ivPublicLogo);
    }
    /**
     * Status 1 gets the load background and a purple adorn label. Status 2 and every other value
     * get the unload background and grey text but different labels. Each branch stores the status
     * as the button's tag for the click handler.
     */
    private void applyStatusStyle(int status) {
        switch (status) {
            default:
                loadButton.setBackgroundResource(R.drawable.public_bubble_unload);
                loadButton.setText(R.string.medal_not_get);
                loadButton.setTextColor(Color.parseColor("#ACABAB"));
                loadButton.setTag(status);
                break;
            case 1:
                loadButton.setBackgroundResource(R.drawable.public_bubble_load);
                loadButton.setText(R.string.medal_adorn);
                loadButton.setTextColor(Color.parseColor("#C773FF"));
                loadButton.setTag(status);
                break;
            case 2:
                loadButton.setBackgroundResource(R.drawable.public_bubble_unload);
                loadButton.setText(R.string.layout_public_bubble_item_text_4);
                loadButton.setTextColor(Color.parseColor("#ACABAB"));
                loadButton.setTag(status);
                break;
        }
    }

    public interface BubbleClickListener {
        void onBubbleClick(int status, int position, int adminPropId);
    }

    /**
     * This holds the button of the row most recently bound in convert, and it is only valid within
     * that call.
     */
    private TextView loadButton;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    /**
     * Call this before the list can be tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setListener(BubbleClickListener listener) {
        this.listener = listener;
    }
}
