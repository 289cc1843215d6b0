/*
 * Binds MyVideoBean items to grid cells with a thumbnail 165dp wide, a status label for the values
 * 0 to 3, and controls that depend on selectStatus. A selectStatus of 0 is the plain mode: a
 * status 2 item shows the ivWellChose badge instead of its label, and a tap calls onItemClick. The
 * values 1 and 2 are the unselected and selected states of a selection mode, shown by the check
 * drawable. A tap flips the state, writes it back into the item, and calls onItemSelect or
 * onItemUnselect. Items with status 0 get no tap handler.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.DensityUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.MyVideoBean;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class MyVideoAdapter extends BaseQuickAdapter<MyVideoBean, BaseViewHolder> {
    /**
     * Set through setSelectListener and called from the tap handler that convert attaches to
     * rlCheck.
     */
    private VideoSelectListener listener;

    public MyVideoAdapter(Context context, int layoutResId, List<MyVideoBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyVideoBean item) {
        ImageView ivThumb = helper.getView(R.id.iv_img);

        RelativeLayout rlCheck = helper.getView(R.id.rl_my_video);
        ImageView ivCheck = helper.getView(R.id.iv_check);
        ImageView ivWellChose = helper.getView(R.id.iv_well_chose);
        ImageView ivFail = helper.getView(R.id.iv_fail);
        // Reset first because a recycled cell may still show the failure icon; only status 3 with
        // selectStatus 0 leaves it visible after the branches below.
        ivFail.setVisibility(View.GONE);
        TextView tvCheckStatus = helper.getView(R.id.iv_check_status);

        // The view's default tag holds the last Glide target. Clearing it cancels a load for the
        // previous item and blanks the image before the new request starts.
        Object oldTarget = ivThumb.getTag();
        if (oldTarget instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) oldTarget);
            ivThumb.setImageDrawable(null);
        }
        ivThumb.setTag(Glide.with(mContext).asBitmap().load(item.thumbUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivThumb.getLayoutParams();
                params.width = DensityUtils.dp2px(165f);
                // At density 3, 165dp is 495px, so a 720x1280 bitmap gives 495 * 1280 / 720 =
                // 880px tall.
                params.height = DensityUtils.dp2px(165f) * height / width;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ivThumb.setLayoutParams(params);
                ivThumb.setImageBitmap(resource);
            }
        }));
        ivFail.setVisibility(View.GONE);
        // Labels for statuses 0 to 3; any other status sets no label.
        if (item.status == 0) {
            tvCheckStatus.setText(R.string.works_upload_processing);
        } else if (item.status == 1) {
            tvCheckStatus.setText(R.string.works_upload_in_review);
        } else if (item.status == 2) {
            tvCheckStatus.setText(R.string.selected_winnow);
        } else if (item.status == 3) {
            tvCheckStatus.setText(R.string.works_upload_review_failed);
            ivFail.setVisibility(View.VISIBLE);
        }

        // Plain mode has no check box. A status 2 item swaps its label for the ivWellChose badge,
        // and every other status shows the label.
        if (item.selectStatus == 0) {
            if (item.status == 2) {
                ivWellChose.setVisibility(View.VISIBLE);
                tvCheckStatus.setVisibility(View.GONE);
            } else {
                ivWellChose.setVisibility(View.GONE);
                tvCheckStatus.setVisibility(View.VISIBLE);
            }
            ivCheck.setVisibility(View.GONE);

        } else if (item.selectStatus == 1) {
            // In selection mode a status 0 item cannot be checked, so it shows no check box; other
            // items show the unselected drawable for 1 and the selected one for 2.
            if (item.status == 0) {
                ivWellChose.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
            } else {
                ivWellChose.setVisibility(View.GONE);
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setBackgroundResource(R.drawable.my_video_single_unselect_btn);
            }
            tvCheckStatus.setVisibility(View.VISIBLE);
            ivFail.setVisibility(View.GONE);
        } else if (item.selectStatus == 2) {
            if (item.status == 0) {
                ivWellChose.setVisibility(View.GONE);
                ivCheck.setVisibility(View.GONE);
            } else {
                ivWellChose.setVisibility(View.GONE);
                ivCheck.setVisibility(View.VISIBLE);
                ivCheck.setBackgroundResource(R.drawable.my_video_single_select_btn);
            }
            tvCheckStatus.setVisibility(View.VISIBLE);
            ivFail.setVisibility(View.GONE);
        }

        // The handler reads the id back from the clicked view, and its (int) cast expects the tag
        // to hold an Integer.
        ivCheck.setTag(item.id);
        rlCheck.setTag(item.id);
        // Only items with a nonzero status respond to taps.
        if (item.status != 0) {
            rlCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = (int) view.getTag();
                    // Read when the tap happens, not at bind time, so repeated taps keep toggling
                    // between 1 and 2 without a rebind.
                    int selectStatus = item.selectStatus;
                    if (selectStatus == 0) {
                        listener.onItemClick(id, item.status);
                    } else if (selectStatus == 1) {
                        // The drawable is swapped directly on the view and the new state is
                        // written into the item, so a later rebind draws the same state. For
                        // example, a tap on a selectStatus 1 item shows the selected drawable,
                        // calls onItemSelect, and leaves selectStatus at 2.
                        ivCheck.setBackgroundResource(R.drawable.my_video_single_select_btn);
                        listener.onItemSelect(id);
                        item.selectStatus = 2;
                    } else {
                        ivCheck.setBackgroundResource(R.drawable.my_video_single_unselect_btn);
                        listener.onItemUnselect(id);
                        item.selectStatus = 1;
                    }
                }
            });
        } else {
            // A recycled view may still hold the listener of a previous item
            rlCheck.setOnClickListener(null);
        }
    }

    public void setSelectListener(VideoSelectListener selectListener) {
        this.listener = selectListener;
    }

    /**
     * onItemSelect and onItemUnselect report selection changes by id; onItemClick reports
     * plain-mode taps together with the item's status.
     */
    public interface VideoSelectListener {
        void onItemSelect(int videoId);

        void onItemUnselect(int videoId);

        void onItemClick(int videoId, int status);
    }

    /**
     * Only delegates to the base class; binding happens in convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
