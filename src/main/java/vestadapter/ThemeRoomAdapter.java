/*
 * Flattens the theme list into rows of at most two rooms for a ListView. setThemes rebuilds the
 * rows, and each getView fills one RoomThemeItem card with that row.
 */
package vestadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.view.RoomThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme hall: the rooms of every theme in turn, two a row on RoomThemeItem cards (row type 0,
 * theme rooms).
 */
public class ThemeRoomAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Each row is a subList view of a theme's roomList, not a copy.
     */
    private final List<List<ShowRoomBean>> rows = new ArrayList<>();

    public ThemeRoomAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Positions restart at 0 for each theme. Five rooms give rows [0,1], [2,3], [4], and an odd
     * last room gets a row of its own. A null roomList adds no rows.
     */
    public void setThemes(List<ShowRoomThemeInfo> themes) {
        rows.clear();
        for (ShowRoomThemeInfo theme : themes) {
            List<ShowRoomBean> rooms = theme.roomList;
            if (rooms == null) {
                continue;
            }
            for (int i = 0; i < rooms.size(); i += 2) {
                rooms.get(i).setPosition(i);
                if (i + 1 < rooms.size()) {
                    rooms.get(i + 1).setPosition(i + 1);
                }
                rows.add(rooms.subList(i, Math.min(i + 2, rooms.size())));
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a RoomThemeItem; otherwise a new card is
        // built.
        RoomThemeItem item = convertView instanceof RoomThemeItem
                ? (RoomThemeItem) convertView : new RoomThemeItem(activity, null);
        item.setData(rows.get(position), false, 0);
        return item;
    }
}
