/*
 * Builds a two-level gift picker. The outer pager has one page per category key of the
 * LinkedHashMap, in insertion order. Each outer page holds an inner ViewPager of
 * GiftGridPagerAdapter pages, with a row of radio dots. GiftPage.index remembers each category's
 * inner page, starting at the page holding gift_id. Inner pagers are tracked while instantiated so
 * notifyPages and onGiftsChanged can refresh them. The bag tab's empty view and radio group are
 * kept to switch its empty state.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftDialogController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.cylara.ui.ShowGiftListener;
import app.gift.GiftController;
import app.util2.DensityUtils;

public class GiftPagerAdapter extends PagerAdapter {

	private final LinkedHashMap<String, ArrayList<GiftBean>> gifts;
	private final ShowGiftListener callback;
	/**
	 * pages and titles run parallel to the map entries, so index i matches outer position i.
	 */
	private final ArrayList<GiftPage> pages = new ArrayList<>();
	private final ArrayList<String> titles = new ArrayList<>();
	private final RadioGroup.LayoutParams radioParams;
	private View.OnTouchListener touchListener;
	/**
	 * Entries are added in instantiateItem and removed in destroyItem, so the list holds only live
	 * inner pagers.
	 */
	private final ArrayList<ViewPager> viewPagers = new ArrayList<>();
	private LinearLayout emptyView;
	private RadioGroup radioGroup;

	/**
	 * index is the selected inner page. gifts is the map's own list, or a new empty list when the
	 * map holds null.
	 */
	class GiftPage {
		int index;
		ArrayList<GiftBean> gifts;

		public GiftPage(int index, ArrayList<GiftBean> gifts) {
			this.gifts = gifts;
			this.index = index;
			if (gifts == null) {
				this.gifts = new ArrayList<>();
			}
		}
	}

	public GiftPagerAdapter(LinkedHashMap<String, ArrayList<GiftBean>> gifts, ShowGiftListener callback, int gift_id) {
		this.gifts = gifts;
		buildPages(gift_id);
		radioParams = new RadioGroup.LayoutParams(DensityUtils.dp(5.0F), DensityUtils.dp(5.0F));
		radioParams.leftMargin = DensityUtils.dp(10.0F);
		this.callback = callback;
	}

	/**
	 * Dots are added only when there is more than one page, so a single page shows none. A null
	 * bitmap drawable removes the stock radio circle so only the background drawable shows. If num
	 * is out of range, getChildAt returns null and no dot is checked.
	 */
	private void setupRadios(Context context, RadioGroup radioGroup, int pages, int num) {
		radioGroup.removeAllViews();
		if (pages > 1) {
			for (int i = 0; i < pages; i++) {
				RadioButton radio = new RadioButton(context);
				radio.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
				radio.setBackgroundResource(R.drawable.show_gift_radio);
				radio.setLayoutParams(radioParams);
				radioGroup.addView(radio);
			}
			RadioButton rb = (RadioButton) radioGroup.getChildAt(num);
			if (rb != null) {
				rb.setChecked(true);
			}
		}
	}

	/**
	 * Returns the inner page of the first gift whose id string equals gift_id, counting
	 * GiftDialogController.columnCount gifts per page. With 8 per page, a match at list index 19
	 * gives page 2. No match gives page 0.
	 */
	private int findPageIndex(int gift_id, ArrayList<GiftBean> gifts) {
		for (int i = 0; i < gifts.size(); i++) {
			String sgift_id = gift_id + "";
			if (sgift_id.equals(gifts.get(i).getId())) {
				return i / GiftDialogController.columnCount;
			}
		}
		return 0;
	}

	private void buildPages(int gift_id) {
		titles.clear();
		pages.clear();

		for (Map.Entry<String, ArrayList<GiftBean>> entry : gifts.entrySet()) {
			titles.add(entry.getKey());
			int pageIndex = findPageIndex(gift_id, entry.getValue());
			GiftPage page = new GiftPage(pageIndex, entry.getValue());
			pages.add(page);
		}
	}

	/**
	 * A giftId of -1 redraws every live inner pager. Any other id asks each one to refresh its
	 * selection.
	 */
	public void notifyPages(int giftId) {
		super.notifyDataSetChanged();
		for (int i = 0; i < viewPagers.size(); i++) {
			ViewPager viewPager = viewPagers.get(i);
			GiftGridPagerAdapter adapter = (GiftGridPagerAdapter) viewPager.getAdapter();
			if (null != adapter) {
				if (giftId == -1) {
					adapter.notifyDataSetChanged();
				}else{
					adapter.refreshSelection(giftId);
				}
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
		// Drops the destroyed page's inner pager so later refreshes skip it.
		viewPagers.remove(((View) view).findViewById(R.id.view_pager));
	}
	public void onGiftsChanged(String title,String bagType, int giftId) {
		super.notifyDataSetChanged();

		for (int i = 0; i < viewPagers.size(); i++) {
			ViewPager viewPager = viewPagers.get(i);
			GiftGridPagerAdapter adapter = (GiftGridPagerAdapter) viewPager.getAdapter();
			// Only inner pagers whose giftType matches title or bagType are touched. A giftId of
			// -1 means a full refresh, otherwise only counts are refreshed.
			if (null != adapter && (adapter.giftType.equals(title)||adapter.giftType.equals(bagType))) {
				if (giftId == -1) {
					adapter.notifyDataSetChanged();
				} else {
					adapter.refreshCounts(giftId);
				}
			}
		}
		// emptyView is non-null only after the bag tab has been instantiated, so nothing is
		// toggled before then. An empty bag list shows the empty view.
		if(bagType.equals(GiftController.BAG_TAB_NAME)&&gifts.get(GiftController.BAG_TAB_NAME)!=null&&gifts.get(GiftController.BAG_TAB_NAME).size()==0&&emptyView!=null){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			if(bagType.equals(GiftController.BAG_TAB_NAME)&&gifts.get(GiftController.BAG_TAB_NAME)!=null&&emptyView!=null){
				// Ceiling division of the first page's gift count: 17 gifts at 8 per page give
				// (17+7)/8 = 3 dots.
				int pageCount=(pages.get(0).gifts.size()+GiftDialogController.columnCount-1)/GiftDialogController.columnCount;
				emptyView.setVisibility(View.GONE);

				setupRadios(emptyView.getContext(),radioGroup,pageCount,pages.get(0).index);
			}
		}
	}

	public void setTouchListener(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each outer page is inflated fresh, and its inner pager is positioned at the remembered
		// GiftPage.index.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.show_gift_first_layer_pager_item, null);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setAdapter(new GiftGridPagerAdapter(container.getContext(), pages.get(position).gifts, titles.get(position), callback));
		viewPager.setOnTouchListener(touchListener);
		viewPager.setCurrentItem(pages.get(position).index);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		viewPager.addOnPageChangeListener(new PageChangeListener(radioGroup,position));
		// Ceiling division gives the inner page count. Zero gifts give zero pages, which selects
		// an empty view below.
		int pageCount = (pages.get(position).gifts.size() + GiftDialogController.columnCount - 1) / GiftDialogController.columnCount;
		setupRadios(container.getContext(), radioGroup, pageCount, pages.get(position).index);
		LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_backpack_empty_view);
		LinearLayout emptyGameView = (LinearLayout) view.findViewById(R.id.ll_game_empty_view);
		// Remembers the bag tab's views so onGiftsChanged can switch its empty state later.
		if (titles.get(position).equals(GiftController.BAG_TAB_NAME)) {
			this.emptyView=emptyView;
			this.radioGroup=radioGroup;
		}
		if (pageCount > 0) {
			emptyView.setVisibility(View.GONE);
			emptyGameView.setVisibility(View.GONE);
		} else {
			// An empty coupon tab shows the game empty view. Other empty tabs show the backpack
			// empty view.
			if (titles.get(position).equals(GiftController.COUPON_TAB_NAME)) {
				emptyView.setVisibility(View.GONE);
				emptyGameView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				emptyGameView.setVisibility(View.GONE);
			}
		}
		viewPager.setTag(radioGroup);
		viewPagers.add(viewPager);
		container.addView(view);
		return view;
	}

	/**
	 * Writes the selected inner page back into GiftPage.index, so a re-created outer page reopens
	 * there, and checks the matching dot. With one page there are no dots, so the check is
	 * skipped.
	 */
	private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private final RadioGroup group;
		private final int page;

		public PageChangeListener(RadioGroup group,int page) {
			this.group = group;
			this.page=page;
		}

		@Override
		public void onPageSelected(int position) {
			GiftPage gp = pages.get(page);
			gp.index = position;
			if (group.getChildCount() > 0) {
				((RadioButton) group.getChildAt((position) % group.getChildCount())).setChecked(true);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
