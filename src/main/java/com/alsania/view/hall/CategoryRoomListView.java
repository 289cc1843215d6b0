package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsania.view.MyViewPager;

import app.list.adapter.PosterPagerAdapter;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hall's room list: an auto-turning poster banner on top (setUpHeaderDates), the rooms, and
 * a load-more footer. Reaching the end asks for more; leaving or coming back to the top tells
 * the listener (the home screen's live tab then offers a refresh); the scroll coming to rest is
 * reported too.
 */
public class CategoryRoomListView extends ListView {

    public interface OnListEventListener {
        void onLoadMore();

        void onBottomIconUpdate(boolean isStackFromBottom);
    }

    public interface OnScrollStateIdleListener {
        void onScrollStateIdle();
    }

    /** How the adapter lays out its middle posters: 0 or 1, as the hall's reply sets it. */
    public int middlePosterMode = 1;

    private MyViewPager banner;
    private OnListEventListener listEventListener;
    private OnScrollStateIdleListener idleListener;
    private OnScrollListener outerScrollListener;
    private boolean awayFromTop;

    public CategoryRoomListView(Context context) {
        this(context, null);
    }

    public CategoryRoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && idleListener != null) {
                    idleListener.onScrollStateIdle();
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listEventListener != null) {
                    boolean away = firstVisibleItem > 0;
                    if (away != awayFromTop) {
                        awayFromTop = away;
                        listEventListener.onBottomIconUpdate(away);
                    }
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        listEventListener.onLoadMore();
                    }
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /** The hall: footer, rooms, and the listener of load-more and top changes. */
    public void init(View footer, ListAdapter adapter, OnListEventListener listener) {
        listEventListener = listener;
        setFooterAndAdapter(footer, adapter);
    }

    public void setFooterAndAdapter(View footer, ListAdapter adapter) {
        if (footer != null) {
            addFooterView(footer);
        }
        setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    public void setOnScrollStateIdleListener(OnScrollStateIdleListener listener) {
        idleListener = listener;
    }

    /** Shows the posters (JSON objects with "image" and "action") in the banner; none removes it. */
    public void setUpHeaderDates(JSONArray posters) {
        if (posters == null || posters.length() == 0) {
            if (banner != null) {
                banner.stopAutoFlow();
                removeHeaderView(banner);
                banner = null;
            }
            return;
        }
        if (banner == null) {
            banner = new MyViewPager(getContext());
            banner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(getContext(), 120)));
            addHeaderView(banner);
        }
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < posters.length(); i++) {
            final JSONObject poster = posters.optJSONObject(i);
            if (poster == null) {
                continue;
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(poster.optString("image"), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlIntentUtil.openUrl(getContext(), poster.optString("action"));
                }
            });
            pages.add(image);
        }
        banner.setAdapter(new PosterPagerAdapter(pages));
        if (pages.size() > 1) {
            // the adapter is endless: open far from item 0, on the first poster
            banner.setCurrentPage(pages.size() * 500, 0);
            banner.startAutoFlow();
        } else {
            banner.stopAutoFlow();
        }
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.stopAutoFlow();
        }
    }

    public void resumeBanner() {
        if (banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() > 1) {
            banner.startAutoFlow();
        }
    }

    /** Back on screen: the banner turns again. */
    public void resume() {
        resumeBanner();
    }
}
