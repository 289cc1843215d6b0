/*
 * Feeds a ListView with ShowRoomInfo rows in the avatar_name_item layout, with the rank hidden.
 * Clicks are handled outside: each bound row carries its room as its tag, plus the listener given
 * to setClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;

import java.util.ArrayList;

/**
 * Rooms one a row: the anchor's avatar and name, and the room's member count when asked for. A
 * tapped row hands its ShowRoomInfo, as the view's tag, to the click listener.
 */
public class RecommendAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ShowRoomInfo> rooms;
    private final boolean showMembers;
    /**
     * setClickListener does not redraw, so a listener set after rows are shown reaches them only
     * when they are bound again.
     */
    private View.OnClickListener clickListener;

    public RecommendAdapter(Context context, ArrayList<ShowRoomInfo> rooms, boolean showMembers) {
        this.context = context;
        this.rooms = rooms;
        this.showMembers = showMembers;
    }

    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null room list gives no rows.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public ShowRoomInfo getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_name_item, parent, false);
            // The rank is hidden only once, at inflation. Recycled rows were inflated here, so
            // their rank stays hidden.
            convertView.findViewById(R.id.tv_item_rank).setVisibility(View.GONE);
        }
        ShowRoomInfo room = getItem(position);
        ImageLoader2.loadImage(room.avatar, (ImageView) convertView.findViewById(R.id.iv_item_avatar));
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(room.nickname);
        TextView members = (TextView) convertView.findViewById(R.id.tv_item_value);
        // With showMembers false the count view is gone, though its text is still set.
        members.setVisibility(showMembers ? View.VISIBLE : View.GONE);
        members.setText(room.member_num);
        // The tag is reset on every bind, so a recycled row hands the listener the room it now
        // shows, not the one it first showed.
        convertView.setTag(room);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }
}
