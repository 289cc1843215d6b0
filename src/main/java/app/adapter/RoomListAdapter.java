/*
 * A room list in which each row holds two rooms, with an optional auto-scrolling poster banner
 * placed as an extra row. setPosters stores the banner data and its row index. setRooms computes
 * the row count and takes the banner into account only if posters are already set, so setPosters
 * must come first. getView uses the row type to either fill a RoomThemeItem with a pair of rooms
 * or build the banner. The banner is a single cached view whose pager, dots and page list are
 * rebuilt when needsRefresh is set. That shared state means only one banner row can exist in the
 * list.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.view.MyViewPager;
import com.alsania.view.RoomThemeItem;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.list.adapter.PosterPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListAdapter extends BaseAdapter {
    private ArrayList<ShowRoomBean> rooms;
    private int roomMode;
    private Activity activity;
    /**
     * The row count, computed in setRooms and returned by getCount unchanged until setRooms runs
     * again.
     */
    private int count = 0;

    /** 本地海报集合 */
    private JSONArray posters;
    private View.OnClickListener clickListener;
    /** 主题的索引 */
    private int themePosition;
    private View pagerView;
    private MyViewPager viewPager;
    private LinearLayout dotsLayout;
    private ArrayList<View> pageViews;
    private LinearLayout.LayoutParams dotParams;
    /**
     * Set by setPosters and cleared at the end of createPagerView, so a recycled banner row is
     * rebuilt only after new posters arrive.
     */
    private boolean needsRefresh;

    public RoomListAdapter(Activity mContext, int mode) {
        activity = mContext;
        roomMode = mode;
    }

    private void updateDots() {
        // A single poster gets no dots, and the dots layout keeps whatever it held before.
        if (pageViews.size() <= 1) {
            return;
        }
        dotsLayout.removeAllViews();
        if (dotParams == null) {
            // One LayoutParams object of 5dp by 5dp with 3dp side margins is shared by every dot.
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 5F), DensityUtils.dpToPx(activity, 5F));
        }
        dotParams.rightMargin = DensityUtils.dpToPx(activity, 3F);
        dotParams.leftMargin = DensityUtils.dpToPx(activity, 3F);
        for (int i = 0, size = pageViews.size(); i < size; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageResource(R.drawable.home_poster_normal);
            dot.setLayoutParams(dotParams);
            dotsLayout.addView(dot);
        }
        // 第一个页面需要选中第一个小圆点
        ImageView dot = (ImageView) dotsLayout.getChildAt(0);
        dot.setImageResource(R.drawable.home_poster_select);
    }

    /**
     * Does not call notifyDataSetChanged or change count. The banner row is counted only by the
     * next setRooms call.
     */
    public void setPosters(JSONArray posters, int position) {
        this.posters = posters;
        this.themePosition = position;
        needsRefresh = true;
    }

    /**
     * Returns the rooms for row position: indices 2p and 2p+1, or only 2p when it is the last one.
     * It also writes each room's absolute index into the bean, so row 3 gives rooms 6 and 7.
     */
    private ArrayList<ShowRoomBean> pageRooms(int position, ArrayList<ShowRoomBean> rooms) {
        ArrayList<ShowRoomBean> shallRooms = new ArrayList<>();
        int index = position * 2;
        for (int i = 0; i < 2; i++) {
            if (rooms.size() > index + i) {
                rooms.get(index + i).setPosition(index + i);
                shallRooms.add(rooms.get(index + i));
            }
        }
        return shallRooms;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setRooms(ArrayList<ShowRoomBean> rooms) {
        this.rooms = rooms;
        count = 0;
        if (rooms != null) {
            // Row count is the room count divided by two and rounded up, plus one for the banner:
            // 5 rooms with posters and themePosition 2 give 3 + 1 = 4 rows.
            count = rooms.size() / 2;
            if (rooms.size() % 2 != 0) {
                count += 1;
            }
            // themePosition must be above zero, so the banner can never be the first row.
            if (posters != null && posters.length() > 0 && themePosition > 0) {
                count += 1;
            }
        }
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the theme row is type 1. The same three poster conditions appear in setRooms and
        // getView and have to stay in step.
        if (posters != null && posters.length() > 0 && themePosition > 0 && position == themePosition) {
            return 1;
        }
        return 0;
    }

    /***
     * 海报轮播的视图
     */

    private View createPagerView(ViewGroup parent) {
        // The banner view is made once and kept. On later calls the running auto-scroll is stopped
        // before its pages are rebuilt.
        if (pagerView == null) {
            pagerView = LayoutInflater.from(activity).inflate(R.layout.live_room_pager, parent, false);
            // Height is 135/720 of the screen width, e.g. 1080 px wide gives 202 px.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,//宽度
                    (int) (activity.getResources().getDisplayMetrics().widthPixels * 135.0 / 720));//高度
            pagerView.setLayoutParams(layoutParams);
            viewPager = (MyViewPager) pagerView.findViewById(R.id.viewpager);
            dotsLayout = (LinearLayout) pagerView.findViewById(R.id.ll_dots);
            dotsLayout.setVisibility(View.VISIBLE);
        } else {
            viewPager.stopAutoFlow();
        }
        // Detaches the old adapter and page views before new pages are added.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
        }
        int length = posters.length();
        for (int index = 0; index < length; index++) {
            JSONObject posterBean = posters.optJSONObject(index);
            View posterView = View.inflate(activity, R.layout.area_board_poster, null);
            ImageView posterImageView = (ImageView) posterView.findViewById(R.id.iv_poster_bg);
            View avatarView = posterView.findViewById(R.id.iv_avatar);
            avatarView.setVisibility(View.GONE);
            // The image loads with a 6dp value passed to the loader, and viewpager_image is the
            // placeholder.
            ImageLoader2.loadTransformedImage(activity, posterBean.optString("image"), R.drawable.viewpager_image, posterImageView, DensityUtils.dpToPxDefault(6F));
            if (clickListener != null) {
                posterView.setOnClickListener(clickListener);
            }
            posterView.setTag(posterBean);
            pageViews.add(posterView);
        }
        //更新指示器
        updateDots();
        //图片为2或3张时再复制一份，实现无限轮播
        if (pageViews.size() == 2 || pageViews.size() == 3) {
            for (int index = 0; index < length; index++) {
                JSONObject posterBean = posters.optJSONObject(index);
                View posterView = View.inflate(activity, R.layout.area_board_poster, null);
                ImageView posterImageView = (ImageView) posterView.findViewById(R.id.iv_poster_bg);
                posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                View avatarView = posterView.findViewById(R.id.iv_avatar);
                avatarView.setVisibility(View.GONE);
                ImageLoader2.loadImageWithPlaceholder(posterBean.optString("image"), posterImageView, R.drawable.viewpager_image);
                if (clickListener != null) {
                    posterView.setOnClickListener(clickListener);
                }
                posterView.setTag(posterBean);
                pageViews.add(posterView);
            }
        }
        //创建PagerAdapter
        final PosterPagerAdapter posterPagerAdapter = new PosterPagerAdapter(pageViews);
        //添加页面更改监听器
        viewPager.setOnPageChangeListener(new MyViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager position modulo the dot count maps duplicated or repeated pages to the
                // right dot. With 3 posters and 6 pages, page 4 selects dot 1.
                if (dotsLayout.getChildCount() > 0 && dotsLayout.getChildAt(position % dotsLayout.getChildCount()) != null) {
                    selectDot(position % dotsLayout.getChildCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(posterPagerAdapter);
        //中间一页开始
        int startPosition = pageViews.size() * 500;
        viewPager.setCurrentPage(startPosition, 1);
        // Pages advance automatically every 5000, passed as the auto-flow time.
        viewPager.setAutoFlowTime(5000);
        viewPager.startAutoFlow();
        needsRefresh = false;
        return pagerView;
    }

    /***
     * 根据位置，将对应的dotView改为选中
     *
     * @param position 选中的小圆点位置
     */
    private void selectDot(int position) {
        // Marks only the given dot as selected and resets all others to normal.
        for (int i = 0, count = dotsLayout.getChildCount(); i < count; i++) {
            ImageView dot = (ImageView)
                    dotsLayout.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.home_poster_select);
            } else {
                dot.setImageResource(R.drawable.home_poster_normal);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            RoomThemeItem v = null;
            if (convertView == null) {
                v = (RoomThemeItem) LayoutInflater.from(activity)
                        .inflate(R.layout.room_list_adapter_anchor, parent, false);
            } else {
                v = (RoomThemeItem) convertView;
            }
            //具有主题的索引，且position在索引之后时，房间位置需要减一
            int roomPosition = position;
            if (posters != null && posters.length() > 0 && themePosition > 0 && position >= themePosition) {
                roomPosition = position - 1;
            }
            v.setData(pageRooms(roomPosition, rooms), true, roomMode);
            view = v;
        } else {
            if (convertView == null) {
                convertView = createPagerView(parent);
            } else if (needsRefresh) {
                convertView = createPagerView(parent);
            }
            view = convertView;
        }
        return view;
    }

    /**
     * Applied only to poster views built after this call, so it must be set before the banner is
     * first created.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
