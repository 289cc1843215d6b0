/*
 * Binds WorkInfo items to grid cards sized by sizeItemView, each with a thumbnail, a numbered
 * selection tag, and either a like count or a status label. The adapter does not keep the
 * selection order itself: the tag shows item.getCardIndex(), and a tap on the tag only reports the
 * layout position through onSelectClick. A tap elsewhere on the card reports it through
 * onItemClick. Both go to the CardClickListener passed to the constructor. convert never changes
 * cardIndex, so a new number appears only after the data is updated and the row rebound.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class WorkCardGridAdapter extends BaseQuickAdapter<WorkInfo, BaseViewHolder> {

    private Context context;
    /**
     * Receives both kinds of card tap; given in the constructor, and this class has no setter for
     * it.
     */
    private CardClickListener listener;

    public WorkCardGridAdapter(Context context, int layoutResId, ArrayList<WorkInfo> data, CardClickListener listener) {
        super(layoutResId, data);
        this.context = context;
        this.listener = listener;
    }

    private void onCardClick(BaseViewHolder helper, View view) {
        // getLayoutPosition is read when the tap happens, so the reported position reflects the
        // row's current place.
        listener.onSelectClick(helper.getLayoutPosition());
    }

    private void sizeItemView(View convertView, int totalColumn) {
        // Subtracts 15dp on each side and 6dp per gap between columns, then divides by a fixed 3
        // and makes the height 1.5 times the width. With 1080 from Utils.getScreenWidth() at density 3: 1080 -
        // 90 - 36 = 954, w = 318, h = 477.
        int wAll = Utils.getScreenWidth() - DensityUtils.dp2px(15f) * 2 - DensityUtils.dp2px(6f) * (totalColumn - 1);
        int w = wAll / 3;
        int h = w * 9 / 6;
        convertView.getLayoutParams().height = h;
        convertView.getLayoutParams().width = w;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkInfo item) {
        // Resized on every bind with three columns, so a recycled view always gets the same card
        // size.
        sizeItemView(helper.itemView, 3);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(helper.getLayoutPosition());
            }
        });

        ImageView ivThumb = helper.getView(R.id.work_data_preview_thumb);
        ImageLoader2.loadImage(context, item.getThumbUrl(), ivThumb);
        TextView tvSelect = helper.itemView.findViewById(R.id.work_card_item_select_tag);
        // A positive cardIndex is drawn as its number on the selected background, so 2 shows "2".
        // Zero or negative clears the text and uses the unselected background.
        if (item.getCardIndex() > 0) {
            tvSelect.setBackgroundResource(R.drawable.work_card_item_select);
            tvSelect.setText(item.getCardIndex() + "");
        } else {
            tvSelect.setBackgroundResource(R.drawable.work_card_item_unselect);
            tvSelect.setText("");
        }
        tvSelect.setOnClickListener(v -> onCardClick(helper, v));

        // Status 2 shows the like area; every other status hides it and shows a text label
        // instead.
        if (item.getStatus() == 2) {
            helper.getView(R.id.work_data_preview_check_status).setVisibility(View.GONE);
            helper.getView(R.id.work_data_preview_like_ll).setVisibility(View.VISIBLE);
            // hasPraised 0 picks the default like icon; any other value picks the liked icon.
            if (item.getHasPraised() == 0) {
                helper.getView(R.id.work_data_preview_like).setBackgroundResource(R.drawable.work_data_preview_like_default);
            } else {
                helper.getView(R.id.work_data_preview_like).setBackgroundResource(R.drawable.work_data_preview_like_liked);
            }
            TextView tvLiked = helper.getView(R.id.work_data_preview_liked_num);
            tvLiked.setText(NumberFormatter.formatCount(item.getPraiseCount(), "0"));
        } else {
            helper.getView(R.id.work_data_preview_check_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.work_data_preview_like_ll).setVisibility(View.GONE);
            String status = "";
            // Statuses 0 and 1 get labels here; any other value leaves the label empty.
            switch (item.getStatus()) {
                case 0:
                    status = context.getString(R.string.work_data_preview_check_waiting_check);
                    break;
                case 1:
                    status = context.getString(R.string.work_data_preview_check_failed);
                    break;
                case 2:
                    status = context.getString(R.string.work_data_preview_coding);
                    break;
            }
            TextView tvStatus = helper.getView(R.id.work_data_preview_check_status);
            tvStatus.setText(status);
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
     * Extends View.OnClickListener, so an implementation must also provide onClick(View) besides
     * the two position callbacks.
     */
    public interface CardClickListener extends View.OnClickListener {
        void onItemClick(int position);

        void onSelectClick(int position);
    }

}
