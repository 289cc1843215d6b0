/*
 * Binds one task-reward row from a TaskAwardBean, picking status-specific backgrounds and click
 * handling. Status 0 makes the whole row open the task's jump URL, while status 1 routes clicks on
 * the award button to a listener supplied by the caller.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.UrlIntentUtil;
import com.hilive.live.R;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.Utils;

public class TaskAwardItem extends RelativeLayout {
	private final Context context;
	private final TextView getAwardView ;
	private final TextView rewardView ;
	private final TextView stateView ;
	private final TextView titleView ;
	private final View itemView;

	public TaskAwardItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskAwardItem(final Context context, AttributeSet attrs, int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		this.context = context;

		itemView = LayoutInflater.from(context).inflate(R.layout.task_award_item, this, true);
		stateView = (TextView) findViewById(R.id.tv_task_award_state);
		titleView = (TextView) findViewById(R.id.tv_task_award_title);
		rewardView = (TextView)findViewById(R.id.tv_task_award);
		getAwardView = (TextView) findViewById(R.id.get_task_award);

	}

	/**
	 * A null bean hides the row. Statuses other than 0 and 1 leave the backgrounds and listeners
	 * from any earlier bind in place, though the title and reward text still update.
	 */
	public void bindTask(final TaskAwardBean bean, OnClickListener listener) {
		if (bean != null) {
			itemView.setVisibility(VISIBLE);

			switch (bean.getTaskStatus()) {
				case 0:
					stateView.setBackgroundResource(R.drawable.task_process);
					getAwardView.setBackgroundResource(R.drawable.right_arrow);
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Repeated quick taps are dropped, so the target screen is not opened
							// more than once.
							if (Utils.isFastClick())
								return ;
							String url = bean.getAppJumpUrl();
							Intent intent = null;
							// If building the intent throws, the failure is only logged and intent
							// stays null, so the tap does nothing.
							try {
								intent = UrlIntentUtil.buildIntent(url,context);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (intent != null){
								UrlIntentUtil.startActivity(context, intent);
							}
						}
					});
					break;
				case 1:
					stateView.setBackgroundResource(R.drawable.task_mayget);
					getAwardView.setBackgroundResource(R.drawable.get_award);
					// Clears any row-level jump handler left over from an earlier status-0 bind of
					// this view.
					itemView.setOnClickListener(null);
					// The user task id is stored as the button's tag so the shared listener can
					// tell which task was tapped.
					getAwardView.setTag(bean.getUserTaskId());
					getAwardView.setOnClickListener(listener);
					break;
				default:

					break;
			}

			titleView.setText(bean.getTaskDesc());
			rewardView.setText(bean.getRewardDesc());
		} else {
			itemView.setVisibility(GONE);
		}
	}

}
