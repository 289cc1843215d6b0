/*
 * Pages a list of ShowProp for a ViewPager. Each page is a new three-column GridView whose
 * PropAdapter gets a slice of up to six props. The page view itself is the key object, and
 * destroyItem removes it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropShopDialog;

import java.util.List;

/**
 * Guard and vehicle props six a page, in a grid of three columns; each cell is a PropAdapter cell,
 * which opens the prop's detail in the shop dialog.
 */
public class WardPagerAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 6;

    private final Context context;
    private final List<ShowProp> props;
    private final PropShopDialog listener;

    public WardPagerAdapter(Context context, List<ShowProp> props, PropShopDialog listener) {
        this.context = context;
        this.props = props;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 13 props give 3 pages, the last holding index 12 alone, and no props give no
        // pages.
        return (props.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = new GridView(context);
        page.setNumColumns(3);
        // A transparent selector, so pressed cells show no highlight.
        page.setSelector(new ColorDrawable(0));
        // The end is clamped so the last page's slice stops at the end of the list: page 2 of 13
        // props is subList(12, 13).
        int end = Math.min(props.size(), (position + 1) * PAGE_SIZE);
        page.setAdapter(new PropAdapter(listener, context, props.subList(position * PAGE_SIZE, end)));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
