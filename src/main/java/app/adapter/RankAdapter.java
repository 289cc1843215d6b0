/*
 * Lists rank levels as rows with an icon and description, and marks the row whose lid equals the
 * level set through setCurrentLevel with the my_level background.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.RankInfo;

import app.util.ImageLoader2;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private Context context;
	private List<RankInfo> ranks;
	/**
	 * Stays 0 until setCurrentLevel is called, so until then a rank whose lid is 0 is the one
	 * highlighted.
	 */
	private int currentLevel;
	
	public RankAdapter(Context context,List<RankInfo> ranks) {
		this.context = context;
		this.ranks = ranks;
	}
	
	/**
	 * Neither setter refreshes the list; new values appear on the next bind.
	 */
	public void setRanks(List<RankInfo> ranks) {
		this.ranks = ranks;
	}
	
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		if (ranks != null && ranks.size() > 0) {
			return ranks.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return ranks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.rank_item, parent, false);
			viewHolder.levelLayout = (LinearLayout) convertView.findViewById(R.id.ll_level);
			viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
			viewHolder.rankDesc = (TextView) convertView.findViewById(R.id.tv_rank_desc);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RankInfo info = ranks.get(index);
		viewHolder.rankDesc.setText(info.getDsc());
		ImageLoader2.loadImage(info.getImage(), viewHolder.rankIcon);
		// The else branch clears the background with resource 0, since a recycled row may still
		// carry the highlight of the level it showed before.
		if (info.getLid() == currentLevel) {
			viewHolder.levelLayout.setBackgroundResource(R.drawable.my_level);
		}else {
			viewHolder.levelLayout.setBackgroundResource(0);
		}
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout levelLayout;
		ImageView rankIcon;
		TextView rankDesc;
	}

}
