/*
 * A list of anchors, each shown as a round avatar and a name, with the selected entry drawn on a
 * white background. setAnchors swaps in the data and refreshes the view, getCount reports zero
 * until then, and getView rebuilds each recycled row from the anchor's state.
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
import com.hilive.live.R;
import com.alsania.domain.WarpAnchorInfo;
import app.util.ImageLoader2;

import java.util.List;

/**
 * 主播列表
 */
public class WarpAnchorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WarpAnchorInfo> anchors;

    public WarpAnchorAdapter(Context mContext) {
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Keeps the caller's list rather than a copy, and notifyDataSetChanged redraws the rows.
     */
    public void setAnchors(List<WarpAnchorInfo> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (anchors != null) {
            return anchors.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Throws if called before setAnchors. A list view does not ask for items while getCount is
        // zero.
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarpViewHolder holder;
        if (convertView == null) {
            holder = new WarpViewHolder();
            convertView = inflater.inflate(R.layout.card_warp_anchor_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.card_warp_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.card_warp_name);

            convertView.setTag(holder);
        } else {
            holder = (WarpViewHolder) convertView.getTag();
        }
        WarpAnchorInfo info = anchors.get(position);
        // Selected rows get solid white 0xffffffff and others have their background cleared. Both
        // branches are needed because a recycled row may still hold the white from a selected
        // anchor.
        if(info.isSelect()){
            convertView.setBackgroundColor(0xffffffff);
        }else {
            convertView.setBackgroundDrawable(null);
        }
        // The avatar is loaded through the circle loader, so it shows cropped to a circle.
        ImageLoader2.loadCircleImage(info.getAnchorAvatar(), holder.avatar);

        holder.name.setText(info.getAnchorName());
        return convertView;
    }

    class WarpViewHolder {
        ImageView avatar;
        TextView name;
    }

}
