/*
 * Shows a task-section header whose icon is chosen by matching the bean's title text against
 * localized string resources.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.TaskAwardBean;

public class TaskAwardTitle extends RelativeLayout {
	private final Context context;
	private final TextView iconView ;
	private final View itemView;


	public TaskAwardTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskAwardTitle(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		itemView = LayoutInflater.from(context).inflate(R.layout.task_award_title, this, true);
		iconView = (TextView) findViewById(R.id.tv_task_award_state);
	}

	/**
	 * A null bean hides the header. A title that matches neither the daily nor the advanced string
	 * leaves the icon background unchanged.
	 */
	public void setInfoValue(TaskAwardBean infoValue) {
		if (infoValue != null) {
			itemView.setVisibility(VISIBLE);

			if(StringUtils.getString(R.string.task_daily).equals(infoValue.getTaskaward_tile())){
				iconView.setBackgroundResource(R.drawable.today_task);
			}else if(StringUtils.getString(R.string.advanced_task).equals(infoValue.getTaskaward_tile())){
				iconView.setBackgroundResource(R.drawable.high_task);
			}
		} else {
			itemView.setVisibility(GONE);
		}
	}

}
