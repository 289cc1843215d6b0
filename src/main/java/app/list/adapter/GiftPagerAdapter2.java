/*
 * Splits a gift list into pages of eight and shows each page as a GridView filled by
 * StampGiftAdapter, with clicks going to the given listener. The page map is built once in the
 * constructor, so the page count and contents stay fixed for the adapter's lifetime.
 */
package app.list.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.GiftBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cylara.ui.StampDialog;

public class GiftPagerAdapter2 extends PagerAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<GiftBean> gifts;
    //<页号, 当前页的礼物集合>
    private final HashMap<Integer, List<GiftBean>> giftsByPage = new HashMap<>();
    private final int pageCount;
    private final Context context;
    private final StampDialog.GiftItemClickListener listener;

    public GiftPagerAdapter2(Context context,
                             ArrayList<GiftBean> gifts,
                             StampDialog.GiftItemClickListener listener) {
        // The list is kept by reference, and the pages are subList views of it, so the caller must
        // not structurally change it while the adapter is in use.
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ceiling division by eight: 20 gifts give 20 / 8 + 1 = 3 pages, 16 give exactly 2, and an
        // empty list gives 0.
        if (gifts.size() % 8 == 0) {
            pageCount = gifts.size() / 8;
        } else {
            pageCount = gifts.size() / 8 + 1;
        }

        for (int i = 0; i < pageCount; i++) {
            int end = ((i + 1) * 8);
            // The last page stops at the list size, so with 20 gifts the pages cover 0–8, 8–16 and
            // 16–20.
            if (i == pageCount - 1) {
                end = this.gifts.size();
            }
            List<GiftBean> page =
                    this.gifts.subList(i * 8, end);
            giftsByPage.put(i, page);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView gridView = (GridView) inflater.inflate(R.layout.show_gift_grid, null);
        gridView.setAdapter(new StampGiftAdapter(giftsByPage.get(position), context, this.listener));
        container.addView(gridView);
        return gridView;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
