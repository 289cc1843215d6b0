/*
 * Binds GloryInfo entries to rows that show an image and a title, reusing rows through a holder
 * stored in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GloryInfo;

import java.util.List;

import app.util.ImageLoader2;

/**
 * 明星闪耀
 */
public class StarsAdapter extends BaseAdapter {

    private Context context;
    private List<GloryInfo> gloryList;

    public StarsAdapter(Context context, List<GloryInfo> gloryList) {
        this.context = context;
        this.gloryList = gloryList;
    }

    /**
     * Replaces the list without notifying, so shown rows change only on a later
     * notifyDataSetChanged or redraw. The new list must be non-null, because getCount reads its
     * size.
     */
    public void setGloryList(List<GloryInfo> gloryList) {
        this.gloryList = gloryList;
    }

    @Override
    public int getCount() {
        return gloryList.size();
    }

    @Override
    public Object getItem(int position) {
        return gloryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarViewHolder holder;

        if (convertView == null) {
            holder = new StarViewHolder();
            // View.inflate with a null root does not apply layout params from the list.
            convertView = View.inflate(context, R.layout.avenue_of_stars_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_stars_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_stars_title);
            convertView.setTag(holder);
        } else {
            holder = (StarViewHolder) convertView.getTag();
        }
        // Image and title are set on every bind, so a recycled row never keeps an earlier entry.
        ImageLoader2.loadImage(gloryList.get(position).getImage(), holder.image);
        holder.title.setText(gloryList.get(position).getTitle());

        return convertView;
    }

    private class StarViewHolder {
        ImageView image;
        TextView title;
    }

}
