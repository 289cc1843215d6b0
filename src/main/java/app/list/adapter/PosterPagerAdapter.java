/*
 * Shows a fixed list of views in a ViewPager and records the page currently in front. With two or
 * more views it loops endlessly, reporting Integer.MAX_VALUE pages and mapping each position back
 * onto the list.
 */
package app.list.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.show.view.ShowPosterScrollableViewPager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PosterPagerAdapter extends PagerAdapter {

    private final List<View> views;

    private View primaryView;

    public PosterPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ShowPosterScrollableViewPager) container).removeView ((View) object);
    }

    @Override
    public int getCount() {
        if (views == null || views.size() == 0) {
            return 0;
        } else if (views.size() == 1) {
            return 1;
        }
        // The huge count lets the user keep swiping in one direction, and instantiateItem maps
        // each position back with a modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // With more than one view, positions 0 and 1 produce no page object.
        if (position == 0 || position == 1) {
            if (views.size() != 1) {
                return null;
            }
        }
        // For example, with 3 views, position 7 maps to 7 % 3 = 1.
        final int pos = position % views.size();
        if (pos >= views.size()) {
            return null;
        }
        final View view = views.get(pos);
        // The same View serves many positions, so it is detached from any earlier parent before it
        // is added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ((ShowPosterScrollableViewPager) container).addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept for getPrimaryView, so callers can reach the page in front.
        primaryView = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
