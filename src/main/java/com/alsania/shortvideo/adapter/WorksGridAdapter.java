/*
 * Binds a grid of WorkRecyclerViewBean items of two types. Type 100 is an add tile that calls
 * onAddClick, and type 200 is a preview of the bean's work data. Every cell, the add tile
 * included, is sized by sizeItemView. A preview shows the thumbnail, a play icon for resourceType
 * 1, a top label for topStatus 1, an optional shortened topic name, and either a like count for
 * status 2 or a status label otherwise. Taps on status 0 previews do nothing; other taps report
 * the layout position minus one to the WorksActionListener given to the constructor.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class WorksGridAdapter extends BaseMultiItemQuickAdapter<WorkRecyclerViewBean, BaseViewHolder> {
    private Context context;
    private WorksActionListener listener;

    /**
     * Extra pixels subtracted from the row width in sizeItemView before it is split into cells.
     */
    private int spacingPx;
    /**
     * Set by the constructor; when false, every preview hides its topic name.
     */
    private boolean showTopic;

    public WorksGridAdapter(Context context, ArrayList<WorkRecyclerViewBean> data, WorksActionListener listener, boolean showTopic) {
        super(data);
        this.context = context;
        this.listener = listener;

        // Maps each item type to its layout. getItemType on a bean chooses between them, and
        // convert compares against the same value 100.
        addItemType(100, R.layout.work_data_add_layout);
        addItemType(200, R.layout.work_data_preview_layout);
        this.showTopic = showTopic;
    }

    private void sizeItemView(View convertView, int totalColumn) {
        // Subtracts 15dp margins on both sides, 6dp per column gap and spacingPx, then divides by
        // a fixed 3. The height is 1.5 times the width. With 1080 from Utils.getScreenWidth() at density 3 and
        // spacingPx 0: w = 318, h = 477.
        int wAll = Utils.getScreenWidth() - DensityUtils.dp2px(15f) * 2 - DensityUtils.dp2px(6f) * (totalColumn - 1) - spacingPx;
        int w = wAll / 3;
        int h = w * 9 / 6;
        convertView.getLayoutParams().height = h;
        convertView.getLayoutParams().width = w;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkRecyclerViewBean item) {
        // Called before the type check, so the add tile gets the same width and height as a
        // preview.
        sizeItemView(helper.itemView, 3);
        if (item.getItemType() == 100) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 0 previews ignore taps. The reported index is one less than the
                    // layout position, so a tap at position 3 reports 2.
                    if (item.getWorkData().getStatus() != 0) {
                        listener.onItemClick(helper.getLayoutPosition() - 1);
                    }
                }
            });

            ImageView ivThumb = helper.getView(R.id.work_data_preview_thumb);
            ImageLoader2.loadImage(context, item.getWorkData().getThumbUrl(), ivThumb);
            // resourceType 1 shows the play icon; any other value hides it.
            if (item.getWorkData().getResourceType() == 1) {
                helper.getView(R.id.work_data_preview_play).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.work_data_preview_play).setVisibility(View.GONE);
            }
            TextView tvTopping = helper.getView(R.id.tv_topping);
            // Only topStatus 1 shows the top label, and other values hide it so a recycled cell is
            // reset.
            if (item.getWorkData().getTopStatus() == 1) {
                tvTopping.setVisibility(View.VISIBLE);
            } else {
                tvTopping.setVisibility(View.GONE);
            }
            //话题
            TextView tvTopic = helper.getView(R.id.tv_topic);
            String topicName = item.getWorkData().getTopicName();
            // Shown only when showTopic is set and the name is non-empty (null counts as empty),
            // cut to 4 by NumberFormatter.truncate.
            if (!TextUtils.isEmpty(topicName) && showTopic) {
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText(NumberFormatter.truncate(topicName, 4));
            } else {
                tvTopic.setVisibility(View.GONE);
            }

            // Status 2 shows the like area and hides the status label; all other statuses do the
            // reverse.
            if (item.getWorkData().getStatus() == 2) {
                helper.getView(R.id.work_data_preview_check_status).setVisibility(View.GONE);
                helper.getView(R.id.work_data_preview_like_ll).setVisibility(View.VISIBLE);
                // hasPraised 0 picks the default like icon; any other value picks the liked icon.
                if (item.getWorkData().getHasPraised() == 0) {
                    helper.getView(R.id.work_data_preview_like).setBackgroundResource(R.drawable.work_data_preview_like_default);
                } else {
                    helper.getView(R.id.work_data_preview_like).setBackgroundResource(R.drawable.work_data_preview_like_liked);
                }
                TextView tvLiked = helper.getView(R.id.work_data_preview_liked_num);
                tvLiked.setText(NumberFormatter.formatCount(item.getWorkData().getPraiseCount(), "0"));
            } else {
                helper.getView(R.id.work_data_preview_check_status).setVisibility(View.VISIBLE);
                helper.getView(R.id.work_data_preview_like_ll).setVisibility(View.GONE);
                String status = "";
                // Labels for statuses 0, 1 and 3; any other value that is not 2 shows an empty
                // label.
                switch (item.getWorkData().getStatus()) {
                    case 0:
                        status = context.getString(R.string.works_upload_processing);
                        break;
                    case 1:
                        status = context.getString(R.string.works_upload_in_review);
                        break;
                    case 3:
                        status = context.getString(R.string.works_upload_review_failed);
                        break;
                }
                TextView tvStatus = helper.getView(R.id.work_data_preview_check_status);
                tvStatus.setText(status);
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Extends View.OnClickListener, so an implementation must also supply onClick(View) along with
     * onItemClick and onAddClick.
     */
    public interface WorksActionListener extends View.OnClickListener {
        void onItemClick(int position);

        void onAddClick();
    }
}
