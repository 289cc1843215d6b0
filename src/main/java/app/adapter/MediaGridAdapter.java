/*
 * Feeds a grid of media thumbnails from a user's media list, one cell per item, each with a height
 * of three sevenths of the screen height. The list is taken from the user at construction only
 * when the user and its album are present, and setMedias later swaps in a new list and redraws.
 * getView reuses recycled cells through a holder kept as the view tag, then loads each thumbnail
 * with a placeholder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hilive.live.R;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.MediaInfo;

import java.util.ArrayList;

import app.util.ImageLoader2;

public class MediaGridAdapter extends BaseAdapter {

	private class MediaItemClickListener implements View.OnClickListener {

		private MediaInfo media;

		public MediaItemClickListener(MediaInfo m) {
			this.media = m;
		}

		@Override
		public void onClick(View v) {
			// Clicking an item does nothing.
		}
	}

	/**
	 * Caches the thumbnail view so recycled cells skip the findViewById lookup.
	 */
	private static class MediaViewHolder {
		ImageView thumb;

	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MediaInfo> medias;
	private ActivityUser user;
	private int pageType;
	private int position;
	private int itemHeight;

	public MediaGridAdapter(Context context, ActivityUser user, int type) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A missing user or album leaves the list null, which getCount reports as an empty grid.
		if (user == null || user.getAlbum() == null) {
			this.medias = null;
		} else {
			this.medias = user.getMedias();
		}
		this.user = user;
		pageType = type;
		int screenhght = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		// Integer math: a 1400-pixel-high display gives 1400 * 3 / 7 = 600 pixels per cell.
		this.itemHeight = screenhght * 3 / 7;
	}

	@Override
	public int getCount() {
		return medias != null ? medias.size() : 0;
	}

	@Override
	public MediaInfo getItem(int position) {
		return medias != null ? medias.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaInfo media = getItem(position);
		MediaViewHolder holder;

		if (convertView == null) {
			holder = new MediaViewHolder();
			convertView = inflater.inflate(R.layout.ac_video_item, null, false);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.iv_video);
			// The height is applied only when a cell is inflated; recycled cells keep it.
			convertView.findViewById(R.id.layout).getLayoutParams().height = itemHeight;
			convertView.setTag(holder);
		} else
			holder = (MediaViewHolder) convertView.getTag();

		// A null item leaves a recycled cell's previous image and listener in place.
		if (media != null) {
			ImageLoader2.loadImageWithPlaceholder(
					media.getImageurl(), holder.thumb,
					R.drawable.larg_image);
			convertView.setOnClickListener(new MediaItemClickListener(media));
		}
		return convertView;
	}

	/**
	 * Replaces the list and user without copying and redraws; the position argument is only
	 * stored.
	 */
	public void setMedias(ArrayList<MediaInfo> data, ActivityUser user,
			int position) {
		this.position = position;
		medias = data;
		this.user = user;
		this.notifyDataSetChanged();
	}
}
