/*
 * Splits a prop list into pages of twelve and shows each page in a ViewPager as a GridView backed
 * by its own PropAdapter. Pages are computed once in the constructor, so later changes to the list
 * do not change the page count.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.hilive.live.R;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropShopDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropPagerAdapter extends PagerAdapter {

    private int pageCount;
    private HashMap<Integer, List<ShowProp>> pages = new HashMap<Integer, List<ShowProp>>();
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ShowProp> props;
    private PropShopDialog listener;

    public PropPagerAdapter(Context context, ArrayList<ShowProp> props, PropShopDialog listener) {
        this.context = context;
        this.props = props;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ceiling division: 30 props give 30 / 12 = 2 with remainder 6, so 3 pages. 24 props give
        // exactly 2 pages, and an empty list gives 0.
        if (props.size() % 12 == 0) {
            pageCount = props.size() / 12;
        } else {
            pageCount = (props.size() / 12) + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * 12;
            if (i == pageCount - 1) {
                end = props.size();
            }
            // The last page ends at the list size, so 30 props give ranges 0–12, 12–24 and 24–30.
            // subList returns views backed by props, so a structural change to props afterwards
            // invalidates them.
            List<ShowProp> page = props.subList(i * 12, end);
            pages.put(i, page);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView mAppPageView = (GridView) inflater.inflate(R.layout.item_motoring_girdview, null);
        // Colour 0 is fully transparent, which removes the grid's pressed highlight.
        mAppPageView.setSelector(new ColorDrawable(0));
        mAppPageView.setAdapter(new PropAdapter(listener, context, pages.get(position)));
        // The GridView itself is the page key: isViewFromObject matches it by identity and
        // destroyItem removes it.
        container.addView(mAppPageView);
        return mAppPageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
