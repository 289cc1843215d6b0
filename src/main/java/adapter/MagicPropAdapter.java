/*
 * Splits a list of magic props into ViewPager pages, building each page on demand as a GridLayout
 * of square icons sized to a quarter of the screen width. Taps do not call back into the caller.
 * Instead they post a MagicPropEvent on the default EventBus: a show event with the prop's
 * resource path, or a hide event when the prop has none. Whatever subscribes to that event applies
 * it to the stream.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.event.MagicPropEvent;
import app.util.ImageLoader2;
import prop.MagicProp;

/**
 * A magic-prop tab's props, eight a page in two rows of four. A tapped prop is shown on the
 * stream; the one without a resource takes the shown prop off.
 */
public class MagicPropAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 8;
    private static final int COLUMNS = 4;

    private final Context context;
    private final List<MagicProp> props;
    /** The tab's title, which each page names for accessibility. */
    private final String title;

    public MagicPropAdapter(Context context, List<MagicProp> props, String title) {
        this.context = context;
        this.props = props;
        this.title = title;
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 props give (17 + 7) / 8 = 3 pages, 16 props give 2, and no props
        // give 0.
        return (props.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(COLUMNS);
        page.setContentDescription(title);
        // Four columns of width/4 fill one screen row; a 1080 px wide screen gives 270 px icons.
        int size = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // Page p covers props 8p to 8p+7, cut at the end of the list; for 17 props the last page,
        // p = 2, holds prop 16 only.
        int end = Math.min(props.size(), (position + 1) * PAGE_SIZE);
        for (int i = position * PAGE_SIZE; i < end; i++) {
            final MagicProp prop = props.get(i);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            // A prop without a preview gets an empty icon that still responds to taps.
            if (prop.previewPath != null) {
                ImageLoader2.loadImage(prop.previewPath, icon);
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (prop.resourcePath == null) {
                        EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropEventType.HIDE_MAGIC_PROP));
                    } else {
                        EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropEventType.SHOW_MAGIC_PROP, prop.resourcePath));
                    }
                }
            });
            page.addView(icon);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same GridLayout that instantiateItem added; pages are rebuilt, not reused.
        container.removeView((View) object);
    }
}
