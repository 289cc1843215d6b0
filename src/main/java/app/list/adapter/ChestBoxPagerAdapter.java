/*
 * Splits a list of box items into pages of twelve and shows each page in a ViewPager as a
 * four-column RecyclerView grid. The constructor copies the items and builds a map from page index
 * to that page's items once. instantiateItem then builds a fresh grid for the requested page,
 * handing the page's items and the click listener to ChestBoxAdapter. No pager state is saved.
 */
package app.list.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.PagerAdapter;

import com.hilive.live.R;
import com.alsania.show.adapter.ChestBoxAdapter;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.TopSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cylara.ui.AudioShowMenu;
import app.cylara.ui.RoomFunctionManager;
import app.util2.DensityUtils;

public class ChestBoxPagerAdapter extends PagerAdapter {
    private final Context context;
    private final RoomFunctionManager.ItemClickListener listener;
    /**
     * Private copy of the caller's items. The lists in itemsByPage are subList views of it, so it
     * must only change inside setItems, which rebuilds them.
     */
    private final List<BoxItemBean> items = new ArrayList<>();
    private final HashMap<Integer, List<BoxItemBean>> itemsByPage = new HashMap<>();
    private int pageCount;

    public ChestBoxPagerAdapter(Context context, ArrayList<BoxItemBean> items,
                                RoomFunctionManager.ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        setItems(items);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the ViewPager drop and recreate its pages after a
        // data-set change instead of reusing them.
        return PagerAdapter.POSITION_NONE;
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createPageView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return null;
    }

    @NonNull
    private View createPageView(int page) {
        RecyclerView recyclerView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // 设置并且添加自定义的ItemDecoration
        int widthSpacing = DensityUtils.dp2px(AudioShowMenu.dialogSequence == 0 ? 12 : 13);
        int heightSpacing = DensityUtils.dp2px(10);
        TopSpaceItemDecoration topSpaceItemDecoration = new TopSpaceItemDecoration(4, widthSpacing, heightSpacing);
        recyclerView.addItemDecoration(topSpaceItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int layoutId = AudioShowMenu.dialogSequence == 0
                ? R.layout.chestbox_small_item : R.layout.chestbox_item;
        ChestBoxAdapter adapter = new ChestBoxAdapter(layoutId, itemsByPage.get(page), listener);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void setItems(ArrayList<BoxItemBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Ceiling division into pages of twelve: 25 items give (25 + 11) / 12 = 3 pages, 24 give
        // exactly 2, and an empty or null list gives 0 pages.
        pageCount = (this.items.size() + 12 - 1) / 12;

        itemsByPage.clear();
        for (int i = 0; i < pageCount; i++) {
            List<BoxItemBean> pageItems;
            int start = i * 12;
            int end;
            // Every page but the last ends at the next multiple of twelve, and the last ends at
            // the list size, so with 25 items the pages cover 0–12, 12–24 and 24–25.
            if (i < pageCount - 1) {
                end = (i + 1) * 12;
            } else {
                end = this.items.size();
            }
            pageItems = this.items.subList(start, end);
            itemsByPage.put(i, pageItems);
        }
    }
}
