/*
 * Lists areas as rows of a grouped card, marking the selected one with a tick and the home area
 * with a suffix. The TextView passed in links clicks to drawing: a tap writes "(name)" into it,
 * hands the area's id and name to SiftActivity, and calls notifyDataSetChanged. On that redraw
 * each row shows its tick only if its bracketed name equals the TextView's text.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.AreaInfo;
import com.alsania.ui.AreaHolder;
import com.alsania.ui.SiftActivity;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    /**
     * Areas to show; may be null, in which case getCount reports zero rows.
     */
    private List<AreaInfo> areas;
    /**
     * Label shared with the activity; its text, in the form "(name)", decides which row shows the
     * tick.
     */
    private TextView tvSelect;
    private SiftActivity activity;

    public AreaAdapter(List<AreaInfo> areas, TextView tv_select,
                       SiftActivity activity) {
        this.areas = areas;
        this.tvSelect = tv_select;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.home_sift_list_item,
                    null);
            holder = new AreaViewHolder();
            holder.cityName = (TextView) convertView
                    .findViewById(R.id.tv_city);
            holder.selectTag = (ImageView) convertView
                    .findViewById(R.id.iv_location_select_tag);
            holder.separatorLine = (ImageView) convertView
                    .findViewById(R.id.iv_separator_line);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        AreaInfo areaInfo = areas.get(position);
        // Example with three areas: position 0 gets the top background and a separator, 1 the
        // middle background and a separator, 2 the bottom background with no separator; a single
        // area gets the plain background and no separator.
        if (this.areas.size() == 1) {
            holder.separatorLine.setVisibility(View.INVISIBLE);
            convertView.setBackgroundResource(R.drawable.setting_list_item_bg);
        } else if (this.areas.size() >= 2) {
            if (position == 0) {
                holder.separatorLine.setVisibility(View.VISIBLE);
                convertView
                        .setBackgroundResource(R.drawable.setting_list_item_top_bg);
            } else if (position == (this.areas.size() - 1)) {
                holder.separatorLine.setVisibility(View.INVISIBLE);
                convertView
                        .setBackgroundResource(R.drawable.setting_list_item_bottom_bg);
            } else {
                holder.separatorLine.setVisibility(View.VISIBLE);
                convertView
                        .setBackgroundResource(R.drawable.setting_list_item_middle_bg);
            }
        }
        // The row whose id matches the id held by AreaHolder gets the home-area string appended to
        // its name.
        if (areaInfo.getArea_id() == AreaHolder.getAreaId())
            holder.cityName.setText(areaInfo.getArea_name() + activity.getString(R.string.browse_area_home));
        else
            holder.cityName.setText(areaInfo.getArea_name());
        // A new listener is attached on every bind so the click refers to the position this view
        // now shows, not the one it held before recycling.
        convertView.setOnClickListener(new AreaClickListener(position));
        // The tick shows only when the label equals this area's name in parentheses, the same
        // format the click listener writes.
        if (tvSelect.getText() == null) {
            holder.selectTag.setVisibility(View.INVISIBLE);
        } else if (tvSelect.getText().equals("(" + areaInfo.getArea_name() + ")")) {
            holder.selectTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectTag.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    private static class AreaViewHolder {
        TextView cityName;
        ImageView separatorLine;
        ImageView selectTag;
    }

    private class AreaClickListener implements View.OnClickListener {
        private int position;

        public AreaClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The label is updated before notifyDataSetChanged so the redraw compares every row
            // against the new selection.
            tvSelect.setText("("
                    + areas.get(position).getArea_name() + ")");
            activity.setAreaId(areas.get(position).getArea_id());
            activity.setAreaName(areas.get(position).getArea_name());
            notifyDataSetChanged();
        }
    }

}
