/*
 * Shows tags as labels, reflecting each TagInfo's selected flag on the label's parent view and
 * storing that TagInfo on the same view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.TagInfo;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter {
	
	/**
	 * Must be non-null; getCount and getItem call it directly.
	 */
	private ArrayList<TagInfo> tags;
	private LayoutInflater inflater;
	
	public TagAdapter(Context context, ArrayList<TagInfo> tags) {
		inflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	@Override
	public TagInfo getItem(int position) {
		return tags.get(position);
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagInfo data = getItem(position);
		if (convertView == null) {
			TagHolder tagHolder = new TagHolder();
			convertView = inflater.inflate(R.layout.label_item, null);
			tagHolder.label = (TextView) convertView.findViewById(R.id.text1);
			// The label's parent, not the label, carries the selected state and the data tag.
			tagHolder.container = (View) tagHolder.label.getParent();
			convertView.setTag(tagHolder);
		}
		// Read back for fresh and recycled views alike, since a new view gets its tag just above.
		TagHolder tagHolder = (TagHolder) convertView.getTag();
		tagHolder.container.setSelected(data.isSelected);
		tagHolder.label.setText(data.name);
		// Lets code holding the container view reach the TagInfo it currently shows.
		tagHolder.container.setTag(data);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class TagHolder {
		public TextView label;
		public View container;
	}

}
