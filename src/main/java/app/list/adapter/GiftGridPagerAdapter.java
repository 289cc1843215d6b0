/*
 * Pages a gift list into GridViews for a ViewPager, with GiftDialogController.columnCount gifts
 * per page, and keeps the grids it has created so later changes can be pushed into them without
 * rebuilding. repaginate recomputes the page count and page lists from the shared gifts list; it
 * runs at construction and at the start of every refresh path. Each grid is tagged with its page
 * index, which the refresh methods use to look up its current page. The coupon tab gets
 * GiftPropAdapter grids, and every other tab gets GiftGridAdapter grids.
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
import com.alsania.show.utils.GiftDialogController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cylara.ui.ShowGiftListener;
import app.gift.GiftController;

public class GiftGridPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's later edits show up at the next repaginate.
     */
    private final ArrayList<GiftBean> gifts;
    private final HashMap<Integer, List<GiftBean>> giftsByPage = new HashMap<>();
    /**
     * Grids currently attached to the pager; they are added in instantiateItem and removed in
     * destroyItem.
     */
    private final List<GridView> gridViews = new ArrayList<>();
    public String giftType;
    private int pageCount;
    private ShowGiftListener listener;
    private final Context context;

    public GiftGridPagerAdapter(Context context,
                                ArrayList<GiftBean> gifts, String giftType,
                                ShowGiftListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.giftType = giftType;
        this.gifts = gifts;
        this.listener = listener;
        repaginate();
    }

    private void repaginate() {
        int size = gifts.size();
        int columns = GiftDialogController.columnCount;
        // Ceiling division: with columnCount 8, 17 gifts give (17 + 7) / 8 = 3 pages covering 0–8,
        // 8–16 and 16–17, and an empty list gives 0. columnCount must be above zero.
        pageCount = (size + columns - 1) / columns;

        giftsByPage.clear();
        for (int i = 0; i < pageCount; i++) {
            int start = i * GiftDialogController.columnCount;
            int end = (i == pageCount - 1) ?
                    gifts.size() :
                    (i + 1) * GiftDialogController.columnCount;
            // Each page is copied rather than kept as a subList view, so later changes to gifts
            // cannot invalidate lists already handed to grid adapters.
            List<GiftBean> page = new ArrayList<>(gifts.subList(start, end));
            giftsByPage.put(i, page);
        }
    }

    public void refreshSelection(int giftId) {
        repaginate();
        for (GridView it : gridViews) {
            // Only GiftGridAdapter grids take part. A grid whose tag is beyond the new page count
            // gets null from the lookup.
            if (it.getAdapter() instanceof GiftGridAdapter) {
                ((GiftGridAdapter) it.getAdapter()).refreshLockById(giftsByPage.get(it.getTag()), giftId);
            }
        }
    }

    /**
     * Re-splits, then hands each live grid its current page and the gift id so counts can be
     * refreshed.
     */
    public void refreshCounts(int giftId) {
        repaginate();
        for (GridView it : gridViews) {
            ((GiftGridAdapter) it.getAdapter()).refreshCountById(giftsByPage.get(it.getTag()), giftId);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        gridViews.remove(object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        GridView gridView = (GridView) inflater.inflate(R.layout.show_gift_grid, null);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        // giftType must not be null here, since equals is called on it.
        if (giftType.equals(GiftController.COUPON_TAB_NAME)) {
            gridView.setAdapter(new GiftPropAdapter(context, R.layout.show_pack_prop_grid_item,
                    giftsByPage.get(position),
                    position, giftType,
                    listener));
        } else {
            gridView.setAdapter(new GiftGridAdapter(context, gridView, R.layout.show_gift_grid_item,
                    giftsByPage.get(position),
                    position, giftType,
                    listener));
        }
        container.addView(gridView);
        // The tag is the page index that the refresh methods and notifyDataSetChanged pass to
        // giftsByPage.get.
        gridView.setTag(position);
        gridViews.add(gridView);

        return gridView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Repaginating before the base call means getCount already returns the new page count when
        // the ViewPager queries it again.
        repaginate();
        super.notifyDataSetChanged();
        for (GridView it : gridViews) {
            for (int j = 0; j < it.getChildCount(); j++) {
                if (it.getAdapter() instanceof GiftGridAdapter)
                    ((GiftGridAdapter) it.getAdapter()).setGifts(giftsByPage.get(it.getTag()));
                else if (it.getAdapter() instanceof GiftPropAdapter) {
                    ((GiftPropAdapter) it.getAdapter()).setGifts(giftsByPage.get(it.getTag()));
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the ViewPager treat existing pages as removed after a
        // data-set change, so they are rebuilt from the new page lists.
        return POSITION_NONE;
    }
}
