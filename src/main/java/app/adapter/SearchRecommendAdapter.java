/*
 * Lays out recommended rooms two per row, binding a left and a right item through a data-binding
 * layout. getCount and getRoomAt share the pairing: row p holds rooms 2p and 2p+1, and a missing
 * right room is passed as null. The listener from setClickListener is handed to both items on each
 * bind, so it reaches rows bound after it is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;

import app.databinding.SearchRecommendItemBinding;

import java.util.ArrayList;

public class SearchRecommendAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShowRoomInfo> rooms;
    private View.OnClickListener clickListener;

    public SearchRecommendAdapter(Context context, ArrayList<ShowRoomInfo> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    // 每行显示两个房间，column为0或1
    private ShowRoomInfo getRoomAt(int position, int column) {
        // Example: row 2 in the right column gives index 2*2+1 = 5; with 5 rooms that index is
        // past the end, so null is returned.
        int index = position * 2 + column;
        if (rooms.size() > index)
            return rooms.get(index);
        return null;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last room gets its own row: 5 rooms give (5+1)/2 = 3 rows, and 4
        // give 2. rooms must be non-null.
        return (rooms.size() + 1) / 2;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchRecommendItemBinding itemBinding;
        View root;
        if (null == convertView) {
            itemBinding = (SearchRecommendItemBinding) DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.layout_search_recommend_item, null, false);
            root = itemBinding.getRoot();
        } else {
            // Gets back the binding attached when the view was inflated, so recycled rows skip
            // inflation.
            itemBinding = (SearchRecommendItemBinding) DataBindingUtil.getBinding(convertView);
            root = convertView;
        }
        itemBinding.leftItem.bindRoomInfo(getRoomAt(position, 0), clickListener);
        itemBinding.rightItem.bindRoomInfo(getRoomAt(position, 1), clickListener);
        return root;
    }

}
