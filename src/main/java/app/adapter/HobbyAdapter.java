/*
 * Shows hobby tags as rows of a title and a checkbox, each mirroring a TaskInfo's isClick flag.
 * Tapping anywhere on a row flips that flag in the list and updates the row's checkbox at once.
 * Because the flag holds the state, getView sets the checkbox from it whenever a row is bound or
 * recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.TaskInfo;

import java.util.ArrayList;

/** 爱好标签的适配器 */
public class HobbyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<TaskInfo> tasks;

	public HobbyAdapter(ArrayList<TaskInfo> objects, Context context) {
		inflater = LayoutInflater.from(context);
		this.tasks = objects;
	}
	
	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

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
		HobbyViewHolder holder = null;
		TaskInfo hobbyInfo = tasks.get(position);

		if (convertView == null) {
			holder = new HobbyViewHolder();
			convertView = inflater.inflate(R.layout.hobby_item, null, false);
			
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_hobby);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_hobby);
			
			convertView.setTag(holder);
		} else {
			holder = (HobbyViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(hobbyInfo.title);
		holder.checkBox.setChecked(hobbyInfo.isClick);
		
		// A new listener capturing this row's position is set on every bind, so a recycled view
		// acts on the entry it now shows.
		convertView.setOnClickListener(new HobbyClickListener(position));
		
		return convertView;
	}

	private class HobbyClickListener implements View.OnClickListener {
		private int position;
		
		public HobbyClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			TaskInfo hobbyInfo = tasks.get(position);
			// The flag changes on the shared TaskInfo, so the selection stays with the entry when
			// its row scrolls away and is rebound.
			hobbyInfo.isClick = !hobbyInfo.isClick;
			((CheckBox)v.findViewById(R.id.ck_hobby)).setChecked(hobbyInfo.isClick);
		}
	}
	
	private class HobbyViewHolder {
		public TextView titleText;
		public CheckBox checkBox;
	}
}
