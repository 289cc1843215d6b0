/*
 * Binds TeamGroupBean rows into team_group_item, setting the avatar and name and tagging both the
 * row and its join button with the bean. Two listeners, passed in at construction, are shared by
 * every row and read the group back from the tapped view's tag. A tap on the join button therefore
 * reaches a different handler from a tap on the rest of the row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.TeamGroupBean;

import java.util.ArrayList;
import java.util.List;

import app.util.ImageLoader2;

/**
 * Army groups one a row, avatar and name, with a join button. The row and its button carry the
 * group as their tag to the row and join listeners.
 */
public class TeamGroupAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener joinListener;
    private final View.OnClickListener rowListener;
    /**
     * setData may set null; getCount then reports zero rows.
     */
    private List<TeamGroupBean> groups = new ArrayList<>();

    public TeamGroupAdapter(Context context, View.OnClickListener joinListener, View.OnClickListener rowListener) {
        this.context = context;
        this.joinListener = joinListener;
        this.rowListener = rowListener;
    }

    /**
     * Replaces the whole list and redraws; the adapter keeps the caller's list itself rather than
     * a copy.
     */
    public void setData(List<TeamGroupBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public TeamGroupBean getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.team_group_item, parent, false);
        }
        TeamGroupBean group = getItem(position);
        ImageLoader2.loadImage(group.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_item_avatar));
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(group.getName());
        View join = convertView.findViewById(R.id.tv_team_group_join);
        // Tags are set on each bind, since a recycled row and its button would otherwise still
        // carry the previous group.
        join.setTag(group);
        join.setOnClickListener(joinListener);
        convertView.setTag(group);
        convertView.setOnClickListener(rowListener);
        return convertView;
    }
}
