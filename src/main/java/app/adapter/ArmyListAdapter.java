/*
 * Feeds a ListView with army board rows from a list of ArmyListBean. It inflates the shared
 * avatar_name_item row and fills its place, avatar, name and value views on each bind. setData
 * swaps the list and redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ArmyListBean;

import java.util.List;

import app.util.ImageLoader2;

/**
 * One army board one a row: place, avatar, name and board value. Every segment (guards, anchors'
 * week, armies' week, armies' total) shows its rows alike.
 */
public class ArmyListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null. getCount then reports zero rows, so getItem is never asked for a row.
     */
    private List<ArmyListBean> items;

    public ArmyListAdapter(Context context, List<ArmyListBean> items, int segment) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<ArmyListBean> items, int segment) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ArmyListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are. No holder is kept, so the four views are
            // looked up again on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
        }
        ArmyListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_rank)).setText(String.valueOf(position + 1));
        ImageLoader2.loadImage(item.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_item_avatar));
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_item_value)).setText(String.valueOf(item.getValue()));
        return convertView;
    }
}
