/*
 * Fills a three-column grid of tag cells from a list of BoardTagPerson items. setTags stores the
 * list and caches its size, which getCount reports, so the grid only sees a new or resized list
 * after setTags is called again. getView inflates a cell once and keeps its child views in a
 * BoardTagViewHolder stored as the view's tag. On every bind it resets the dividers and the
 * selected or unselected colours and icon, so a recycled cell carries nothing over from its
 * previous item.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.BoardTagPerson;

import java.util.ArrayList;

import app.util.ImageLoader2;
import app.util2.AppConfig;

public class BoardTagAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Snapshot of tags.size() taken in setTags. It stays 0 until setTags runs, so the grid is
     * empty and never asks getItem or getView for a row before a list exists.
     */
    private int count = 0;
    private ArrayList<BoardTagPerson> tags;

    public BoardTagAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * The list must be non-null because its size is read here. The adapter keeps this same list
     * object, and later changes to its length are not reflected until setTags is called again.
     */
    public void setTags(ArrayList<BoardTagPerson> tags) {
        this.tags = tags;
        count = tags.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoardTagViewHolder holder;
        if (convertView == null) {
            holder = new BoardTagViewHolder();
            convertView = inflater.inflate(
                    R.layout.home_tag_gridview_item, parent, false);
            holder.container = convertView.findViewById(R.id.home_tag_gridview_id);
            holder.chestIcon = convertView.findViewById(R.id.iv_chest_item);
            holder.label = convertView.findViewById(R.id.tv_chest_item);
            holder.arrowLeft = convertView.findViewById(R.id.home_tag_arrow_left);
            holder.arrowRight = convertView.findViewById(R.id.home_tag_arrow_right);
            holder.arrowBottom = convertView.findViewById(R.id.home_tag_arrow_bottom);
            holder.defaultImage = convertView.findViewById(R.id.grid_item_default_img);
            convertView.setTag(holder);
        } else {
            holder = (BoardTagViewHolder) convertView.getTag();
        }
        BoardTagPerson info = tags.get(position);
        // A null or empty tag name shows the default placeholder image in place of the label.
        if (TextUtils.isEmpty(info.getTag_name())) {
            holder.defaultImage.setVisibility(View.VISIBLE);
        } else {
            holder.defaultImage.setVisibility(View.GONE);
        }
        // All three dividers are hidden first so that a recycled cell does not keep the dividers
        // of another column. The left divider is never made visible again.
        holder.arrowLeft.setVisibility(View.GONE);
        holder.arrowRight.setVisibility(View.GONE);
        holder.arrowBottom.setVisibility(View.GONE);
        // three columns: the last column has no right-hand divider
        switch (position % 3) {
            // For example, position 4 gives 4 % 3 = 1, a middle column, so both right and bottom
            // dividers show. Position 5 gives 2, so only the bottom divider shows.
            case 0:
            case 1:
                holder.arrowRight.setVisibility(View.VISIBLE);
                holder.arrowBottom.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.arrowBottom.setVisibility(View.VISIBLE);
                break;
        }
        // A value of 1 gets the theme-colour background, the selected icon and white text. Any
        // other value gets the light grey background, the unselected icon and dark grey text.
        if (info.getSelect_statc() == 1) {
            holder.container.setBackgroundColor(AppConfig.themeColor);
            ImageLoader2.loadImage(info.getSelect_pic(),
                    holder.chestIcon);
            holder.label.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#f2f2f2"));
            ImageLoader2.loadImage(info.getDisselect_pic(),
                    holder.chestIcon);
            holder.label.setTextColor(Color.parseColor("#616161"));
        }
        holder.label.setText(info.getTag_name());
        return convertView;
    }

    /**
     * Holds the cell's child views so findViewById runs only when a cell is first inflated.
     */
    class BoardTagViewHolder {
        RelativeLayout container;
        ImageView chestIcon;
        TextView label;
        View arrowLeft;
        View arrowRight;
        View arrowBottom;
        public View defaultImage;
    }
}
