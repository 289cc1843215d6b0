/*
 * Hosts two fragment tabs in a ViewPager under a sliding tab strip and hands the room id and
 * anchor uid from the intent to each fragment. onCreate reads those extras before init, so getItem
 * passes the values that were set. init sizes the indicator and the page margin, applies the theme
 * color through applyIndicatorColor, and then binds the tab strip to the pager. The titles also
 * act as keys: getItem matches the title at a position against the two string resources to choose
 * the fragment.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.view.SlidingTabToPager;

import app.util2.AppConfig;
import app.fragment.GiftNoticeFragment;
import app.fragment.GiftPackFragment;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener {

	private SlidingTabToPager tabs;
	private ViewPager pager;
	private GiftPackPagerAdapter pagerAdapter;
	/**
	 * The order of this array fixes the tab order and, through getItem, which fragment each tab
	 * shows.
	 */
	String[] titles = { StringUtils.getString(R.string.gift_pack_activity_line_32_match_1), StringUtils.getString(R.string.relation_gift_activity_line_185_match_1) };
	private int indicatorColor = AppConfig.themeColor;
	/**
	 * Created with the activity, so it runs on the main thread; drawableCallback posts drawable
	 * animation steps to it.
	 */
	private final Handler handler = new Handler();

	private int roomId;
	@SuppressLint("NewApi")
	private void applyIndicatorColor(int color) {
		tabs.setIndicatorColor(color);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ColorDrawable colorDrawable = new ColorDrawable(color);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });
			// On the first call there is no earlier background to fade from.
			if (background == null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Below JELLY_BEAN_MR1 the drawable gets drawableCallback so its scheduled
					// steps run through the handler.
					ld.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						background, ld });
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				}
				// Fades from the old background to the new layer over 200 ms.
				td.startTransition(200);
			}
			// Kept so the next call fades from this color.
			background = ld;
		}
		indicatorColor = color;
	}

	private int anchorUid;
	
	private Drawable background = null;
	private final Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// postAtTime takes the uptime-based time the drawable passes in.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void init() {
		Button mBack = (Button)findViewById(R.id.bt_left);
		mBack.setBackgroundResource(R.drawable.custom_navi_left);
		mBack.setOnClickListener(this);
		tabs = (SlidingTabToPager) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new GiftPackPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// dp converted to pixels for this screen: at density 2.0, 66 dp gives 132 px and the 4 dp
		// margin gives 8 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				66, getResources().getDisplayMetrics());
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// 更改指示器的宽度、字体、颜色风格
		tabs.setCustomIndicatorWidth(width);
		tabs.setTabSelectTextSize(16);
		tabs.setTabUnSelectTextSize(14);

		tabs.setShouldExpand(true);

		applyIndicatorColor( indicatorColor);
		// Called last, after the pager has its adapter and the strip is styled.
		tabs.setViewPager(pager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_pack_layout);
		roomId = getIntent().getIntExtra("roomid", 0);
		anchorUid = getIntent().getIntExtra("anchor_uid", 0);
		init();
	}

	public class GiftPackPagerAdapter extends FragmentPagerAdapter {

		public GiftPackPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			String title = titles[position];
			// Fragments are picked by comparing titles, so reordering titles reorders the tabs.
			if (title != null && title.equals(StringUtils.getString(R.string.gift_pack_activity_line_32_match_1))) {
				return GiftNoticeFragment.newInstance(roomId,  anchorUid);
			} else if (title != null && title.equals(StringUtils.getString(R.string.relation_gift_activity_line_185_match_1))) {
				return GiftPackFragment.newInstance(roomId,  anchorUid);
			}
			// Reached only when a title matches neither string resource.
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bt_left) {
			onBackPressed();
		}
	}

	@Override
	public void refresh(Object... params) {
		
	}

}
