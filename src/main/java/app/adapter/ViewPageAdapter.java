/*
 * Pages through a fixed list of views endlessly. With two or more views the count is
 * Integer.MAX_VALUE and each position wraps to index position % size, so one View backs many
 * positions.
 */
package app.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.view.MyViewPager;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPageAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((MyViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        if (views == null || views.size() == 0) {
            return 0;
        } else if (views.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View v = null;
        // Positions 0 and 1 add no page and return null unless the list holds one view. For
        // example, with 3 views, position 5 shows view 2.
        if (position != 0 && position != 1 || views.size() == 1) {
            position %= views.size();
            if (position >= views.size()) {
                return null;
            }
            v = views.get(position);
            // A view can have only one parent, so it is detached from wherever an earlier position
            // placed it.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            ((MyViewPager) container).addView(v);
        }
        return v;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return (v == o);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
