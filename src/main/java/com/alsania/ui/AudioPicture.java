/*
 * Sets up a screen with a picture, recording time, voice icon, description and play controls, but
 * the left navigation button is the only view whose tap does anything, closing the activity.
 * onCreate sets the layout before init looks up the views and attaches the same click listener to
 * the buttons, picture, time label and description.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;

public class AudioPicture extends BaseActivity implements View.OnClickListener {
	private Button rightButton;
	private Button leftButton;
	private ImageView bitmapView, voiceView;
	private TextView maxNumView,timeView, recordTimeView, downloadView;
	private EditText describeEdit;
	private RelativeLayout playLayout;
	private LinearLayout startButtonLayout;
	private Button closeButton;

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		bitmapView = (ImageView) findViewById(R.id.iv_audio_picture_bitmap);
		recordTimeView = (TextView) findViewById(R.id.tv_audio_picture_record_time);
		voiceView = (ImageView) findViewById(R.id.audio_picture_voice);
		describeEdit = (EditText) findViewById(R.id.et_audio_picture_crib);
		maxNumView = (TextView) findViewById(R.id.tv_audio_picture_maxnum);
		playLayout = (RelativeLayout) findViewById(R.id.rl_audio_picture_play);
		startButtonLayout = (LinearLayout) findViewById(R.id.ll_audio_picture_start_button);
		downloadView = (TextView) findViewById(R.id.tv_down_audio);
		timeView = (TextView) findViewById(R.id.tv_audio_picture_time);
		closeButton = (Button) findViewById(R.id.bt_audio_picture_close);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		bitmapView.setOnClickListener(this);
		recordTimeView.setOnClickListener(this);
		describeEdit.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		playLayout.setOnTouchListener(new IgnoreTouchListener());
	}

	/**
	 * Returns false so touches on the play area are not consumed and go on to the view's normal
	 * handling.
	 */
	public class IgnoreTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}

	/**
	 * Passes every message straight to the base Handler without acting on it.
	 */
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	@Override
	public void refresh(Object... params) {
	}

	/**
	 * Taps on the other registered views fall through the switch without effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.auido_picture);
		init();
		super.onCreate(savedInstanceState);
	}

}
