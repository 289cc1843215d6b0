/*
 * Gives a ViewPager exactly two pages backed by two views the caller creates in advance. Pages are
 * added to the container when instantiated and removed when destroyed, and the view itself serves
 * as the page key.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * viewPager Adapter
 */
public class TwoViewPagerAdapter extends PagerAdapter {

	private View firstView;
	private View secondView;

	public TwoViewPagerAdapter(View firstView, View secondView) {
		super();
		this.firstView = firstView;
		this.secondView = secondView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// Any position other than 0 gets the second view, so only 0 and 1 are meaningful with a
		// count of 2.
		if (position == 0) {
			view = firstView;
		} else {
			view = secondView;
		}
		// The same view objects are added again each time; destroyItem must remove them first,
		// because a view can have only one parent.
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Because instantiateItem returns the view as its key, identity comparison is enough.
		return view == object;
	}

}
