/*
 * A two-column grid of prop cards is built on a plain list, packing two PropShallBean entries into
 * each list row. setProps swaps in the data and refreshes the view. getCount turns the prop count
 * into a row count. getView maps row n to props 2n and 2n+1, hiding the second half when the count
 * is odd. Every clickable view of a card shares the one listener given at construction and carries
 * its bean as a tag, so that listener tells cards apart by reading the tag. The mode value chosen
 * at construction decides whether the use and cancel buttons appear at all.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import app.util.ImageLoader2;

import java.util.List;

public class PropCardAdapter extends BaseAdapter {

    private View.OnClickListener listener;
    private List<PropShallBean> props;
    /**
     * Only mode 1 shows the use and cancel-use buttons; any other value hides them on every card.
     */
    private int mode;
    private Activity activity;

    /**
     * The prop list starts null and the adapter reports zero rows until setProps is called.
     */
    public PropCardAdapter(Activity activity, int mode, View.OnClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * The list is held, not copied, and notifyDataSetChanged makes the list view ask again for the
     * count and the rows.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The result is the row count, which is the prop count divided by two and rounded up: 4
        // props give 2 rows, and 5 props give 3 rows, the last holding one card.
        if (props != null) {
            int size = props.size();
            if (size % 2 == 0) {
                return size / 2;
            } else {
                return size / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not a bean, because a row holds up to two props.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder holder;
        // Both halves' views are looked up once per inflated row and kept in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new PropViewHolder();
            convertView = View.inflate(activity.getApplicationContext(),
                    R.layout.card_show_ward_list_item, null);
            holder.row1 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
            holder.name1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
            holder.effective1 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
            holder.isUser1 = (TextView) convertView.findViewById(R.id.tv_isuser_motoring1);
            holder.use1 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use1);
            holder.cancelUse1 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser1);

            holder.row2 = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
            holder.name2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);
            holder.effective2 = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
            holder.isUser2 = (TextView) convertView.findViewById(R.id.tv_isuser_motoring2);
            holder.use2 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_use2);
            holder.cancelUse2 = (TextView) convertView
                    .findViewById(R.id.user_card_motoring_cancleuser2);
            convertView.setTag(holder);
        } else {
            holder = (PropViewHolder) convertView.getTag();
        }
        // Row n shows prop 2n on the left and 2n+1 on the right. With 5 props, row 2 gives index 4
        // here and index 5 for the right half, which is past the end, so that half is hidden.
        int position1 = position * 2;
        PropShallBean data1 = null;

        // props is read without a null check; this relies on getView being called only while
        // getCount is above zero, which needs a non-null list.
        if (position1 < props.size()) {
            holder.row1.setVisibility(View.VISIBLE);
            data1 = props.get(position1);
            // Status 1 turns the use button into a cancel-use button and shows the in-use marker.
            // Both branches set every field, because a recycled row may hold the other state.
            if (data1.getStatus() == 1) {
                holder.use1.setText(R.string.cancel_use);
                holder.use1.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.isUser1.setVisibility(View.VISIBLE);
            } else {
                holder.use1.setText(R.string.use_str);
                holder.use1.setBackgroundResource(R.drawable.user_card_motoring_use);
                holder.isUser1.setVisibility(View.GONE);
            }
            ImageLoader2.loadImage(data1.getPic_url(), holder.icon1);
            // Visibility depends on the anchor nickname, but the text shown is getName(), so a
            // prop with an empty anchor nickname shows no name at all.
            if (!TextUtils.isEmpty(data1.getAnchor_nickname())) {
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setText(data1.getName());
            } else {
                holder.name1.setVisibility(View.GONE);

            }
            // Remaining validity is shown only when above zero. The colour span covers characters
            // 4 up to 4 plus the digit count: remain 15 colours indices 4 to 6. The number is
            // therefore highlighted only where the formatted validity_retain string puts it at
            // index 4.
            if (data1.getRemain() > 0) {
                holder.effective1.setVisibility(View.VISIBLE);
                String validity = StringUtils.getString(R.string.validity_retain, data1.getRemain());
                Utils.setTextColorSpan(holder.effective1, "#ff4b45", validity, 4,
                        String.valueOf(data1.getRemain()).length() + 4);
            } else {
                holder.effective1.setVisibility(View.GONE);
            }
            // Icon, use and cancel all use the same listener and the same bean tag, so the
            // listener must tell the action apart by view id and the prop by tag. Tags are set
            // again on every bind, so a recycled row never reports an old prop.
            holder.icon1.setOnClickListener(listener);
            holder.icon1.setTag(data1);
            holder.use1.setOnClickListener(listener);
            holder.use1.setTag(data1);
            holder.cancelUse1.setOnClickListener(listener);
            holder.cancelUse1.setTag(data1);
            if (mode == 1) {
                holder.use1.setVisibility(View.VISIBLE);
                holder.cancelUse1.setVisibility(View.VISIBLE);
            } else {
                holder.cancelUse1.setVisibility(View.GONE);
                holder.use1.setVisibility(View.GONE);
            }
        } else {
            // GONE collapses the left half when its index is past the end. This happens only if a
            // row is asked for beyond getCount.
            holder.row1.setVisibility(View.GONE);
        }
        // The right half repeats the left half's logic on the next index. A change to one half's
        // binding has to be copied to the other.
        int position2 = position1 + 1;
        if (position2 < props.size()) {
            holder.row2.setVisibility(View.VISIBLE);
            PropShallBean data2 = props.get(position2);
            if (data2.getStatus() == 1) {
                holder.use2.setText(R.string.cancel_use);
                holder.use2.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.isUser2.setVisibility(View.VISIBLE);
            } else {
                holder.use2.setText(R.string.use_str);
                holder.use2.setBackgroundResource(R.drawable.user_card_motoring_use);
                holder.isUser2.setVisibility(View.GONE);
            }
            ImageLoader2.loadImage(data2.getPic_url(), holder.icon2);
            if (!TextUtils.isEmpty(data2.getAnchor_nickname())) {
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(data2.getName());
            } else {
                holder.name2.setVisibility(View.GONE);
            }
            if (data2.getRemain() > 0) {
                holder.effective2.setVisibility(View.VISIBLE);
                String validity = StringUtils.getString(R.string.validity_retain, data2.getRemain());
                Utils.setTextColorSpan(holder.effective2, "#ff4b45", validity, 4,
                        String.valueOf(data2.getRemain()).length() + 4);
            } else {
                holder.effective2.setVisibility(View.GONE);
            }
            holder.icon2.setOnClickListener(listener);
            holder.icon2.setTag(data2);
            holder.use2.setOnClickListener(listener);
            holder.use2.setTag(data2);
            holder.cancelUse2.setOnClickListener(listener);
            holder.cancelUse2.setTag(data2);
            if (mode == 1) {
                holder.use2.setVisibility(View.VISIBLE);
                holder.cancelUse2.setVisibility(View.VISIBLE);
            } else {
                holder.cancelUse2.setVisibility(View.GONE);
                holder.use2.setVisibility(View.GONE);
            }
        } else {
            holder.row2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * There are two sets of identical card views, the one ending in 1 for the left half and the
     * one ending in 2 for the right.
     */
    private class PropViewHolder {
        RelativeLayout row1;
        ImageView icon1;
        TextView name1;
        TextView effective1;
        public TextView isUser1;
        TextView use1;
        TextView cancelUse1;
        RelativeLayout row2;
        ImageView icon2;
        TextView name2;
        TextView effective2;
        public TextView isUser2;
        TextView use2;
        TextView cancelUse2;

    }
}
