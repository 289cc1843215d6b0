/*
 * Lists system notifications with an icon, a title, a formatted date and formatted content.
 * getView inflates or recycles a holder-backed cell and fills it only when the position lies
 * inside a non-empty list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import com.hilive.live.R;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class SystemNewsAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private List<SystemNewsInfo> newsList;

	public SystemNewsAdapter(Context context, List<SystemNewsInfo> newsList) {
		this.context = context;
		this.newsList = newsList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (null != newsList)
			return newsList.size();
		else
			return 0;
	}

	/**
	 * Returns the position itself rather than the notification record; getItemId does the same.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsHolder newsHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_notification_cell,
					null);
			newsHolder = new NewsHolder();
			newsHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_system_notification_icon);
			newsHolder.name = (TextView) convertView
					.findViewById(R.id.tv_system_name);
			newsHolder.content = (TextView) convertView
					.findViewById(R.id.tv_system_content);
			newsHolder.dateline = (TextView) convertView
					.findViewById(R.id.tv_system_dateline);
			convertView.setTag(newsHolder);
		} else {
			newsHolder = (NewsHolder) convertView.getTag();
		}
		// For an empty list or an out-of-range position the cell is returned as inflated or as
		// last bound.
		if (null != newsList && newsList.size() > 0
				&& position < newsList.size()) {
			SystemNewsInfo newsInfo = newsList.get(position);
			ImageLoader2.loadImage(newsInfo.getIcon(), newsHolder.icon);
			newsHolder.name.setText(newsInfo.getTitle());
			// Utils.formatDateline turns the raw dateline value into display text.
			newsHolder.dateline.setText(Utils.formatDateline(newsInfo.getDateline()));
			String content = newsInfo.getContent();
			// Content passes through formatContent first, then toDisplayText, before it is set on
			// the view.
			newsHolder.content.setText(Utils.toDisplayText(Utils.formatContent(content)));

		}
		return convertView;
	}
	
	
	private class NewsHolder {
		private ImageView icon;
		private TextView name;
		private TextView content;
		private TextView dateline;
	}
}
