/*
 * Lists TaskInfo entries as expandable rows, each with a status button and an optional action
 * button. getView fills the cached views and stores the row's TaskInfo as the tag of both buttons,
 * so a shared click listener can tell which task was tapped from the view alone. Tapping the
 * status button of a task with status 0 shows progress and queues request 10082, with the user id
 * and task id, on the supplied handler. For skippable tasks, either button maps the task id
 * through getSkipType and calls playRandomVoice.
 */
package app.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.TaskInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.ProfileConstants;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TaskListAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater inflater;
	private ArrayList<TaskInfo> tasks;
	/**
	 * Handed to activity.addTask together with request 10082.
	 */
	private Handler handler;

	public TaskListAdapter(BaseActivity a, ArrayList<TaskInfo> tasks,
			Handler handler) {
		this.activity = a;
		this.inflater = LayoutInflater.from(a);
		this.tasks = tasks;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		if (tasks != null && !tasks.isEmpty()) {
			return tasks.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null instead of throwing when the list is null or empty; getView checks for null
	 * before binding.
	 */
	@Override
	public TaskInfo getItem(int position) {
		if (tasks != null && !tasks.isEmpty()) {
			return tasks.get(position);

		}
		return null;
	}

	public void setTasks(ArrayList<TaskInfo> list) {
		tasks = list;
		notifyDataSetChanged();
	}

	private class TaskViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public TextView descView;
		public TextView awardView;
		public Button statusButton;
		public TextView typeView;
		public TextView descContentView;
		public TextView helpView;
		public LinearLayout contentLayout;
		public Button actionButton;
		public ImageView arrowView;
	}

	private class TaskClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The task comes from the button's tag, which getView sets on every bind, so the
			// listener needs no row position.
			TaskInfo info = (TaskInfo) v.getTag();
			// Dispatches on the clicked view's id, because the same listener class serves both
			// buttons.
			switch (v.getId()) {
			case R.id.bt_status:
				if (info.isSkip()) {
					int type = getSkipType(info.task_id);
					playRandomVoice(type, info.task_id);
				}
				break;
			case R.id.tv_status:
				// Only status 0 sends the request; the skip step below runs whatever the status.
				if (info.status == 0) {
					Utils.showProgress(activity);
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("fuid", AppPrefs.loadLoginInfo(activity)
							.getUserId());
					map.put("task_id", info.task_id);
					RequestTask task = new RequestTask(
							10082, map);
					activity.addTask(task, activity, handler);
				}
				if (info.isSkip()) {
					int type = getSkipType(info.task_id);
					playRandomVoice(type, info.task_id);
				}
				break;
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TaskViewHolder holder = new TaskViewHolder();
			convertView = inflater.inflate(R.layout.task_item, null, false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_task);
			holder.titleView = (TextView) convertView
					.findViewById(com.sobot.chat.R.id.tv_title);
			holder.descView = (TextView) convertView
					.findViewById(com.sobot.chat.R.id.tv_desc);
			holder.awardView = (TextView) convertView
					.findViewById(R.id.tv_award);
			holder.statusButton = (Button) convertView
					.findViewById(R.id.tv_status);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.bt_status);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.descContentView = (TextView) convertView
					.findViewById(R.id.tv_desc_content);
			holder.helpView = (TextView) convertView
					.findViewById(R.id.tv_help);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.l_layout_content);
			// Listeners are attached once per inflated row. They stay correct after recycling
			// because they read the task from the tag at click time.
			holder.statusButton.setOnClickListener(new TaskClickListener());
			holder.actionButton.setOnClickListener(new TaskClickListener());
			convertView.setTag(holder);
		}
		TaskViewHolder vh = (TaskViewHolder) convertView.getTag();
		TaskInfo info = getItem(position);
		// Tags are set before the null check, so a recycled button never keeps the task of another
		// row.
		vh.statusButton.setTag(info);
		vh.actionButton.setTag(info);
		if (info != null) {
			// isClick decides whether the row is expanded: a down arrow with the detail block
			// shown, or a right arrow with it hidden.
			if (info.isClick) {
				vh.arrowView.setImageResource(R.drawable.down_arrow);
				vh.contentLayout.setVisibility(View.VISIBLE);
			} else {
				vh.arrowView.setImageResource(R.drawable.right_arrow);
				vh.contentLayout.setVisibility(View.GONE);
			}
			if (info.isSkip()) {
				vh.actionButton.setVisibility(View.VISIBLE);
			} else {
				vh.actionButton.setVisibility(View.GONE);
			}
			ImageLoader2.loadImage(info.iconUrl, vh.iconView);
			vh.titleView.setText(info.title);
			vh.descView.setText(info.desc);
			vh.awardView.setText(info.award);
			vh.statusButton.setBackgroundResource(info.getDrawable());
			vh.statusButton.setText(info.getStatus());
			vh.typeView.setText(info.task_type);
			vh.descContentView.setText(info.desc);
			vh.helpView.setText(info.help);
		}
		return convertView;
	}

	/**
	 * Maps paired task ids to a type; for example, 7 or 507 give 5, and 10 or 510 give 1. Any id
	 * not listed gives 0.
	 */
	public int getSkipType(int task_id) {
		int type = 0;
		switch (task_id) {
		case 7:
		case 507:
			type = 5;
			break;
		case 8:
		case 508:
			type = 4;
			break;
		case 9:
		case 509:
			type = 3;
			break;
		case 10:
		case 510:
			type = 1;
			break;
		case 11:
		case 511:
			type = 2;
			break;
		case 12:
		case 512:
			type = 6;
			break;
		}
		return type;
	}

	

	// picks a text by the user's gender; the text is not used further
	private void playRandomVoice(int type, int task_id) {
		String voiceText = "";
		Random r = new Random();
		// seed is 0 to 3 and indexes both text arrays, so each array needs at least four entries.
		int seed = r.nextInt(4);
		// Gender 1 selects appIntroTexts; any other value, 0 included, selects stageIntroTexts.
		int fGender = AppPrefs.loadLoginInfo(activity).getGender();
		if (fGender == 1) {
			voiceText = ProfileConstants.appIntroTexts[seed];
		} else {
			voiceText = ProfileConstants.stageIntroTexts[seed];
		}
	}
}
