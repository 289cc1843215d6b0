package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import com.alsania.domain.RoomVerticalVewPagerBean;
import app.util.ImageLoader2;

/**
 * The rooms of the vertical room pager, one a page: each page is a RelativeLayout showing the
 * room's cover, with its position as its id and its room as its tag. The first page, once made,
 * goes to the listener, which puts the room's own views on it.
 */
public class RoomPagerAdapter extends PagerAdapter {

    public interface OnFirstPageListener {
        void onFirstPage(ViewGroup page);
    }

    private final Context context;
    private final List<RoomVerticalVewPagerBean> rooms;
    private final OnFirstPageListener firstPageListener;
    private boolean firstPageMade;

    public RoomPagerAdapter(Context context, List<RoomVerticalVewPagerBean> rooms, OnFirstPageListener firstPageListener) {
        this.context = context;
        this.rooms = rooms;
        this.firstPageListener = firstPageListener;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages past the rooms left after a trim are dropped; the others stay, with the cover of
        // the room now at their place (a room switched in place may take another room's page).
        RelativeLayout page = (RelativeLayout) object;
        if (page.getId() < rooms.size() && page.getTag() != rooms.get(page.getId())) {
            page.setTag(rooms.get(page.getId()));
            ImageLoader2.loadImage(rooms.get(page.getId()).getAvatar(), (ImageView) page.getChildAt(0));
        }
        return page.getId() < rooms.size() ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout page = new RelativeLayout(context);
        page.setId(position);
        page.setTag(rooms.get(position));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(cover, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ImageLoader2.loadImage(rooms.get(position).getAvatar(), cover);
        container.addView(page);
        if (position == 0 && !firstPageMade) {
            firstPageMade = true;
            firstPageListener.onFirstPage(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
