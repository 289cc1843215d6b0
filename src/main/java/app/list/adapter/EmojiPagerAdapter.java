/*
 * Pages the emoji set as 8-column GridViews of 24 emoji each, one EmojiGridAdapter per page. The
 * caller supplies the page count. The last page takes everything from its start to the end of the
 * map.
 */
package app.list.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.ui.view.EmojiView;

import emoji.EmojiBitmapCache;

public class EmojiPagerAdapter extends PagerAdapter {

	private final Context context;
	private final EmojiView.OnEmojiClickListener listener;
	private final int pageCount;

	public EmojiPagerAdapter(Context context, int pages, EmojiView.OnEmojiClickListener listener) {
		this.context = context;
		this.listener = listener;
		pageCount = pages;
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
		GridView grid = new GridView(context);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		grid.setNumColumns(8);
		int length;
		// The last page ends at the map size, so it collects the remainder. With 60 emoji and 3
		// pages the slices are 0–24, 24–48 and 48–60. With only 2 pages, page 1 would hold 24–60.
		if (position == pageCount - 1) {
			length = EmojiBitmapCache.emojiMap.size();
		} else {
			length = 24 * (position + 1);
		}
		grid.setAdapter(new EmojiGridAdapter(context, 24 * position, length, listener));
		container.addView(grid);
		return grid;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Returning null means no pager state is saved or restored.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

}
