/*
 * Builds a prompt that shows a question, a head image and three reply options to a viewer in
 * PullStreamActivity. Tapping an option highlights only that row and, half a second later, posts
 * its option number to the activity's audienceHandler. Tapping the outer layout closes the
 * activity's transparentDialog. createView must be called first, because bindViews is where every
 * view field is assigned.
 */
package com.alsania.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.show.PullStreamActivity;

import app.util.ImageLoader2;

public class AudienceRemindController implements View.OnClickListener {

	private final PullStreamActivity activity;

	private RelativeLayout remindLayout;

	private RelativeLayout remindSpeakLayout;

	private RelativeLayout firstRow;

	private RelativeLayout secondRow;

	private RelativeLayout thirdRow;

	private ImageView firstIcon;

	private ImageView secondIcon;

	private ImageView thirdIcon;

	private ImageView headIcon;

	private TextView firstText;

	private TextView secondText;

	private TextView thirdText;

	private TextView questionText;

	private final String[] options;

	private final String question;

	/**
	 * These values, 1, 2 and 3, are sent as the message "what" code, so the handler can tell which
	 * option was tapped.
	 */
	private final int firstIndex = 1;

	private final int secondIndex = 2;

	private final int thirdIndex = 3;

	private View rootView;

	private final String headUrl;

	public AudienceRemindController(PullStreamActivity activity, String[] options, String question,
			String headUrl) {
		super();
		this.activity = activity;
		this.options = options;
		this.question = question;
		this.headUrl = headUrl;
	}

	/**
	 * Shows the marker icon and a light grey background (#f8f8f8) on highlighted rows, and hides
	 * the icon with white (#ffffff) on the others. Each call sets all three rows, so exactly the
	 * chosen row stays highlighted.
	 */
	private void highlightRows(boolean firstRowHighlighted, boolean secondRowHighlighted,
			boolean thirdRowHighlighted) {
		if (firstRowHighlighted) {
			firstIcon.setVisibility(View.VISIBLE);
			firstRow.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			firstIcon.setVisibility(View.GONE);
			firstRow.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		if (secondRowHighlighted) {
			secondIcon.setVisibility(View.VISIBLE);
			secondRow.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			secondIcon.setVisibility(View.GONE);
			secondRow.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		if (thirdRowHighlighted) {
			thirdIcon.setVisibility(View.VISIBLE);
			thirdRow.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			thirdIcon.setVisibility(View.GONE);
			thirdRow.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	/**
	 * Needs options to hold at least three entries, since indexes 0 to 2 are read. The head image
	 * load starts as soon as the view is found.
	 */
	private void bindViews() {
		remindLayout = (RelativeLayout) rootView.findViewById(R.id.rl_audience_remind);
		remindSpeakLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_audience_remind_speak);
		firstRow = (RelativeLayout) rootView.findViewById(R.id.rl_remind_audience_speak_first);
		secondRow = (RelativeLayout) rootView.findViewById(R.id.rl_remind_audience_speak_second);
		thirdRow = (RelativeLayout) rootView.findViewById(R.id.rl_remind_audience_speak_third);
		firstIcon = (ImageView) rootView.findViewById(R.id.iv_remind_audience_speak_first);
		secondIcon = (ImageView) rootView.findViewById(R.id.iv_remind_audience_speak_second);
		thirdIcon = (ImageView) rootView.findViewById(R.id.iv_remind_audience_speak_third);
		headIcon = (ImageView) rootView.findViewById(R.id.iv_remind_audience_head);
		ImageLoader2.loadImage(headUrl, headIcon);
		firstText = (TextView) rootView.findViewById(R.id.tv_remind_audience_speak_first);
		secondText = (TextView) rootView.findViewById(R.id.tv_remind_audience_speak_second);
		thirdText = (TextView) rootView.findViewById(R.id.tv_remind_audience_speak_third);
		questionText = (TextView) rootView.findViewById(R.id.tv_remind_audience_question);
		firstText.setText(options[0]);
		secondText.setText(options[1]);
		thirdText.setText(options[2]);
		questionText.setText(question);
		remindLayout.setOnClickListener(this);
		firstRow.setOnClickListener(this);
		secondRow.setOnClickListener(this);
		thirdRow.setOnClickListener(this);
	}

	/**
	 * Inflates the layout with the activity as context, then binds and fills the views before
	 * returning the root.
	 */
	public View createView() {
		rootView = View.inflate(activity, R.layout.audience_remind_speak, null);
		bindViews();
		return rootView;
	}

	/**
	 * Row taps update the highlight at once but delay the handler message by 500 ms. If
	 * audienceHandler is null, only the highlight changes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_remind_audience_speak_first:
			highlightRows(true, false, false);
			if (activity.audienceHandler != null) {
				activity.audienceHandler.sendEmptyMessageDelayed(firstIndex, 500);

			}
			break;
		case R.id.rl_remind_audience_speak_second:
			highlightRows(false, true, false);
			if (activity.audienceHandler != null) {
				activity.audienceHandler.sendEmptyMessageDelayed(secondIndex, 500);
			}
			break;
		case R.id.rl_remind_audience_speak_third:
			highlightRows(false, false, true);
			if (activity.audienceHandler != null) {
				activity.audienceHandler.sendEmptyMessageDelayed(thirdIndex, 500);
			}
			break;
		// The outer layout closes the transparent dialog only when it exists and is currently
		// showing.
		case R.id.rl_audience_remind:
			if (activity.transparentDialog != null && activity.transparentDialog.isShowing()) {
				activity.transparentDialog.dismissIfShowing();
			}
			break;
		}
	}

}
