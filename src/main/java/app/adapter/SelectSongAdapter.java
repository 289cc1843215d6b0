/*
 * Lists song requests. Each row shows the song name, the requester text, a state label coloured by
 * state code, and the request time as hours and minutes. setData stores the list and caches its
 * size in count, which getCount returns, so the row count changes only through setData.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.SelectSongInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectSongAdapter extends BaseAdapter {
	/**
	 * Row count cached by setData; zero until then, so no row is bound before data arrives.
	 */
	private int count = 0;
	private ArrayList<SelectSongInfo> songs;
	private Context context;
	/**
	 * Takes Unix seconds as a decimal string and multiplies by 1000 for the milliseconds Date
	 * expects. The result is formatted as 24-hour HH:mm in the default time zone. A non-numeric
	 * string makes Long.parseLong throw NumberFormatException.
	 */
	public String formatTime(String st) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date now = new Date(Long.parseLong(st) * 1000);
		return sdf.format(now).toString();
	}
	
	public SelectSongAdapter(Context context) {
		this.context = context;
	}
	public void setData(ArrayList<SelectSongInfo> songs) {
		// The list is stored as given, not copied.
		this.songs = songs;
		// Needs a non-null list. count is fixed at this size, so if the same list later grows or
		// shrinks, setData must be called again for getCount to match.
		count = songs.size();
	}
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself rather than the SelectSongInfo at that position.
		return index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new SongViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.checksong_item_layout, parent, false);
			holder.stateText = (TextView) view.findViewById(R.id.tv_agree_song);
			holder.songName = (TextView) view.findViewById(R.id.tv_song_name);
			holder.songFans = (TextView) view.findViewById(R.id.tv_nick_clicksong);
			holder.songTimeText = (TextView) view.findViewById(R.id.tv_agree_song_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SongViewHolder) view.getTag();
		}
		SelectSongInfo mSelectSongInfo = songs.get(position);
		holder.songName.setText(mSelectSongInfo.getSongName());
		holder.songFans.setText(mSelectSongInfo.getSongfans());
		// States 2, 3 and 1 each get their own colour and label. Any other state sets neither, so
		// a recycled row keeps the label of the row it showed before.
		if (mSelectSongInfo.getState() == 2) {
			holder.stateText.setTextColor(Color.parseColor("#498f23"));
			holder.stateText.setText(StringUtils.getString(R.string.check_song_item_adapter_line_71_match_1));
		} else if (mSelectSongInfo.getState() == 3) {
			holder.stateText.setTextColor(context.getResources().getColor(R.color.RedColor));
			holder.stateText.setText(StringUtils.getString(R.string.check_song_item_adapter_line_74_match_1));
		} else if (mSelectSongInfo.getState() == 1) {
			holder.stateText.setTextColor(Color.parseColor("#1e84ec"));
			holder.stateText.setText(StringUtils.getString(R.string.check_song_item_adapter_line_77_match_1));
		}
		// The stored song time goes through formatTime, so it must be a seconds value in string
		// form.
		holder.songTimeText.setText(formatTime(mSelectSongInfo.getSongTime()));
		return view;
	}

	public class SongViewHolder {
		TextView songFans;
		TextView songTimeText;
		TextView songName;
		TextView	stateText;
	}
}
