/*
 * Lays out a list of PropShallBean props two per row in the card_show_motoring_list_item layout,
 * sizing each half of the row from the screen width. The constructor fixes the cell sizes from
 * type, setData swaps the list and refreshes, and getCount derives the row count. getView fills
 * the left cell from index 2*position and the right cell from the next index, hiding a cell that
 * has no prop. Each visible cell shows an in-use marker, name, remaining validity and use/cancel
 * buttons; the buttons carry their prop as the tag and pass clicks to the listener supplied by the
 * caller.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;
import app.util2.LoginPrefs;

import java.util.List;

public class PropShallAdapter extends BaseAdapter {

    private Activity activity;
    private List<PropShallBean> props;
    private int screenWidth;
    private LoginPrefs manager;
    private View.OnClickListener clickListener;
    private int type;

    public PropShallAdapter(Activity activity, int type, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.type = type;
        manager = LoginPrefs.getInstance();
        // Display width in pixels, read once here; the cell sizes computed from it do not follow
        // later changes to the display.
        screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both cells get half the width minus 15 and the right cell a 10-pixel left margin, e.g.
        // on a 1080-pixel screen each cell is 525 wide and the pair plus margin spans 1060. Type 1
        // cells are 540 tall, while other types are 40 shorter at 500.
        if (type == 1) {
            leftParams.width = screenWidth / 2 - 15;
            leftParams.height = screenWidth / 2;
            rightParams.width = screenWidth / 2 - 15;
            rightParams.height = screenWidth / 2;
            rightParams.leftMargin = 10;
        } else {
            leftParams.width = screenWidth / 2 - 15;
            leftParams.height = screenWidth / 2 - 40;
            rightParams.width = screenWidth / 2 - 15;
            rightParams.height = screenWidth / 2 - 40;
            rightParams.leftMargin = 10;
        }
    }

    public void setData(List<PropShallBean> props) {
        // Stores the list by reference, not as a copy, and notifies the widget so getCount and
        // getView run again against it.
        this.props = props;
        notifyDataSetChanged();
    }

    // Two props per row
    @Override
    public int getCount() {
        // Rounds up so an odd number of props still gets a last row; e.g. 5 props give 5/2 + 1 = 3
        // rows, 4 props give 2, and a null list gives 0.
        int count = 0;
        if (props != null) {
            int memberSize = props.size();
            if (memberSize % 2 == 0) {
                count = memberSize / 2;
            } else {
                count = memberSize / 2 + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared holder and current-prop fields, overwritten on each getView call; after a full row is
     * bound, prop refers to the last prop bound in it.
     */
    private PropHolder holder;
    private PropShallBean prop;
    LinearLayout.LayoutParams leftParams;
    LinearLayout.LayoutParams rightParams;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Only new rows look up their views and apply the size params; recycled rows already carry
        // those params from when they were first inflated.
        if (convertView == null) {
            holder = new PropHolder();
            view = View.inflate(activity.getApplicationContext(), R.layout.card_show_motoring_list_item, null);
            holder.itemLeft = view.findViewById(R.id.rl_motoring1);
            holder.iconLeft = view.findViewById(R.id.iv_card_motoring_icon1);
            holder.inUseLeft = view.findViewById(R.id.tv_isuser_motoring1);
            holder.nameLeft = view.findViewById(R.id.rv_card_motoring_name1);
            holder.validityLeft = view.findViewById(R.id.rv_card_motoring_effective1);
            holder.useLeft = view.findViewById(R.id.user_card_motoring_use1);
            holder.cancelLeft = view.findViewById(R.id.user_card_motoring_cancleuser1);
            holder.itemRight = view.findViewById(R.id.rl_motoring2);
            holder.iconRight = view.findViewById(R.id.iv_card_motoring_icon2);
            holder.inUseRight = view.findViewById(R.id.tv_isuser_motoring2);
            holder.nameRight = view.findViewById(R.id.rv_card_motoring_name2);
            holder.validityRight = view.findViewById(R.id.rv_card_motoring_effective2);
            holder.useRight = view.findViewById(R.id.user_card_motoring_use2);
            holder.cancelRight = view.findViewById(R.id.user_card_motoring_cancleuser2);
            holder.itemLeft.setLayoutParams(leftParams);
            holder.itemRight.setLayoutParams(rightParams);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PropHolder) view.getTag();
        }
        // Row position maps to list indices 2*position and 2*position+1; e.g. row 2 shows props 4
        // and 5. getCount returns 0 for a null list, so this code runs only when props is set.
        int index = position * 2;
        if (index < props.size()) {
            holder.itemLeft.setVisibility(View.VISIBLE);
            prop = props.get(index);
            holder.inUseLeft.setVisibility(View.GONE);
            // Status 1 switches the button to the cancel-use text and background and shows the
            // in-use marker; any other status restores the plain use button and hides the marker,
            // so a recycled cell never keeps an earlier prop's state.
            if (prop.getStatus() == 1) {//使用中
                holder.useLeft.setText(R.string.cancel_use);
                holder.useLeft.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.inUseLeft.setVisibility(View.VISIBLE);
            } else {
                holder.inUseLeft.setVisibility(View.GONE);
                holder.useLeft.setText(R.string.use_str);
                holder.useLeft.setBackgroundResource(R.drawable.user_card_motoring_use);
            }
            ImageLoader2.loadImage(prop.getPic_url(), holder.iconLeft);
            if (!TextUtils.isEmpty(prop.getName())) {
                holder.nameLeft.setVisibility(View.VISIBLE);
                holder.nameLeft.setText(prop.getName());
            } else {
                holder.nameLeft.setVisibility(View.GONE);
            }
            // Validity appears only for a positive remain. Utils.setColorSpan receives the
            // formatted validity_retain text and colors from position 4 up to 4 plus the digit
            // count of remain; e.g. remain 15 has two digits, giving positions 4 to 6.
            if (prop.getRemain() > 0) {
                holder.validityLeft.setVisibility(View.VISIBLE);
                String validity = StringUtils.getString(R.string.validity_retain, prop.getRemain());
                Utils.setColorSpan(holder.validityLeft, "#ff4b45", validity, 4, String.valueOf(prop.getRemain()).length() + 4);
            } else {
                holder.validityLeft.setVisibility(View.GONE);
            }
            // The same listener serves every button and learns which prop was tapped from the
            // button's tag, so the tag is reset on every bind to replace a recycled cell's
            // previous prop.
            holder.useLeft.setOnClickListener(clickListener);
            holder.useLeft.setTag(prop);
            holder.cancelLeft.setOnClickListener(clickListener);
            holder.cancelLeft.setTag(prop);
            // Only type 1 shows the use and cancel buttons; for other types they stay wired but
            // are hidden.
            if (type == 1) {
                holder.useLeft.setVisibility(View.VISIBLE);
                holder.cancelLeft.setVisibility(View.VISIBLE);
            } else {
                holder.useLeft.setVisibility(View.GONE);
                holder.cancelLeft.setVisibility(View.GONE);
            }
        } else {
            holder.itemLeft.setVisibility(View.GONE);
        }
        // Moves to the right cell's index. With an odd number of props the last row's right index
        // is past the end, e.g. 5 props leave index 5 on row 2 empty, and that cell is hidden.
        index++;
        if (index < props.size()) {
            holder.itemRight.setVisibility(View.VISIBLE);
            // Same binding steps as the left cell, applied to the right cell's views.
            prop = props.get(index);
            holder.inUseRight.setVisibility(View.GONE);
            if (prop.getStatus() == 1) {//使用中
                holder.useRight.setText(R.string.cancel_use);
                holder.useRight.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
                holder.inUseRight.setVisibility(View.VISIBLE);
            } else {
                holder.inUseRight.setVisibility(View.GONE);
                holder.useRight.setText(R.string.use_str);
                holder.useRight.setBackgroundResource(R.drawable.user_card_motoring_use);
            }
            ImageLoader2.loadImage(prop.getPic_url(), holder.iconRight);
            if (!TextUtils.isEmpty(prop.getName())) {
                holder.nameRight.setVisibility(View.VISIBLE);
                holder.nameRight.setText(prop.getName());
            } else {
                holder.nameRight.setVisibility(View.GONE);
            }
            if (prop.getRemain() > 0) {
                holder.validityRight.setVisibility(View.VISIBLE);
                String validity = StringUtils.getString(R.string.validity_retain, prop.getRemain());
                Utils.setColorSpan(holder.validityRight, "#ff4b45", validity, 4, String.valueOf(prop.getRemain()).length() + 4);
            } else {
                holder.validityRight.setVisibility(View.GONE);
            }
            holder.useRight.setOnClickListener(clickListener);
            holder.useRight.setTag(prop);
            holder.cancelRight.setOnClickListener(clickListener);
            holder.cancelRight.setTag(prop);
            if (type == 1) {
                holder.useRight.setVisibility(View.VISIBLE);
                holder.cancelRight.setVisibility(View.VISIBLE);
            } else {
                holder.useRight.setVisibility(View.GONE);
                holder.cancelRight.setVisibility(View.GONE);
            }
        } else {
            holder.itemRight.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Cached child views for both cells of one row, stored as the row's tag when the row is
     * inflated.
     */
    private class PropHolder {
        RelativeLayout itemLeft;
        ImageView iconLeft;

        TextView inUseLeft;//使用中
        TextView nameLeft;
        TextView validityLeft;
        TextView useLeft;
        TextView cancelLeft;

        RelativeLayout itemRight;
        ImageView iconRight;

        TextView inUseRight;//使用中
        TextView nameRight;
        TextView validityRight;
        TextView useRight;
        TextView cancelRight;
    }

}
