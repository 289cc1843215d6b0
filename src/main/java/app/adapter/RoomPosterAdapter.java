/*
 * Lists show rooms two to a row, and an auto-scrolling poster carousel can occupy the row at
 * headerIndex. setRooms works out the row count and getItemViewType marks the header row, then
 * getView fills room rows from sliceRooms or builds the carousel through createPagerView.
 * createPagerView inflates the carousel once, rebuilds its pages from the posters JSON array on
 * every call, adds indicator dots and starts auto-flow. A page-change listener keeps the
 * highlighted dot in step with the current page.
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
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.view.MyViewPager;
import com.alsania.view.PkRoomThemeItem;
import com.alsania.view.RoomThemeItem;

import app.list.adapter.PosterPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPosterAdapter extends BaseAdapter {
	private Activity activity;
	private View.OnClickListener itemClickListener;
	private JSONArray posters;
	/**
	 * Only one carousel view exists; it is inflated on first use and reused on every later
	 * rebuild.
	 */
	private View pagerView;
	private MyViewPager viewPager;
	private LinearLayout dotsLayout;
	private ArrayList<View> pageViews; // 轮滚的view
	/**
	 * Cleared after each rebuild; a recycled header view is rebuilt only while this is true.
	 */
	private boolean pagerDirty;
	private ArrayList<ShowRoomBean> rooms;
	private int roomRowCount;
	private int headerIndex;
	int listType;
	private LinearLayout.LayoutParams dotParams;
	public RoomPosterAdapter(Activity ac, int listType) {
		activity = ac;
		this.listType=listType;
	}

	/**
	 * Adds one 5dp dot with 3dp side margins for each page and highlights the first. A single
	 * page, or none, returns before the layout is cleared, so no dots are drawn.
	 */
	private void buildDots() {
		if (pageViews.size() <= 1)
			return;
		dotsLayout.removeAllViews();
		if (dotParams == null) {
			dotParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 5), DensityUtils.dp2px(activity, 5));
		}
		dotParams.rightMargin = DensityUtils.dp2px(activity, 3);
		dotParams.leftMargin = DensityUtils.dp2px(activity, 3);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView iamgeView = new ImageView(activity);
			iamgeView.setImageResource(R.drawable.home_poster_normal);
			iamgeView.setLayoutParams(dotParams);

			dotsLayout.addView(iamgeView);
		}
		((ImageView) dotsLayout.getChildAt(0)).setImageResource(R.drawable.home_poster_select);
	}
	/**
	 * Returns the rooms at index*2 and index*2+1 when they exist, so for 5 rooms index 2 returns
	 * just the fifth room.
	 */
	private ArrayList<ShowRoomBean> sliceRooms(int index, ArrayList<ShowRoomBean> rooms) {
		ArrayList<ShowRoomBean> result = new ArrayList<ShowRoomBean>();
		int startIndex = index * 2;
		for (int i = 0; i < 2; i++) {
			if (rooms.size() > startIndex + i) {
				result.add(rooms.get(startIndex + i));
			}
		}

		return result;
	}
	private void selectDot(int current) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			((ImageView) dotsLayout.getChildAt(i)).setImageResource(i != current ? R.drawable.home_poster_normal
					: R.drawable.home_poster_select);
		}
	}

	private View createPagerView(ViewGroup parent) {

		if (pagerView == null) {
			pagerView = LayoutInflater.from(activity).inflate(R.layout.live_room_pager, parent, false);
			// Height scales with screen width at 135/720, so a 1080-pixel-wide screen gives 202
			// pixels once truncated.
			pagerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (activity
					.getResources().getDisplayMetrics().widthPixels * 135 / 720.0)));

			viewPager = (MyViewPager) pagerView.findViewById(R.id.viewpager);
			dotsLayout = (LinearLayout) pagerView.findViewById(R.id.ll_dots);
			dotsLayout.setVisibility(View.VISIBLE);
		} else {
			// Auto-flow is stopped and the old adapter detached before pages are rebuilt, so the
			// pager does not keep scrolling through stale pages.
			viewPager.stopAutoFlow();
		}
		viewPager.setAdapter(null);
		viewPager.removeAllViews();

		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		} else {
			pageViews.clear();
		}
		ImageView iv;

		for (int i = 0; i < posters.length(); i++) {
			JSONObject JObject = posters.optJSONObject(i);
			View pagerView = View.inflate(activity, R.layout.area_board_poster, null);
			iv = (ImageView) pagerView.findViewById(R.id.iv_poster_bg);
			pagerView.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
			ImageLoader2.loadImageWithPlaceholder(JObject.optString("image"),
					iv, R.drawable.viewpager_image);
			if (itemClickListener != null) {
				pagerView.setOnClickListener(itemClickListener);
			}
			// Each page carries its poster JSON object as its tag, so itemClickListener can read
			// the poster that was tapped.
			pagerView.setTag(JObject);
			pageViews.add(pagerView);
		}
		// Dots are built before any duplication, so the number of dots equals the number of
		// posters.
		buildDots();

		// 两个或三个海报时再填充一遍
		if (pageViews.size() == 2 || pageViews.size() == 3) {

			for (int i = 0; i < posters.length(); i++) {
				JSONObject JObject = posters.optJSONObject(i);
				View pagerView = View.inflate(activity, R.layout.area_board_poster, null);
				iv = (ImageView) pagerView.findViewById(R.id.iv_poster_bg);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				pagerView.findViewById(R.id.iv_avatar).setVisibility(View.GONE);
				ImageLoader2.loadImageWithPlaceholder(JObject.optString("image"),
						iv, R.drawable.viewpager_image);
				if (itemClickListener != null) {
					pagerView.setOnClickListener(itemClickListener);
				}
				pagerView.setTag(JObject);
				pageViews.add(pagerView);
			}
		}

		PosterPagerAdapter adapter = new PosterPagerAdapter(pageViews);

		viewPager.setOnPageChangeListener(new MyViewPager.PageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int index = position;
				// The page position is reduced modulo the dot count, so with 3 posters on 6 pages,
				// page 3 highlights the first dot again.
				if (dotsLayout.getChildAt(index % dotsLayout.getChildCount()) != null) {
					selectDot(index % dotsLayout.getChildCount());
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setAdapter(adapter);
		// Starts 500 times the page count into the range; with 6 pages that is page 3000, and 3000
		// mod 3 dots selects the first dot.
		viewPager.setCurrentPage(pageViews.size() * 500, 1); // 设置初始页面
		viewPager.setAutoFlowTime(5000);
		viewPager.startAutoFlow();
		pagerDirty = false;

		return pagerView;
	}
	/**
	 * The row count is rooms/2 rounded up, plus one when headerIndex is above 0; for example, 5
	 * rooms with headerIndex 1 give 4 rows. It does not call notifyDataSetChanged.
	 */
	public void setRooms(ArrayList<ShowRoomBean> rooms) {
		this.rooms = rooms;
		roomRowCount = 0;
		if (rooms != null) {
			roomRowCount = rooms.size() / 2;
			if (rooms.size() % 2 != 0) {
				roomRowCount++;
			}

			if (headerIndex > 0) {
				roomRowCount++;
			}
		}
	}

	@Override
	public int getCount() {
		return roomRowCount;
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
	public int getItemViewType(int position) {
		// Only a positive headerIndex marks a header row; a headerIndex of 0 gives every row type
		// 1.
		if (headerIndex > 0 && position == headerIndex) {
			return 2;
		}
		return 1;
	}
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		// List type 6 renders every position as a PK room row and never builds the carousel.
		if(listType==6){
			PkRoomThemeItem content = null;
			if (view == null) {
				content = (PkRoomThemeItem) LayoutInflater.from(activity).inflate(
						R.layout.pkroom_list_adapter_anchor, parent, false);
			} else {
				content = (PkRoomThemeItem) view;
			}

			// A recycled view is cast straight to the row type, so the inflated layout's root must
			// be that class.
			content.setRoomList(sliceRooms(position, rooms),listType);
			view = content;
		}else{
			if (getItemViewType(position) == 1) {
				RoomThemeItem content = null;
				if (view == null) {
					content = (RoomThemeItem) LayoutInflater.from(activity).inflate(
							R.layout.room_list_adapter_anchor, parent, false);
				} else {
					content = (RoomThemeItem) view;
				}

				content.setData(sliceRooms(position, rooms), true,listType);
				view = content;
			} else {
				if (view == null) {
					view = createPagerView(parent);
				} else {
					// A recycled header keeps its current pages unless pagerDirty asks for a
					// rebuild.
					if (pagerDirty) {
						view = createPagerView(parent);
					}
				}
			}
		}

		return view;
	}

}
