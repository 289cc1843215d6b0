/*
 * Records a voice clip, plays it back, lets the user pick a tag and type a short description, then
 * publishes the clip to a server. Button taps arrive in onClick, which drives an AudioPlayer2
 * through record, stop, play, pause and resume. onClick keeps the flags ready, recording, playable
 * and hasRecording in step with which buttons are enabled. Player callbacks reach the screen
 * through runOnUiThread for elapsed time and decibelHandler for loudness. Publishing sends a
 * request typed 10095 and refresh handles its reply, while leaving through the back key or left
 * button asks before discarding an unpublished recording.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import audio.AudioPlayer2;
import app.net2.ApiUrls;
import app.task.RequestTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Elapsed-time counters shown while recording; advanceTime adds one second per progress
	 * callback, and they are reset before each new recording or playback.
	 */
	private int minutes;
	private int seconds;
	/**
	 * Length of the last finished recording, copied from seconds and minutes when recording stops;
	 * used for the time label and as the uploaded duration in seconds.
	 */
	private int savedSeconds;
	private int savedMinutes;
	private AudioPlayer2 recorder;

	private Button startStopButton;
	private Button playButton;
	private Button replayButton;
	private TextView timeView;
	private EditText describeEdit;
	private boolean describeWatched;
	/**
	 * True only before the first recording starts; nothing sets it back, so afterwards the
	 * start/stop button can only stop a running recording.
	 */
	private boolean ready = true;
	private boolean recording = false;
	/**
	 * Set when a recording starts and cleared only after a successful upload; confirmExit asks
	 * before leaving while it is true.
	 */
	private boolean hasRecording = false;
	private TextView tagsView;
	private Button navLeftButton;
	private Button navRightButton;
	private String filePath;
	private File file;
	public static String[] tags;
	private ProgressDialog progressDialog;
	private StringBuilder formatBuilder;
	private Formatter formatter;
	/**
	 * Limit on description characters, also the starting value of the remaining-characters
	 * counter.
	 */
	private final int maxLength = 50;
	private float decibel;
	private TextView maxNumberView;
	private HorizontalScrollView tagsScroll;
	private ImageView decibelView;
	/**
	 * When true, the next play tap starts playback from the beginning; when false, playback has
	 * started and taps toggle pause and resume.
	 */
	private boolean playable = true;

	@Override
	public void init() {
		tags = getResources().getStringArray(R.array.tags_array2);
		startStopButton = (Button) findViewById(R.id.audio_start_stop);
		playButton = (Button) findViewById(R.id.audio_play);
		replayButton = (Button) findViewById(R.id.audio_replay);
		tagsView = (TextView) findViewById(R.id.tv_video_tags);
		timeView = (TextView) findViewById(R.id.audio_time);
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		navRightButton = (Button) findViewById(R.id.btn_nav_right);
		describeEdit = (EditText) findViewById(R.id.et_discrible);
		maxNumberView = (TextView) findViewById(R.id.tv_max_number);
		decibelView = (ImageView) findViewById(R.id.iv_decibel);
		tagsScroll = (HorizontalScrollView) findViewById(R.id.sl_tags);
		navRightButton.setText(R.string.publish);
		navRightButton.setVisibility(View.VISIBLE);
		playButton.setBackgroundResource(R.drawable.getgold_unenabled);
		replayButton.setBackgroundResource(R.drawable.getgold_unenabled);
		playButton.setEnabled(false);
		replayButton.setEnabled(false);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		maxNumberView.setText(String.valueOf(maxLength));
		// The description cannot take focus until it is tapped, so the keyboard does not open on
		// entry; the et_discrible branch of onClick turns focus back on.
		describeEdit.setFocusable(false);
		describeEdit.setFocusableInTouchMode(false);
		timeView.setText("00:00/06:00");
		tagsView.requestFocus();
		findViewById(R.id.original).setOnClickListener(this);
		findViewById(R.id.music).setOnClickListener(this);
		findViewById(R.id.show).setOnClickListener(this);
		findViewById(R.id.funny).setOnClickListener(this);
		findViewById(R.id.stoy).setOnClickListener(this);
		startStopButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		tagsView.setOnClickListener(this);
		navLeftButton.setOnClickListener(this);
		navRightButton.setOnClickListener(this);
		describeEdit.setOnClickListener(this);

		// The recorder is created only when external storage is mounted; otherwise recorder stays
		// null and a toast asks for a card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			recorder = new AudioPlayer2(this);
		} else {
			Utils.showToast(R.string.ccapl_game_sd_card_insert);
		}
	}

	private void startTimedRecord() {
		recorder.record(new AudioPlayer2.OnPlayListener() {

			@Override
			public void onProgress(int progress) {
				// The progress value is ignored: each callback counts as one second, and the label
				// update is posted to the UI thread because it touches a view.
				advanceTime(progress);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						timeView.setText(padTwoDigits(minutes) + ":"
								+ padTwoDigits(seconds) + "/06:00");
					}
				});
			}

			@Override
			public void onError(int errorCode, String errorMessage) {

			}
		}, 1 * 60 * 1000, new AudioPlayer2.OnDecibelListener() {

			@Override
			public void onDecibel(float decibel) {
				// Loudness travels as a Message so decibelHandler changes the image on the thread
				// its Looper belongs to.
				Message message=decibelHandler.obtainMessage();
				message.obj=decibel;
				decibelHandler.sendMessage(message);
			}
		});
	}
	/**
	 * Created when the activity is constructed, so it handles messages on the main thread. The
	 * float is truncated to an int and mapped in pairs to five images, e.g. 3.7 becomes 3 and
	 * shows amp2; values outside 0 to 9 leave the image unchanged.
	 */
	private final Handler decibelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			decibel = (Float) msg.obj;
			switch ((int) decibel) {
			case 0:
			case 1:
				decibelView.setImageResource(R.drawable.amp1);
				break;
			case 2:
			case 3:
				decibelView.setImageResource(R.drawable.amp2);
				break;
			case 4:
			case 5:
				decibelView.setImageResource(R.drawable.amp3);
				break;
			case 6:
			case 7:
				decibelView.setImageResource(R.drawable.amp4);
				break;
			case 8:
			case 9:
				decibelView.setImageResource(R.drawable.amp5);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Turns milliseconds into mm:ss, or h:mm:ss from one hour up: 65000 gives 01:05 and 3725000
	 * gives 1:02:05. Minutes wrap at 60 because hours take the rest.
	 */
	private String formatDuration(int duration) {
		int timeInSeconds = duration / 1000;
		final int seconds = timeInSeconds % 60;
		final int minutes = (timeInSeconds / 60) % 60;
		final int hours = timeInSeconds / 3600;
		// 清空格式化缓冲区
		formatBuilder.setLength(0);
		// Formatter appends to formatBuilder, so without the clear above each result would carry
		// all earlier output; the hours field appears only when non-zero.
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Ignores progress and adds one second, carrying into minutes so 0:59 becomes 1:00; minutes
	 * never wrap, so padTwoDigits can receive values above 99.
	 */
	public void advanceTime(int progress) {
		seconds++;
		if (seconds >= 60) {
			seconds = 0;
			minutes++;
		}
	}

	/**
	 * 播放录音
	 */
	private void startPlayback() {
		try {
			// The counters restart from zero for this playback, though the label below shows the
			// player's own position and duration instead.
			seconds = 0;
			minutes = 0;
			recorder.play(new AudioPlayer2.OnPlayListener() {

				@Override
				public void onProgress(int progress) {
					advanceTime(progress);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Position and duration come from the player and are formatted as
							// milliseconds, e.g. 5000 of 125000 shows 00:05/02:05.
							timeView.setText(formatDuration(recorder
									.getPosition())
									+ "/"
									+ formatDuration(recorder.getDuration()));
						}
					});
				}

				@Override
				public void onError(int errorCode, String errorMessage) {

				}
			});
			// Runs only if play did not throw.
			playButton.setText(R.string.talant_pause);
			// From here on, play taps pause and resume instead of restarting; onPrepared and
			// replay set it back to true.
			playable = false;
		} catch (FileNotFoundException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		} catch (IOException e) {
			Utils.showToast(R.string.notFile);
			e.printStackTrace();
		}
	}

	/**
	 * Set at construction, so replay taps in the first three seconds after the activity is created
	 * are ignored as well.
	 */
	private long lastClickTime = System.currentTimeMillis();

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.audio_start_stop:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// First start: recording begins and playback stays disabled until it is stopped.
				if (ready) {
					startStopButton.setText(R.string.finish);
					startTimedRecord();
					recording = true;
					ready = false;
					hasRecording = true;
					playButton
							.setBackgroundResource(R.drawable.getgold_unenabled);
					playButton.setEnabled(false);
					replayButton
							.setBackgroundResource(R.drawable.getgold_unenabled);
					replayButton.setEnabled(false);
				} else {
					if (recording) {
						// The path reported by stop becomes the file to publish or delete.
						recorder.stop(new AudioPlayer2.OnFilePathListener() {

							@Override
							public void onFilePath(String filePath) {
								AudioActivity.this.filePath = filePath;
							}
						});
						// Snapshot of the elapsed time as the recording length, e.g. 2 minutes 5
						// seconds shows 00:00/02:05 and later uploads as 125.
						savedSeconds = seconds;
						savedMinutes = minutes;
						timeView.setText("00:00/" + padTwoDigits(savedMinutes)
								+ ":" + padTwoDigits(savedSeconds));
						recording = false;
						startStopButton
								.setBackgroundResource(R.drawable.getgold_unenabled);
						// Start/stop stays disabled after a stop; only replay enables it again.
						startStopButton.setEnabled(false);
						playButton.setBackgroundResource(R.drawable.getgold_enabled);
						playButton.setEnabled(true);
						replayButton.setBackgroundResource(R.drawable.getgold_enabled);
						replayButton.setEnabled(true);
					}
				}
			} else {
				Utils.showToast(R.string.ccapl_game_sd_card_insert);
			}
			break;
		case R.id.audio_replay:
			// 防止button连续点击
			if (System.currentTimeMillis() - lastClickTime < 3000) {
				return;
			}
			// Replay discards the current take and records a new one, re-enabling start/stop so
			// the new take can be finished.
			startStopButton.setBackgroundResource(R.drawable.getgold_enabled);
			startStopButton.setEnabled(true);
			playButton.setBackgroundResource(R.drawable.getgold_unenabled);
			playButton.setEnabled(false);
			playButton.setText(R.string.player);
			lastClickTime = System.currentTimeMillis();
			playButton.setEnabled(false);
			// The file this stop reports is deleted; filePath itself is not changed here, and the
			// next stop on audio_start_stop sets it.
			recorder.stop(new AudioPlayer2.OnFilePathListener() {

				@Override
				public void onFilePath(String filePath) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}
			});
			seconds = 0;
			minutes = 0;
			startTimedRecord();
			startStopButton.setText(R.string.finish);

			recording = true;
			ready = false;
			// A later play tap starts playback afresh rather than resuming the old take.
			playable = true;

			break;

		case R.id.audio_play:
			// Pause and resume toggle only once playback has started and no recording runs; every
			// other case starts playback from the beginning.
			if(!recorder.isRecording()&&!playable){
				if (recorder.isPlaying()) {
					recorder.pause();
					playButton.setText(R.string.player);
				} else {
					recorder.resume();
					playButton.setText(R.string.talant_pause);
				}
			}else{
				startPlayback();
			}
			break;
		case R.id.btn_nav_left:
			confirmExit();
			break;
		case R.id.btn_nav_right:
			if (Utils.isNetworkAvailable(this)) {
				if (filePath != null) {
					file = new File(filePath);
					// Publishing needs a stopped recording whose file still exists; the duration
					// is sent in seconds.
					if (!recording && file.exists()) {
						uploadAudio(0, tagsView.getText().toString(),
								describeEdit.getText().toString(), filePath,
								savedMinutes * 60 + savedSeconds);
						// Publish stays disabled and a non-cancelable spinner covers the screen
						// until refresh gets the 10095 reply.
						navRightButton.setEnabled(false);
						progressDialog = new ProgressDialog(AudioActivity.this);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(getString(R.string.uploading));
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
					} else {
						Utils.showToast(R.string.filenotefound);
					}
				} else {
					Utils.showToast(R.string.please_record);
				}
			} else {
				Toast.makeText(this, R.string.no_connectivity_internet,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.tv_video_tags:
			// Tapping the tag label shows the choices; each tag case below writes its entry from
			// tags_array2 and hides them, so the array needs at least five entries.
			tagsScroll.setVisibility(View.VISIBLE);
			break;
		// 以下是标签的点击
		case R.id.original:
			tagsView.setText(tags[0]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.music:
			tagsView.setText(tags[1]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.show:
			tagsView.setText(tags[2]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.funny:
			tagsView.setText(tags[3]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.stoy:
			tagsView.setText(tags[4]);
			tagsScroll.setVisibility(View.GONE);
			break;
		case R.id.et_discrible:
			// Focus was blocked in init; it is enabled here and the keyboard is shown.
			describeEdit.setFocusable(true);
			describeEdit.setFocusableInTouchMode(true);
			describeEdit.requestFocus();
			((InputMethodManager) describeEdit.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).showSoftInput(describeEdit,
					0);
			// The watcher is added only on the first tap, so repeated taps do not stack listeners.
			if (describeWatched) {
				break;
			}
			describeWatched = true;
			describeEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence previousText;
				private int selStart;
				private int selEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					previousText = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Characters left, negative when the text is over the limit.
					int number = maxLength - s.length();
					maxNumberView.setText("" + number);
					selStart = describeEdit.getSelectionStart();
					selEnd = describeEdit.getSelectionEnd();
					int end;
					// Over the limit, text from one before the cursor to the selection end is
					// removed and set back, with the cursor clamped to the new length; a 51st
					// character typed at the end deletes range 50 to 51, leaving 50.
					if (previousText.length() > maxLength) {
						end = selEnd;
						s.delete(selStart - 1, selEnd);
						describeEdit.setText(s);
						describeEdit.setSelection(Math.min(end, describeEdit.getText().length()));
					}

				}
			});
			break;
		}
	}

	/**
	 * 将计算出来的时间变成两位数 0->00 1->01 11->11
	 * 
	 * @param num
	 * @return String
	 */
	private String padTwoDigits(int num) {
		// Only 0 to 9 get a leading zero: 7 gives 07, while 125 stays 125.
		return num / 10 == 0 ? "0" + num : "" + num;
	}

	/**
	 * 将打相关信息传给服务器
	 */
	private void uploadAudio(int aid, String tags, String note, String path,
			int duration) {
		// The single caller in this class always passes aid 0; 10095 is the request type refresh
		// matches on the reply.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("aid", aid);
		map.put("tags", tags);
		map.put("note", note);
		map.put("path", path);
		map.put("duration", duration);
		RequestTask task = new RequestTask(10095, map);
		addTask(task, this);
	}

	@Override
	public void refresh(Object... params) {
		// params[0] is the request type and params[1] the reply map.
		int type = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		// A null reply returns before the spinner is dismissed and publish is re-enabled.
		if (result == null) {
			return;
		}
		int code = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) result.get(ApiUrls.MESSAGE_KEY);
		switch (type) {
		case 10095:
			navRightButton.setEnabled(true);
			progressDialog.dismiss();
			// Code 0 means success: hasRecording is cleared so leaving needs no confirmation, and
			// the activity closes; otherwise the server message is shown and publishing can be
			// retried.
			if (code == 0) {
				hasRecording = false;
				Utils.showToastRes(this,R.string.put_success);
				finish();
			} else {
				Utils.showToastText(this, message);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, which looks up every view.
		setContentView(R.layout.audiotest);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		init();
		// Registered only when init created a recorder; onPrepared stops the player, resets the
		// label to zero over the saved length and sets playable so the next play tap starts
		// afresh.
		if (recorder != null) {
		recorder.setOnPreparedListener(new AudioPlayer2.OnPreparedListener() {

			@Override
			public void onPrepared() {
				recorder.stop(null);
				playButton.setText(R.string.player);
				timeView.setText("00:00"+"/"+padTwoDigits(savedMinutes) + ":" + padTwoDigits(savedSeconds));
				playable=true;
			}
		});
		}
		super.onCreate(savedInstanceState);
	}

	private void confirmExit() {
		// A started recording that has not been published needs confirmation before leaving.
		if (hasRecording) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.prompt)
					.setMessage(R.string.share_audio_finish)
					.setPositiveButton(R.string.positive,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stop may report a path, which replaces filePath; the file at
									// filePath, if it exists, is then deleted before finishing.
									recorder.stop(new AudioPlayer2.OnFilePathListener() {
										
										@Override
										public void onFilePath(String filePath) {
											if(filePath!=null){
												AudioActivity.this.filePath = filePath;
											}
										}
									});
									if (filePath != null) {
										File file = new File(filePath);
										if (file.exists()) {
											file.delete();
										}
									}
									finish();
								}
							})
					.setNegativeButton(R.string.negative,
							new android.content.DialogInterface.OnClickListener() {
								// Cancelling only closes the dialog; recording and playback
								// continue unchanged.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();

		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press goes through confirmExit and is consumed; repeats from holding the
		// key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the player on destroy and ignores the reported path, so nothing here deletes the
		// file.
		if (recorder != null) {
		recorder.stop(new AudioPlayer2.OnFilePathListener() {
			
			@Override
			public void onFilePath(String filePath) {
				
			}
		});
		}
		super.onDestroy();
	}
}
