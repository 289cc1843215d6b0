/*
 * Lays out gift packs in rows of four, each row holding four GiftPackItem cells sized to a quarter
 * of the screen width. Row count, item lookup and binding all map row position p and cell i to
 * pack index p * 4 + i, and cells past the last pack are hidden.
 */
package app.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.ui.BaseActivity;
import com.alsania.view.GiftPackItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftPackAdapter extends BaseAdapter {
    private CopyOnWriteArrayList<ShowGiftPack> gifts = new CopyOnWriteArrayList<>();
    private LayoutInflater inflater;
    private int showType=0;
    private final int columns = 4;
    private final int itemWidth;
    public GiftPackAdapter(BaseActivity activity, int showType) {
        super();
        this.showType=showType;
        inflater = LayoutInflater.from(activity);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width in pixels; each cell gets a quarter of it, e.g. 1080 gives 270.
        itemWidth = dm.widthPixels;
    }

    /**
     * Replaces the packs without notifying, so the list redraws only once notifyDataSetChanged is
     * called.
     */
    public void setGifts(ArrayList<ShowGiftPack> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
    }

    @Override
    public int getCount() {
        // Rounds up: 8 packs make 2 rows, 9 make 3, and none make 0.
        return gifts.size() % columns == 0 ? gifts.size() / columns : gifts.size() / columns + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the first pack of the row.
        return gifts.get(position * columns);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<GiftPackItem> views;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift_pack_list, null);
            views = new ArrayList<>();
            views.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item_0));
            views.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item_1));
            views.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item_2));
            views.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item_3));
            // 设置item为屏幕的1/4大小
            for (int i = 0; i < views.size(); i++) {
                // Widths are set only when a row is first inflated; recycled rows keep them.
                views.get(i).getLayoutParams().width = itemWidth / columns;
            }

            convertView.setTag(views);
        } else {
            views = (ArrayList<GiftPackItem>) convertView.getTag();
        }
        for (int i = 0; i < views.size(); i++) {
            // With 9 packs, row 2 shows index 8 in its first cell and hides the other three.
            if (gifts.size() > position * columns + i){
                views.get(i).bindGiftPack(gifts.get(position * columns + i),showType);
                views.get(i).setVisibility(View.VISIBLE);
            }else {
                views.get(i).setVisibility(View.GONE);
            }

        }
        return convertView;
    }
}
