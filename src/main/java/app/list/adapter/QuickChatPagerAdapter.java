/*
 * Shows one ViewPager page per named group of quick-chat entries, each page a vertically scrolling
 * RecyclerView backed by QuickChatMoreAdapter. A click on an entry is forwarded, together with the
 * group's name, to the QuickChatListener set through setListener. Clicks made before a listener is
 * set go nowhere.
 */
package app.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.PagerAdapter;

import com.hilive.live.R;
import com.alsania.show.adapter.QuickChatMoreAdapter;

import app.event.NamedItemsEvent;
import app.gift.QuickChatListener;
import app.util2.DensityUtils;

import java.util.ArrayList;

public class QuickChatPagerAdapter extends PagerAdapter {
    private QuickChatListener listener;
    private final Context context;
    /**
     * Copied from the constructor argument, which must not be null. The page count equals its
     * size.
     */
    private final ArrayList<NamedItemsEvent> items = new ArrayList<>();

    public QuickChatPagerAdapter(Context context, ArrayList<NamedItemsEvent> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
    }

    public void setListener(QuickChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
        container.removeView((View) o);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    // 通知快捷聊天的点击事件
    private void notifyChatSelected(String category, View chatView) {
        if (listener != null) {
            // The clicked view's tag must be a String or null, since it is cast before being
            // passed on with the category.
            listener.onGuideAction((String) chatView.getTag(), category);
        }
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Each page scrolls its entries vertically and fills the whole pager area.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        container.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.setPadding(DensityUtils.dp2px(20), 0, DensityUtils.dp2px(20), 0);
        QuickChatMoreAdapter adapter = new QuickChatMoreAdapter(R.layout.quick_chat_more_item
                , items.get(position).getItems());
        // The category is read once here and captured by the click lambda, so every click on this
        // page reports the same group name.
        String category = items.get(position).getName();
        adapter.setClickListener((chatView) -> notifyChatSelected(category, chatView)); // 点击监听
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }
}
