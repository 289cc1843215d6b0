/*
 * Feeds a list of ShowRoomInfo rooms to RoomThemeOtherItem rows, two rooms per row, passing the
 * fixed themeType to each row. setRooms stores the list and precomputes the row count that
 * getCount returns. getView slices out the current row's rooms with getRowRooms and hands them to
 * the row view to draw.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.view.RoomThemeOtherItem;

import java.util.ArrayList;

public class RoomThemeAdapter extends BaseAdapter {

    private int count = 0;
    private Activity activity;
    private ArrayList<ShowRoomInfo> rooms;
    private int themeType;

    public RoomThemeAdapter(Activity activity, int themeType) {
        this.activity = activity;
        this.themeType = themeType;
    }

    // Rooms shown in the given row, at most two
    private ArrayList<ShowRoomInfo> getRowRooms(int row, ArrayList<ShowRoomInfo> rooms) {
        // Collects the indices 2*row and 2*row+1 that exist in the list; e.g. with 3 rooms, row 1
        // gets only room 2.
        ArrayList<ShowRoomInfo> rowRooms = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            int index = row * 2 + i;
            if (rooms.size() > index) {
                rowRooms.add(rooms.get(index));
            }
        }
        return rowRooms;
    }

    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        this.rooms = rooms;
        // Resetting count first makes a null or empty list give zero rows; otherwise the count
        // rounds up, e.g. 5 rooms give 3 rows.
        count = 0;
        if (rooms != null && rooms.size() > 0) {
            int size = rooms.size();
            if (size % 2 == 0) {
                count = size / 2;
            } else {
                count = size / 2 + 1;
            }
        }
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomThemeOtherItem view;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply;
            // the cast requires the layout's root to be a RoomThemeOtherItem.
            view = (RoomThemeOtherItem) LayoutInflater.from(activity)
                    .inflate(R.layout.room_list_adapter_other_anchor,parent,false);
        } else {
            view = (RoomThemeOtherItem) convertView;
        }
        view.setData(getRowRooms(position, rooms),themeType);
        return view;
    }
}
