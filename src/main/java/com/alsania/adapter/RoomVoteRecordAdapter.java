/*
 * Renders ended vote records. Each row has a title, up to three option rows with counts and the
 * viewer's own votes, and the closing time. convert hides all option rows and then shows one per
 * item, filled through bindItemRow.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.VoteBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.util2.NumberFormatter;

public class RoomVoteRecordAdapter extends BaseQuickAdapter<VoteBean, BaseViewHolder> {
    public RoomVoteRecordAdapter(Context context, int layoutResId, List<VoteBean> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VoteBean item) {
        LinearLayout llRecordOne = holder.getView(R.id.ll_record_one);
        LinearLayout llRecordTwo = holder.getView(R.id.ll_record_two);
        LinearLayout llRecordThree = holder.getView(R.id.ll_record_three);
        TextView tvTitle = holder.getView(com.sobot.chat.R.id.tv_title);
        TextView tvOneContent = holder.getView(R.id.tv_voting_content_one);
        TextView tvTwoContent = holder.getView(R.id.tv_voting_content_two);
        TextView tvThreeContent = holder.getView(R.id.tv_voting_content_three);
        TextView tvOneClick = holder.getView(R.id.tv_voting_click_one);
        TextView tvTwoClick = holder.getView(R.id.tv_voting_click_two);
        TextView tvThreeClick = holder.getView(R.id.tv_voting_click_three);
        TextView tvOneNum = holder.getView(R.id.tv_voting_num_one);
        TextView tvTwoNum = holder.getView(R.id.tv_voting_num_two);
        TextView tvThreeNum = holder.getView(R.id.tv_voting_num_three);
        // All three rows are hidden first, so a vote with fewer than three items does not show
        // rows left over from a recycled holder.
        llRecordOne.setVisibility(View.GONE);
        llRecordTwo.setVisibility(View.GONE);
        llRecordThree.setVisibility(View.GONE);
        tvTitle.setText(item.getTitle());
        // Only indices 0 to 2 have a row, so items beyond the third are skipped.
        for (int i = 0; i < item.getItems().size(); i++) {
            VoteBean.ItemsDTO itemsDTO = item.getItems().get(i);
            if (i == 0) {
                bindItemRow(itemsDTO, tvOneContent, tvOneNum, tvOneClick);
                llRecordOne.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                bindItemRow(itemsDTO, tvTwoContent, tvTwoNum, tvTwoClick);
                llRecordTwo.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                bindItemRow(itemsDTO, tvThreeContent, tvThreeNum, tvThreeClick);
                llRecordThree.setVisibility(View.VISIBLE);
            }
        }
        TextView tvCloseTime = holder.getView(R.id.tv_close_time);
        // The end time is multiplied by 1000 because Date takes milliseconds.
        Date date = new Date(item.getEndDateline() * 1000);
        // The one-argument constructor formats in the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tvCloseTime.setText(simpleDateFormat.format(date) + " " + mContext.getString(R.string.ended));
    }

    /**
     * Fills one option row. The option text goes through NumberFormatter.format with 4, and the
     * total count is shown as a string. When the viewer's own count is positive, the total turns
     * purple and an "already voted" line shows that count. Otherwise the total is dark grey and
     * the line is hidden.
     */
    public void bindItemRow(VoteBean.ItemsDTO itemsDTO, TextView tvContent, TextView tvNum, TextView tvClick) {
        tvContent.setText(NumberFormatter.format(itemsDTO.getText(), 4));
        tvNum.setText(itemsDTO.getNum() + "");
        tvNum.setTextColor(Color.parseColor(itemsDTO.getOwnNum() > 0 ? "#D952FD" : "#333333"));
        tvClick.setText(StringUtils.getString(R.string.already_voted, itemsDTO.getOwnNum()));
        tvClick.setVisibility(itemsDTO.getOwnNum() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }
}
