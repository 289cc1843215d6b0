/*
 * Shows one slice of the shared emoji map as a grid of tappable icons. The constructor copies the
 * entries whose iteration position falls in [start, end) into EmojiBean items. getView fills each
 * cell from EmojiBitmapCache, or loads the bitmap asynchronously through ImageLoader2 and caches
 * it. A tap reports the cell's emoji code to the listener.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hilive.live.R;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.view.EmojiView;

import app.util.ImageLoader2;
import emoji.EmojiBitmapCache;
import emojimodel.EmojiEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener {
	private final LayoutInflater inflater;
	private final EmojiView.OnEmojiClickListener listener;
	private final ArrayList<EmojiBean> emojis= new ArrayList<>();

	/**
	 * The whole map is walked in its own iteration order, counting positions. With start 24 and
	 * end 48, the 25th to 48th entries are kept. An end past the map size simply stops at the last
	 * entry, and a start at or beyond the size gives an empty grid.
	 */
	public EmojiGridAdapter(Context context,int start,int end,EmojiView.OnEmojiClickListener listener){
		inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener=listener;
		Iterator<Map.Entry<String,EmojiEntry>> iterator= EmojiBitmapCache.emojiMap.entrySet().iterator();
		int index=0;
		while(iterator.hasNext()){
			Map.Entry<String, EmojiEntry> entry= iterator.next();
			if(index>=start&&index<end){
				EmojiBean emojiBean= new EmojiBean();
				emojiBean.setCode(entry.getKey());
				emojiBean.setStatic_url(entry.getValue().getUrl());
				this.emojis.add(emojiBean);
			}
			index++;
		}
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView= inflater.inflate(R.layout.emoji_grid_item,null);
			holder.icon=convertView.findViewById(R.id.iv_emoji);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		String url= emojis.get(position).getStatic_url();
		final Bitmap bitmap= EmojiBitmapCache.getBitmap(url);
		final ViewHolder finalHolder = holder;
		// Recycled cells can be rebound before an earlier load finishes, so the holder records
		// which url it shows now.
		holder.url=url;
		if(bitmap!=null){
			holder.icon.setImageBitmap(bitmap);
		}else{
			// Clears the previous image of a recycled cell so it does not show the wrong emoji
			// while loading.
			holder.icon.setImageDrawable(null);
			final String requestedUrl=url;
			ImageLoader2.loadBitmap(convertView.getContext(),url,new ImageLoader2.BitmapLoadCallback() {
				@Override
				public void onBitmapLoaded(String url, Bitmap bitmap) {
					// Draws the bitmap only if the cell still shows the url that was requested.
					// The bitmap is cached either way.
					if(requestedUrl.equals(finalHolder.url)){
						finalHolder.icon.setImageBitmap(bitmap);
					}
					EmojiBitmapCache.putBitmap(url,bitmap);
				}
			});
		}
		// onClick reads this tag back, so the tag must stay the emoji code String.
		holder.icon.setTag(emojis.get(position).getCode());
		holder.icon.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		if(listener!=null){
			listener.onEmojiClick((String) view.getTag());
		}
	}

	private class ViewHolder{
		ImageView icon;
		String url;
	}
}
