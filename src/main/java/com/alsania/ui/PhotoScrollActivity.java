/*
 * Shows a swipeable pager of photos with a bottom action bar and a voice-note player for the
 * current photo. The photos come from PhotoCache, or from a single photo that onCreate builds out
 * of the launch extras. onCreate reads the extras and calls init, which loads the list and builds
 * the pager. It then calls updateLayoutByType, which chooses the visible buttons by photoType and
 * looks up the player views, and one second later it calls updateAudioView. Praise, delete and the
 * download record all use request 10021, with the mode kept in requestType; follow and unfollow
 * use request 10052, and refresh handles both replies. Playback state is shared among the player
 * button, the AudioPlayer callbacks, PlaybackReceiver broadcasts and a 500 ms progress loop, and
 * all of them index photoList with the static currentIndex.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ac.AudioPlayer;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.ui.photo.ReportPhotoActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.zoom.graphics.FastBitmapDrawable;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.image.ImageSaver;
import app.image.SaveCallback;

import app.net2.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;

import app.adapter.PhotoPagerAdapter;

import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.ShareUtil;

import app.config.ConfigManager;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * Acts as its own AudioPlayer callback. After the player click calls setDataSource, onPrepared,
 * onPlayComplete and onPlayError land here and update the shared play-state fields.
 */
public class PhotoScrollActivity extends BaseActivity implements AudioPlayer.AudioPlayCallback {
	/**
	 * These strings are sent as the "type" parameter of request 10021 through requestType. refresh
	 * compares requestType against them again to decide how to handle the reply.
	 */
	private final String praiseType = "praisephoto";// 赞
	private final String deleteType = "deleteimage";// 删除
	private final String downloadType = "download";// 下载
	private final String downloadActType = "download_act";//下载活动图片

	/**
	 * Set before a praise, delete or download starts, and cleared by refresh or by
	 * downloadCallback.onFailure. praisePhoto and deletePhoto return at once while it is true, so
	 * a second tap sends nothing.
	 */
	private boolean isRequesting = false; //删除与点赞是否在请求中
	PhotoInfo currentPhoto;
	/**
	 * Stays 0 when no "fuid" extra was passed. openChat and the card click then fall back to the
	 * current photo's uid.
	 */
	private int ownerUid;  //相册owner的id
	private String ownerNickname;//相册owner的昵称
	private String ownerAvatar; // 相册owner的头像
	private int ownerGender; //相册owner的性别
	private int actionType; // 关注还是取关
	/**
	 * Controls which bottom buttons updateLayoutByType shows, which entries showMoreMenu offers,
	 * and which request type delete and download send. It is 3 when the extras have no "phototype"
	 * key.
	 */
	private int photoType = 0;//正在查看的图片类型
	private int roomId;
	/**
	 * Returned to the caller with result code 212 on exit. refresh sets it to 2 after a successful
	 * follow and to 0 after an unfollow.
	 */
	private int relation = 0;
	/**
	 * Used only for photoType 4, where deletePhoto refuses to delete while the list size equals
	 * this value.
	 */
	private int minPhotoCount;//最少保留照片数量

	private RelativeLayout praiseLayout;
	private ImageView praiseIcon;
	private RelativeLayout commentLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout giftLayout;
	private RelativeLayout giftWeightLayout;
	private RelativeLayout chatLayout;
	private RelativeLayout chat1Layout;
	private RelativeLayout deleteLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout downLayout;

	private TextView titleView;
	private Button leftNavButton;
	private ViewPager viewPager;
	private TextView praiseNumberView; // 赞的数量
	private TextView commentNumberView; // 留言数量
	private PhotoPagerAdapter pagerAdapter;

	//播放控制
	private AudioPlayer audioPlayer;
	private View playerLayout;
	private View playerButton;
	private TextView timeView;
	private ImageView playIcon;
	private SeekBar progressSeekBar;
	private ProgressBar loadingBar;
	private TextView noteView;
	/**
	 * Holds the pager index whose audio was loaded, or -1 when none is loaded. The progress loop,
	 * updateAudioView and onPrepared compare it with currentIndex, so the seek bar and play icon
	 * reflect the player only while that page is shown.
	 */
	private int playingIndex = -1;
	/**
	 * isPlaying means the current page already has a loaded track, so the next play tap resumes it
	 * instead of loading it again. isPrepared becomes true in onPrepared and false on every stop,
	 * reset, error or new load.
	 */
	private boolean isPlaying, isPrepared;//当前播放中的对象是否就绪及是否播放中
	/**
	 * downloadPhoto reads the bitmap from this view. If it is null, the download fails at once
	 * through downloadCallback.onFailure.
	 */
	public ImageView currentImageView;

	private LoginResultInfo loginInfo;
	private ConfigManager configManager;
	private int currentType;
	private LoginPrefs sessionManager;//会话管理
	/**
	 * A static gate for deletion. The confirm dialog calls deletePhoto only when this is 1 and
	 * sets it to 0 first. The refusal and early-exit paths in deletePhoto set it back to 1, and
	 * refresh does the same for a null reply and for every 10021 reply.
	 */
	private static int deleteFlag = 1;

	/**
	 * Toggled by onPause and onResume. onPrepared does not start audio while this is true, and
	 * resetPlayState only acts while it is true.
	 */
	private boolean isPaused;//是否在onPause中
	/**
	 * Each message with what 100 moves the seek bar to the player position when the loaded page is
	 * shown, then reposts itself after 500 ms. The loop ends only when removeMessages(100) runs,
	 * as in pausePlayback, stopPlayback, resetPlayState and onPlayComplete.
	 */
	private final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (playingIndex == currentIndex) {
				progressSeekBar.setProgress(audioPlayer.getCurrentPosition());
			}
			// A new message is obtained because the Looper recycles the dispatched one once
			// handleMessage returns, so msg cannot be sent again.
			msg = obtainMessage();
			msg.what = 100;
			msg.arg1 = audioPlayer.getCurrentPosition();
			sendMessageDelayed(msg, 500);
		}
	};
	/**
	 * A single listener serves every bar button, the nav buttons, the player and the card, and
	 * dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_nav_left:
					// Passes relation back with result code 212 before closing, the same result
					// that onKeyDown sets for the back key.
					Intent intent = new Intent();
					intent.putExtra("relation", relation);
					setResult(212, intent);
					PhotoScrollActivity.this.finish();
					break;
				case R.id.btn_nav_right_more:
					showMoreMenu();
					break;
				case R.id.fl_photoscroll_praise:  // 赞
					praisePhoto();
					break;
				case R.id.fl_photoscroll_share: // 分享
					showShareDialog();
					break;
				case R.id.fl_photoscroll_chat:// 聊天
					openChat();
					break;
				case R.id.fl_photoscroll_chat1:// 聊天
					openChat();
					break;
				case R.id.fl_photoscroll_comment: // 打开评论
					openComments();
					break;
				case R.id.fl_down:
				// The download button and the more-actions button both go through the storage
				// permission flow, which calls downloadPhoto only once permission is granted.
				case R.id.fl_photoscroll_mores:
					requestPermissions();
					break;
				case R.id.fl_photoscroll_gift:
					openGift();
					break;
				case R.id.fl_photoscroll_delete: // 删除
					showDeleteConfirm();
					break;
				case R.id.player:
					// A selected play icon means audio is playing, so a tap pauses it.
					if (playIcon.isSelected()) {
						pausePlayback();
					} else {
						// The track for this page is loaded but paused, so playback resumes and
						// the progress loop is restarted right away.
						if (isPlaying) {
							audioPlayer.start();
							Message message = progressHandler.obtainMessage();
							message.what = 100;
							message.arg1 = audioPlayer.getCurrentPosition();
							progressHandler.sendMessage(message);
						} else {
							// A new load starts here. The reset broadcast also reaches this
							// activity's own receiver, but resetPlayState ignores it while the
							// activity is in the foreground. The button stays disabled with a
							// spinner until onPrepared or onPlayError re-enables it.
							sendBroadcast(new Intent("com.valsatia.reset_play_state"));
							playingIndex = currentIndex;
							playerButton.setEnabled(false);
							playIcon.setVisibility(View.GONE);
							loadingBar.setVisibility(View.VISIBLE);
							// Drops pending ticks from an earlier track so the seek bar does not
							// jump back to its position.
							progressHandler.removeMessages(100);
							isPrepared = false;
							isPlaying = false;
							audioPlayer.setDataSource(currentPhoto.getAudio_url(), PhotoScrollActivity.this);
							audioPlayer.setCallback(PhotoScrollActivity.this);
							// Stores the URL and uid of the track being loaded. onDestroy resets
							// them to "" and 0.
							AppPrefs.savePlayUrl(currentPhoto.getAudio_url(), getApplicationContext());
							AppPrefs.savePlayUid(currentPhoto.getUid(), getApplicationContext());
							currentPhoto.getPid();
						}
						// Flips the icon in both the resume and the new-load branches, so it
						// already shows the playing state while loading.
						playIcon.setSelected(!playIcon.isSelected());
					}
					break;
				case R.id.layout_card:
					Intent intent1 = new Intent(getApplicationContext(), CardActivity.class);
					// A missing owner (ownerUid 0) falls back to the uid of the photo being
					// viewed.
					if (ownerUid == 0) {
						intent1.putExtra("id", currentPhoto.getUid());
					} else {
						intent1.putExtra("id", ownerUid);
					}
					startActivity(intent1);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Filled from PhotoCache in init and set to null in onDestroy. That is why most methods check
	 * it for null and for size against currentIndex before reading from it.
	 */
	public List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Turns share results from shareCallback into toasts: 1 is failure, 2 is success and 3 is
	 * cancel. Case 100 repeats the same progress loop that progressHandler runs.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Utils.showToastRes(PhotoScrollActivity.this, R.string.share_fail);
					break;
				case 2:
					Utils.showToastRes(PhotoScrollActivity.this, R.string.share_success);
					break;
				case 3:
					Utils.showToastRes(PhotoScrollActivity.this, R.string.share_cancel);
					break;
				case 100:
					if (playingIndex == currentIndex) {
						progressSeekBar.setProgress(audioPlayer.getCurrentPosition());
					}
					msg = obtainMessage();
					msg.what = 100;
					msg.arg1 = audioPlayer.getCurrentPosition();
					sendMessageDelayed(msg, 500);
					break;

				default:
					break;
			}
		}

	};
	/**
	 * Static, so every instance and any other class that touches it share the same value. onCreate
	 * sets it from the "index" extra, and praise, delete, download, chat, comments and all the
	 * view updaters read photoList at this index.
	 */
	public static int currentIndex;
	private PlaybackReceiver receiver;
	/**
	 * Records which 10021 request is in flight, so refresh and downloadCallback know the mode.
	 * praisePhoto, deletePhoto and downloadPhoto each overwrite it before sending.
	 */
	private String requestType = "";
	private LoginDelegate shareHelper;
	private PermissionManager permissionHelper;
	/**
	 * When an image is saved, shows a toast and reports the download through request 10021 with
	 * the current requestType, which is download or download_act. On failure no request follows,
	 * so this callback clears isRequesting itself.
	 */
	private final SaveCallback downloadCallback = new SaveCallback() {
		@Override
		public void onStart() {
			Utils.showProgressDialog(PhotoScrollActivity.this);
		}

		@Override
		public void onSuccess() {
			Utils.dismissProgressDialog(PhotoScrollActivity.this);
			Utils.showGlobalToast(R.string.download_succ);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("pid", currentPhoto.getPid());
			params.put("type", requestType);
			RequestTask task = new RequestTask(10021, params);
			addTask(task, PhotoScrollActivity.this);
		}

		@Override
		public void onFailure() {
			isRequesting = false;
			Utils.dismissProgressDialog(PhotoScrollActivity.this);
			Utils.showGlobalToast(R.string.download_fail);
		}
	};
	/**
	 * Forwards each share outcome to shareHandler as a message code, so the toast is shown from
	 * the handler's thread.
	 */
	private final StatusListener shareCallback = new StatusListener() {
		@Override
		public void onSuccess(int shareType) {
			shareHandler.sendEmptyMessage(2);
		}

		@Override
		public void onError(int shareType) {
			shareHandler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel(int shareType) {
			shareHandler.sendEmptyMessage(3);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoscroll_act);
		setLightMode();
		// Listens for the pause, stop and reset playback actions; onDestroy unregisters the
		// receiver.
		receiver = new PlaybackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.pause_play");
		filter.addAction("com.valsatia.stop_play");
		filter.addAction("com.valsatia.reset_play_state");
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Each extra is read only when its key is present, so missing keys keep the field
		// defaults. The exceptions are index, which falls back to 0, and phototype, which falls
		// back to 3.
		if (!bundle.isEmpty()) {
			if (bundle.containsKey("index")) {
				currentIndex = bundle.getInt("index");
			} else {
				currentIndex = 0;
			}
			if (bundle.containsKey("phototype")) {
				photoType = bundle.getInt("phototype");
			} else {
				photoType = 3;
			}
			if (bundle.containsKey("relation")) {
				relation = bundle.getInt("relation");
			}
			if (bundle.containsKey("roomId")) {
				roomId = bundle.getInt("roomId");
			}
			if (bundle.containsKey("fnickname")) {
				ownerNickname = bundle.getString("fnickname");
			}
			if (bundle.containsKey("fuid")) {
				ownerUid = bundle.getInt("fuid");
			}
			if(bundle.containsKey("favatar")){
				ownerAvatar = bundle.getString("favatar");
			}
			if(bundle.containsKey("gender")){
				ownerGender = bundle.getInt("gender");
			}
			if (bundle.containsKey("currentType")) {
				currentType = bundle.getInt("currentType");
			}
			if (bundle.containsKey("min_photo")) {
				minPhotoCount = bundle.getInt("min_photo");
			}
			// With a "pid" extra, one photo is built from string extras and replaces the contents
			// of PhotoCache, so init shows only that photo. actionid, praisenum, pid and fuid must
			// be numeric strings, because Integer.parseInt throws NumberFormatException on null or
			// non-numeric text.
			if(bundle.containsKey("pid")){
				PhotoInfo photo = new PhotoInfo();
				photo.setActionid(Integer.parseInt(bundle.getString("actionid")));
				photo.setAvatar(Utils.formatUrl(bundle.getString("favatar")));
				photo.setBigUrl(Utils.formatUrl(bundle.getString("bigurl")));
				photo.setCommentNum(Integer.parseInt(bundle.getString("praisenum")));
				photo.setNickName(bundle.getString("fnickname"));
				photo.setAudio_url(Utils.formatUrl(bundle.getString("audio_url")));
				if (bundle.containsKey("duration")){
					photo.setDuration(Integer.parseInt(bundle.getString("duration")));
				}
				photo.setNote(bundle.getString("note"));
				photo.setPid(Integer.parseInt(bundle.getString("pid")));
				photo.setPraiseNum(Integer.parseInt(bundle.getString("praisenum")));
				photo.setUid(Integer.parseInt(bundle.getString("fuid")));
				photo.setUrl(Utils.formatUrl(bundle.getString("url")));
				List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				photos.add(photo);
				PhotoCache.setPhotoList(photos);
			}
		}
		// The order matters. init looks up the bar layouts that updateLayoutByType configures, and
		// updateLayoutByType looks up the player views that updateAudioView later uses.
		configManager = ConfigManager.getInstance();
		loginInfo = AppPrefs.loadLoginInfo(this);
		sessionManager = LoginPrefs.getInstance();
		audioPlayer = AudioPlayer.getInstance();
		init();
		//根据类型布局
		updateLayoutByType();
		if (photoList.size() > 0) {
			currentPhoto = photoList.get(currentIndex);
		}
		updateCounts();
		//延迟更新语音界面
		progressHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateAudioView();
			}
		}, 1000);
	}

	@Override
	public void init() {
		leftNavButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		// The more button is shown for every type except 1 and 4.
		if (photoType != 1 && photoType != 4) {
			findViewById(R.id.btn_nav_right_more).setOnClickListener(clickListener);
			findViewById(R.id.btn_nav_right_more).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_nav_right_more).setBackgroundDrawable(Utils.getStateDrawable(R.drawable.right_more_btn_pressed, R.drawable.right_more_btn));
		}
		leftNavButton.setOnClickListener(clickListener);
		praiseLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_praise);
		praiseIcon = (ImageView) findViewById(R.id.iv_photoscroll_praise);
		commentLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_comment);
		shareLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_share);
		giftLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift);
		giftWeightLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_gift_weight);
		chatLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat);
		deleteLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_delete);
		moreLayout = (RelativeLayout) findViewById(R.id.fl_photoscroll_mores);
		downLayout = findViewById(R.id.fl_down);
		praiseNumberView = (TextView) findViewById(R.id.tv_photoscroll_praise_number);
		commentNumberView = (TextView) findViewById(R.id.tv_photoscroll_comment_number);
		chat1Layout = (RelativeLayout) findViewById(R.id.fl_photoscroll_chat1);

		praiseLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		shareLayout.setOnClickListener(clickListener);
		giftLayout.setOnClickListener(clickListener);
		chatLayout.setOnClickListener(clickListener);
		chat1Layout.setOnClickListener(clickListener);
		deleteLayout.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);
		downLayout.setOnClickListener(clickListener);
		// finish() only schedules the close. The lines below still run, building the pager on an
		// empty list.
		if(PhotoCache.getPhotoList()!=null) {
			photoList.addAll(PhotoCache.getPhotoList());
		}else{
			finish();
		}
		// Must run after the list is copied, because the title shows the position over the size.
		// For example, index 2 of 10 photos reads "3/10".
		updatePageIndicator();
		// These values go to PhotoPagerAdapter together with photoList for building the pages.
		Bundle giftArgument = new Bundle();
		giftArgument.putInt("photoType", photoType);
		giftArgument.putInt("fuid", ownerUid);
		giftArgument.putInt("gender", ownerGender);
		viewPager = (ViewPager) findViewById(R.id.vp_photo_scroll);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photoList, giftArgument);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		// Keeps one page on each side of the current one alive while swiping.
		viewPager.setOffscreenPageLimit(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sessionManager = LoginPrefs.getInstance();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void addTask(RequestTask task, Context context) {
		super.addTask(task, context);
	}
	/**
	 * Receives a task reply, with params[0] as the task id and params[1] as the reply map.
	 * isRequesting and the progress dialog are cleared first for any reply.
	 */
	@Override
	public void refresh(Object... params) {
		isRequesting = false;
		Utils.dismissProgressDialog(this);
		TaskHelper.onTaskFinished(this);
		int taskId = (Integer) params[0];
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		// A null reply changes nothing except reopening the delete gate.
		if (data == null) {
			PhotoScrollActivity.deleteFlag = 1;
			return;
		}
		switch (taskId) {
			case 10021: // 赞、删除、下载
				int status = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
				// A status of 0 is success. Any other status only shows the server message.
				if (status == 0) {
					if (requestType.equals(praiseType)) {
						Utils.showToast(this, (String) data.get(ApiUrls.MESSAGE_KEY));
						if (photoList == null)
							return;
						if (photoList.size() <= currentIndex)
							return;
						currentPhoto = photoList.get(currentIndex);
						// Marks the photo as praised (actionid 1) and adds one to the local count
						// instead of reloading. refreshViews then disables the praise button
						// through updatePraiseState.
						currentPhoto.setActionid(1);
						currentPhoto.setPraiseNum(currentPhoto.getPraiseNum() + 1);
						updateCounts();
						refreshViews();
					} else if (requestType.equals(deleteType) || requestType.equals("delete_act_image")) {
						// Keeps the view on a valid photo after removal. With 5 photos and
						// currentIndex 4, lastIndex becomes 3; otherwise the same index now holds
						// the photo that followed the deleted one.
						int lastIndex = -1;
						if (currentIndex == (photoList.size() - 1)) {
							lastIndex = photoList.size() - 2;
						}
						photoList.remove(currentIndex);
						if (photoList.size() > 0) {
							// When photos remain, the shortened list goes back to PhotoCache and
							// this activity's own launch intent is started again with the new
							// index before this instance finishes. If the list is now empty, the
							// activity just finishes.
							PhotoCache.setPhotoList(photoList);
							Intent intent = getIntent();

							if (lastIndex != -1) {
								intent.putExtra("index", lastIndex);
							} else {
								intent.putExtra("index", currentIndex);
							}
							startActivity(intent);
						}
						// Both broadcasts go out whether or not photos remain. The second one
						// carries type 800 and the index that was deleted.
						sendBroadcast(new Intent("com.valsatia.updata"));
						sendBroadcast(new Intent("com.valsatia.updata.activity").putExtra("type",
								800).putExtra("index", currentIndex));
						PhotoScrollActivity.deleteFlag = 1;
						Utils.showToast(this, (String) data.get(ApiUrls.MESSAGE_KEY));
						finish();
					} else if (requestType.equals(downloadType)) {

					}
				} else {
					Utils.showToast(this, (String) data.get(ApiUrls.MESSAGE_KEY));
				}
				// Reopens the delete gate for every 10021 reply, whatever its type or status.
				PhotoScrollActivity.deleteFlag = 1;
				break;
			case 10052: // 关注或取关
				int followStatus = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
				// Status -770 is handled the same way as success.
				if (followStatus == 0 || followStatus == -770) {
					// actionType 1 (follow) leaves relation at 2, and any other value leaves it at
					// 0. relation is then returned to the caller on exit.
					if (actionType == 1) {
						relation = 2;
					} else {
						relation = 0;
					}
					Utils.showToast(this, (String) data.get(ApiUrls.MESSAGE_KEY));
					sendBroadcast(new Intent("com.valsatia.updata"));
				} else {
					Utils.showToast(this, (String) data.get(ApiUrls.MESSAGE_KEY));
				}
				break;
		}
	}

	/**
	 * 赞图片
	 */
	private void praisePhoto() {
		if (isRequesting)
			return;
		isRequesting = true;
		requestType = praiseType;
		if (photoList != null&& photoList.size() > currentIndex) {
			currentPhoto = photoList.get(currentIndex);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("pid", currentPhoto.getPid());
			params.put("type", requestType);
			RequestTask task = new RequestTask(10021, params);
			addTask(task, this);
			Utils.showProgressDialog(this);
		}
	}

	/**
	 * 关注还是取关
	 */
	private void followUser() {
		// Uses the photo's uid, not ownerUid. actionType must already be set by
		// MoreMenuClickListener.
		if (photoList != null&& photoList.size() > currentIndex) {
			currentPhoto = photoList.get(currentIndex);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", currentPhoto.getUid());
			params.put("type", actionType);
			RequestTask task = new RequestTask(10052, params);
			addTask(task, this);
			Utils.showProgressDialog(this);
		}
	}

	private void reportPhoto() {
		// Opens the report screen for the current photo's pid.
		if (photoList != null&& photoList.size() > currentIndex) {
			PhotoInfo photo = photoList.get(currentIndex);
			Intent intent = new Intent(this, ReportPhotoActivity.class);
			intent.putExtra("pid", photo.getPid());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops audio and resets the stored play URL and uid to "" and 0.
		unregisterReceiver(receiver);
		if (photoList != null)
			photoList.clear();
		// If the delayed updateAudioView runnable fires after this line, its null branch shows a
		// toast and calls finish.
		photoList = null;
		stopPlayback();
		AppPrefs.savePlayUrl("", this);
		AppPrefs.savePlayUid(0, this);
	}

	/**
	 * 更新点赞状态
	 */
	private void updatePraiseState() {
		// A non-zero actionid means the photo is already praised, so the button is disabled and
		// given the disabled icon. For photoType 1 an unpraised photo leaves the button as it is.
		if (photoList.size() == 0)
			return;
		if (photoList.size() > currentIndex) {
			currentPhoto = photoList.get(currentIndex);
			if (currentPhoto != null && currentPhoto.getActionid() != 0) {
				praiseLayout.setEnabled(false);
				praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
			} else {
				if (photoType != 1) {
					praiseLayout.setEnabled(true);
					praiseIcon.setBackgroundResource(R.drawable.praise_photo_button_image);
				}
			}
		}
	}

	/**
	 * 显示分享选择框
	 */
	private void showShareDialog() {
		// Builds a full-width dialog anchored to the bottom of the screen. ShareClickListener
		// cancels it before acting on any button, including the cancel button.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		ShareClickListener shareClickListener = new ShareClickListener(dialog);
		View dialogView = View.inflate(this, R.layout.share_layout, null);
		dialogView.findViewById(R.id.share_other).setOnClickListener(shareClickListener);
		dialogView.findViewById(R.id.share_wx).setOnClickListener(shareClickListener);
		dialogView.findViewById(R.id.share_sina).setOnClickListener(shareClickListener);
		dialogView.findViewById(R.id.share_qzone).setOnClickListener(shareClickListener);
		dialogView.findViewById(R.id.bt_cancle).setOnClickListener(shareClickListener);
		dialogView.findViewById(R.id.share_qwb).setOnClickListener(shareClickListener);
		dialog.setContentView(dialogView);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same 212 result as the nav back button, then lets the default handling close
		// the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("relation", relation);
			setResult(212, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新分页器
	 */
	private void updatePageIndicator() {
		titleView.setText((currentIndex + 1) + "/" + photoList.size());
	}

	/**
	 * Acts only while paused, so the reset broadcast this activity sends itself before a new load
	 * does not undo that load while it is in the foreground.
	 */
	private void resetPlayState() {
		if (isPaused) {
			progressHandler.removeMessages(100);
			isPlaying = false;
			isPrepared = false;
			progressSeekBar.setProgress(0);
			playIcon.setSelected(false);
			playingIndex = -1;
		}
	}

	private void openChat() {
		// A photo uid of 0 falls back to ownerUid, and an empty photo avatar falls back to
		// ownerAvatar.
		if (photoList != null&& photoList.size() > currentIndex) {
			PhotoInfo photo = photoList.get(currentIndex);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("fuid", photo.getUid() == 0 ? ownerUid : photo.getUid());
			if (TextUtils.isEmpty(photo.getAvatar())) {
				intent.putExtra("favatar", ownerAvatar);
			} else {
				intent.putExtra("favatar", photo.getAvatar());
			}
			// For type 3 the owner's gender and nickname fields are overwritten from the photo, so
			// later calls to openComments and buildShareData see those values. The currentType
			// extra is 2 for type 3 and 5 for type 2, and is replaced by 1 when this activity's
			// currentType is 1.
			if(photoType ==3){
				ownerGender = photo.getGender();
				ownerNickname = photo.getNickName();
				intent.putExtra("currentType", 2);
			}else if(photoType ==2){
				intent.putExtra("currentType", 5);
			}
			if(currentType ==1) {
				intent.putExtra("currentType",1);
			}
			intent.putExtra("f_gender", ownerGender);
			intent.putExtra("fnickname", ownerNickname);
			startActivity(intent);
		}
	}

	private void openComments() {
		if (photoList != null&& photoList.size() > currentIndex) {
			// Started with request code 101. onActivityResult reads "commentNum" back when the
			// result code is 202.
			currentPhoto = photoList.get(currentIndex);
			Intent intent = new Intent(this, PhotoCommentsActivity.class);
			intent.putExtra("pid", currentPhoto.getPid());
			intent.putExtra("fuid", currentPhoto.getUid());
			if (ownerNickname != null) {
				intent.putExtra("fnickname", ownerNickname);
			} else {
				intent.putExtra("fnickname", currentPhoto.getNickName());
			}
			intent.putExtra("imageurl", currentPhoto.getBigUrl());
			startActivityForResult(intent, 101);
		}
	}

	/**
	 * 申请存储权限后下载图片
	 */
	private void requestPermissions() {
		// Created once and kept, because onRequestPermissionsResult forwards every permission
		// result to it.
		if(permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		// The explanation tip appears only when storage permissions are missing. The request runs
		// either way: onGranted downloads, and onDenied offers the settings screen.
		if(!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
			permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
		}

		permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
			@Override
			public void onGranted() {
				downloadPhoto();
			}

			@Override
			public void onDenied(String permission) {
				String title = getString(R.string.permission_download_photo_avatar_note);
				new PermissionSettingsNavigator(PhotoScrollActivity.this).showSettingsDialog(title, permission);
			}
		});
	}

	/**
	 * 删除照片
	 */
	private void deletePhoto() {
		if (isRequesting)
			return;
		// For type 4, a list already at minPhotoCount is not shortened. For example, with a
		// minimum of 3 and 3 photos, a toast names the limit and no request is sent.
		if(photoType == 4 && photoList.size() == minPhotoCount){
			Utils.showToast(this,getString(R.string.album_at_lease1) + minPhotoCount +getString(R.string.max_upload_photo));
			PhotoScrollActivity.deleteFlag = 1;
			return;
		}
		isRequesting = true;
		int count = photoList.size();
		// An empty list or an out-of-range currentIndex closes the screen instead of sending a
		// request.
		if (count == 0) {
			finish();
			PhotoScrollActivity.deleteFlag = 1;
			return;
		}
		if (currentIndex > count - 1) {
			finish();
			PhotoScrollActivity.deleteFlag = 1;
			return;
		}
		if (photoList != null && photoList.size() > currentIndex) {
			PhotoInfo photo = photoList.get(currentIndex);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("pid", photo.getPid());
			// Type 4 sends "delete_act_image" and every other type sends deleteType; refresh
			// accepts both.
			if(photoType == 4) {
				requestType = "delete_act_image";
			}else {
				requestType = deleteType;
			}
			params.put("type", requestType);
			RequestTask task = new RequestTask(10021, params);
			addTask(task, this);
			Utils.showProgressDialog(this);
		}
	}

	/**
	 * 下载图片
	 */
	private void downloadPhoto() {
		isRequesting = true;
		// Types 4 and 5 report the download as download_act, and all other types as download.
		if(photoType == 4 || photoType ==5){
			requestType = downloadActType;
		}else {
			requestType = downloadType;
		}
		if (photoList != null && photoList.size() > currentIndex) {
			currentPhoto = photoList.get(currentIndex);
			if (currentImageView != null) {
				Drawable drawable = currentImageView.getDrawable();
				Bitmap bitmap = null;
				// Only a FastBitmapDrawable yields a bitmap. Any other drawable passes null, along
				// with the big URL, to ImageSaver.
				if (drawable instanceof FastBitmapDrawable) {
					bitmap = ((FastBitmapDrawable) drawable).getBitmap();
				}
				ImageSaver.getInstance().saveImageWithWatermark(getApplicationContext(), currentPhoto.getBigUrl(), bitmap, downloadCallback);
			} else {
				downloadCallback.onFailure();
			}
		}
	}

	/**
	 * 更新底部的播放栏
	 */
	public void updateAudioView() {
		//列表为空时提示并退出
		if (photoList == null){
			Utils.showToast(getApplicationContext(), StringUtils.getString(R.string.photo_scroll_activity_line_356_match_1));
			finish();
		}else {
			PhotoInfo photo = photoList.get(currentIndex);
			if (TextUtils.isEmpty(photo.getAudio_url()) && TextUtils.isEmpty(photo.getNote())) {
				playerLayout.setVisibility(View.GONE);
			} else {
				playerButton.setEnabled(true);
				playerLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(photo.getAudio_url())) {
					playerButton.setVisibility(View.GONE);
					progressSeekBar.setVisibility(View.GONE);
				} else {
					playerButton.setVisibility(View.VISIBLE);
					progressSeekBar.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(photo.getNote())) {
					((View) noteView.getParent()).setVisibility(View.VISIBLE);
					noteView.setText(photo.getNote());
				} else {
					((View) noteView.getParent()).setVisibility(View.GONE);
				}
				// The seek bar maximum is the duration times 1000, matching the scale the progress
				// loop reads from getCurrentPosition. A 12-second note shows 12" and has a maximum
				// of 12000.
				timeView.setText(photo.getDuration() + "\"");
				progressSeekBar.setProgress(0);
				progressSeekBar.setMax(photo.getDuration() * 1000);
				playIcon.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				// Any page other than the loaded one shows the stopped state. On the loaded page
				// the icon follows the player once it is prepared; before that, the spinner stays
				// and the button stays disabled.
				if (playingIndex != currentIndex) {
					isPlaying = false;
					playIcon.setSelected(false);
				} else {
					isPlaying = true;
					if (isPrepared) {
						playIcon.setSelected(audioPlayer.isPlaying());
					} else {
						playIcon.setVisibility(View.GONE);
						loadingBar.setVisibility(View.VISIBLE);
						playerButton.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * 根据类型布局
	 */
	private void updateLayoutByType() {
		AppLog.error("打印currentPhotoType", photoType + "");
		// Type 1 shows comment, delete and download; type 2 shows praise, comment and chat; type 4
		// shows only delete; type 5 shows the gift-weight row, download, the second chat button
		// and the card. Any other type shows praise, comment, chat and the card. Types 2 and
		// default also refresh the praise state.
		switch (photoType) {
			case 1:
				praiseLayout.setVisibility(View.GONE);
				praiseLayout.setClickable(false);
				praiseIcon.setBackgroundResource(R.drawable.praise_photo_disable_button_image);
				commentLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				giftWeightLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				chatLayout.setVisibility(View.GONE);
				chat1Layout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
				praiseLayout.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.GONE);
				chatLayout.setVisibility(View.VISIBLE);
				chat1Layout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.GONE);
				updatePraiseState();
				break;
			case 4:
				praiseLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
				giftLayout.setVisibility(View.GONE);
				giftWeightLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				chatLayout.setVisibility(View.GONE);
				chat1Layout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				break;
			case 5:
				praiseLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
				giftLayout.setVisibility(View.GONE);
				giftWeightLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				chatLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.VISIBLE);
				chat1Layout.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.GONE);
				findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_card).setOnClickListener(clickListener);
				break;
			default:
				praiseLayout.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.GONE);
				giftLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.GONE);
				chatLayout.setVisibility(View.VISIBLE);
				chat1Layout.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
				downLayout.setVisibility(View.GONE);
				findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_card).setOnClickListener(clickListener);
				updatePraiseState();
				break;
		}
		playerLayout = findViewById(R.id.layout_player);
		playerButton = findViewById(R.id.player);
		timeView = (TextView) findViewById(R.id.tv_time);
		playIcon = (ImageView) findViewById(R.id.iv_player);
		progressSeekBar = (SeekBar) findViewById(R.id.seekbar);
		// Returning true consumes every touch, so the user cannot drag the seek bar and only the
		// progress loop moves it.
		progressSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		noteView = (TextView) findViewById(com.sobot.chat.R.id.tv_desc);
		loadingBar = (ProgressBar) findViewById(R.id.pb);
		playerButton.setOnClickListener(clickListener);
		playerLayout.setOnClickListener(clickListener);
	}

	/**
	 * toggle navigation bar
	 */
	public void toggleNavigation() {
		// Hides or shows the top navigation and the bottom bar together, keyed on the navigation's
		// current visibility.
		View navLayout = findViewById(R.id.photoscorll_navigation);
		if (navLayout.getVisibility() == View.VISIBLE) {
			navLayout.setVisibility(View.GONE);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
		} else {
			navLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
		}
	}

	/*
	 * 显示更多菜单
	 */
	private void showMoreMenu() {
		// Type 5 offers only report. Type 2 offers download, follow or unfollow, and report, with
		// unfollow when relation is 2 or 3. Type 3 offers download, share and report. Any other
		// type offers only report.
		String[] items = {getString(R.string.report)};
		if(photoType == 5){
			items = new String[]{getString(R.string.report)};
		}else if (photoType == 2) {
			if (relation != 2 && relation != 3) {
				items = new String[]{getString(R.string.photo_download), getString(R.string.card_user_follow), getString(R.string.report)};
			} else {
				items = new String[]{getString(R.string.photo_download), getString(R.string.canle_attention), getString(R.string.report)};
			}
		} else if (photoType == 3) {
			items = new String[]{getString(R.string.photo_download), getString(R.string.share_bigphoto_menu), getString(R.string.report)};
		}
		final BottomDialog dialogHelper = new BottomDialog();
		MoreMenuClickListener moreClickListener = new MoreMenuClickListener(dialogHelper);
		View dialogView = View.inflate(this, R.layout.sex_selecte_dialog, null);
		Button btMen = (Button) dialogView.findViewById(R.id.bt_men);
		Button btWomen = (Button) dialogView.findViewById(R.id.bt_women);
		Button btAll = (Button) dialogView.findViewById(R.id.bt_all);
		btMen.setOnClickListener(moreClickListener);
		btWomen.setOnClickListener(moreClickListener);
		btAll.setOnClickListener(moreClickListener);
		dialogView.findViewById(R.id.bt_cancle).setOnClickListener(moreClickListener);
		TextView title = (TextView) dialogView.findViewById(com.sobot.chat.R.id.tv_title);
		title.setText(getString(R.string.more_bigphoto_menu));
		// Fills the three buttons in order and hides the unused ones. MoreMenuClickListener maps
		// bt_men, bt_women and bt_all to these positions.
		if (items.length == 2) {
			btMen.setText(items[0]);
			btWomen.setText(items[1]);
			btAll.setVisibility(View.GONE);
		} else if (items.length == 1) {
			btMen.setText(items[0]);
			btWomen.setVisibility(View.GONE);
			btAll.setVisibility(View.GONE);
		} else {
			btMen.setText(items[0]);
			btWomen.setText(items[1]);
			btAll.setText(items[2]);
		}
		dialogHelper.createDialog(this, dialogView, 1.0f, Gravity.BOTTOM);
	}

	/**
	 * Leaves playingIndex and isPlaying untouched, so the next play tap resumes instead of
	 * reloading.
	 */
	private void pausePlayback() {
		audioPlayer.pause();
		progressHandler.removeMessages(100);
		playIcon.setSelected(false);
	}

	private void stopPlayback() {
		progressHandler.removeMessages(100);
		isPlaying = false;
		audioPlayer.stop();
		isPrepared = false;
		// The null check covers a stopPlayback call that comes through finish in init, before
		// updateLayoutByType has looked up the player views.
		if (progressSeekBar != null) {
			progressSeekBar.setProgress(0);
			playIcon.setSelected(false);
		}
		playingIndex = -1;
	}

	public void showDeleteConfirm() {
		final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
				PhotoScrollActivity.this);
		confirmDialog.setTitle(getString(R.string.prompt));
		confirmDialog.setMessage(getString(R.string.delete_pic_prompt));
		confirmDialog.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The static gate lets only one delete run per confirmation until refresh or an
				// early exit sets it back to 1.
				if (deleteFlag == 1) {
					deleteFlag = 0;
					deletePhoto();
				}
			}
		});
		confirmDialog.setNegativeButton(R.string.negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		confirmDialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with request code 10001 go to the share helper, but only once a share button has
		// created it.
		if (shareHelper != null && requestCode == 10001) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == 202 && requestCode == 101) { // 评论回调的处理
			int commentNum = 0;
			if (data != null) {
				commentNum = data.getIntExtra("commentNum", 0);
			}
			// A missing or zero count hides the comment label and leaves the photo's stored count
			// unchanged.
			if (commentNum > 0) {
				commentNumberView.setVisibility(View.VISIBLE);
				commentNumberView.setText(String.valueOf(commentNum));
				currentPhoto.setCommentNum(commentNum);
			} else {
				commentNumberView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新图片的赞及评论数
	 */
	public void updateCounts() {
		// Shows the praise and comment counts of the current photo. A count of 0 hides its label.
		if (photoList != null && photoList.size() > currentIndex) {
			currentPhoto = photoList.get(currentIndex);
			int praise = currentPhoto.getPraiseNum();
			int comment = currentPhoto.getCommentNum();
			if (praise > 0) {
				praiseNumberView.setVisibility(View.VISIBLE);
				praiseNumberView.setText(String.valueOf(praise));
			} else {
				praiseNumberView.setVisibility(View.GONE);
			}
			if (comment > 0) {
				commentNumberView.setVisibility(View.VISIBLE);
				commentNumberView.setText(String.valueOf(comment));
			} else {
				commentNumberView.setVisibility(View.GONE);
			}
		}
	}

	public void refreshViews() {
		updatePageIndicator();
		updatePraiseState();
	}

	/**
	 * 构建当前图片的分享数据
	 */
	private ShareData buildShareData() {
		// Only the first element of the stored JSON array is used. The {nickname} placeholder is
		// filled from ownerNickname, or the photo's nickname when that is null. With roomId 123,
		// {roomId} becomes "123". A roomId of 0 uses
		// userUrl instead. Returns null on an empty setting or a JSON error.
		String json = AppPrefs.getPicShare();
		if (!TextUtils.isEmpty(json)) {
			JSONArray switchs;
			try {
				switchs = new JSONArray(json);
				JSONObject obj = switchs.optJSONObject(0);
				ShareData data = new ShareData();
				String nickname = ownerNickname != null ? ownerNickname : photoList.get(currentIndex).getNickName();
				if (nickname == null) nickname = "";
				data.content = obj.optString("content").replace("{nickname}", nickname);
				data.title = obj.optString("title").replace("{nickname}", nickname);
				if (roomId != 0) {
					data.hyperLink = obj.optString("url").replace("{roomId}", roomId + "");
				} else {
					data.hyperLink = obj.optString("userUrl");
				}
				data.imageUrl = photoList.get(currentIndex).getBigUrl();
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Utils.dismissProgressDialog(this);
			Utils.showToast(this, StringUtils.getString(R.string.photo_scroll_activity_line_1519_match_1));
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPlayComplete() {
		// Clears the loaded index, so the next tap on the play button loads the track again.
		isPlaying = false;
		progressSeekBar.setProgress(0);
		progressHandler.removeMessages(100);
		playIcon.setSelected(false);
		playingIndex = -1;
	}

	@Override
	public void onPrepared() {
		// If the user swiped away while the track was loading, the audio still starts but
		// isPlaying and the icon stay unchanged for the page being shown.
		if (playingIndex == currentIndex) {
			isPlaying = true;
		}
		isPrepared = true;
		playerButton.setEnabled(true);
		loadingBar.setVisibility(View.GONE);
		playIcon.setVisibility(View.VISIBLE);
		// If the activity is paused, the track is marked prepared but not started, and the
		// progress loop is not begun.
		if (!isPaused) {
			audioPlayer.start();
			if (playingIndex == currentIndex) {
				playIcon.setSelected(true);
			}
			Message msg = progressHandler.obtainMessage();
			msg.what = 100;
			msg.arg1 = audioPlayer.getCurrentPosition();
			progressHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPlayError(Exception e) {
		// Returns the player to its idle state and re-enables the button, so the user can retry
		// the load.
		AppLog.error("onPlayError", e.getMessage());
		isPlaying = false;
		isPrepared = false;
		playingIndex = -1;
		playerButton.setEnabled(true);
		loadingBar.setVisibility(View.GONE);
		playIcon.setVisibility(View.VISIBLE);
		playIcon.setSelected(false);
	}

	@Override
	public void finish() {
		// Every close path, including the ones in refresh, deletePhoto and init, stops audio and
		// sends the reset broadcast before the activity finishes.
		stopPlayback();
		sendBroadcast(new Intent("com.valsatia.reset_play_state"));
		super.finish();
	}

	private void openGift() {

	}

	/**
	 * Each share button creates a LoginDelegate with its own channel number and shares only when
	 * isAvailable returns true. buildShareData returns null when the share setting is empty or its
	 * JSON is invalid.
	 */
	private class ShareClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public ShareClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.cancel();
			switch (v.getId()) {
				case R.id.share_other:
					shareHelper = new LoginDelegate(2, PhotoScrollActivity.this);
					if (shareHelper.isAvailable(PhotoScrollActivity.this)) {
						ShareUtil.share(buildShareData(), shareHelper, 22, 100003, shareCallback);
					} else {
						return;
					}
					break;
				case R.id.share_qzone:
					shareHelper = new LoginDelegate(1, PhotoScrollActivity.this);
					if (shareHelper.isAvailable(PhotoScrollActivity.this)) {
						ShareUtil.share(buildShareData(), shareHelper, 11, 100003, shareCallback);
					} else {
						return;
					}
					break;
				case R.id.share_wx:
					shareHelper = new LoginDelegate(2, PhotoScrollActivity.this);
					if (shareHelper.isAvailable(PhotoScrollActivity.this)) {
						ShareUtil.share(buildShareData(), shareHelper, 2, 100003, shareCallback);
					} else {
						return;
					}
					break;
				case R.id.share_sina:
					shareHelper = new LoginDelegate(3, PhotoScrollActivity.this);
					if (shareHelper.isAvailable(PhotoScrollActivity.this)) {
						ShareUtil.share(buildShareData(), shareHelper, 3, 100003,shareCallback);
					} else {
						return;
					}
					break;
				case R.id.share_qwb:
					shareHelper = new LoginDelegate(1, PhotoScrollActivity.this);
					if (shareHelper.isAvailable(PhotoScrollActivity.this)) {
						ShareUtil.share(buildShareData(), shareHelper, 1, 100003, shareCallback);
					} else {
						return;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Maps the three playback broadcast actions to pause, stop and reset. The actions can come
	 * from other screens or from this activity itself.
	 */
	private class PlaybackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.valsatia.pause_play".equals(action)) {
				pausePlayback();
			} else if ("com.valsatia.stop_play".equals(action)) {
				stopPlayback();
			} else if ("com.valsatia.reset_play_state".equals(action)) {
				resetPlayState();
			}
		}

	}

	/**
	 * Reads the clicked button by its position in showMoreMenu's list. bt_men downloads, except in
	 * type 5 where it reports. bt_women follows or unfollows in type 2, shares in type 3, and does
	 * nothing in type 5. bt_all reports. The dialog is dismissed after any click.
	 */
	private class MoreMenuClickListener implements View.OnClickListener {
		private final BottomDialog dialogHelper;

		public MoreMenuClickListener(BottomDialog dialogHelper) {
			this.dialogHelper = dialogHelper;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_men:
					if(photoType == 3) {
						requestPermissions();
					}else if(5 == photoType){
						reportPhoto();
					}else {
						requestPermissions();
					}
					break;
				case R.id.bt_women:
					if(5 == photoType){
						break;
					}
					if (photoType == 2) {
						// When relation is 2 or 3 the user is already following, so the request
						// unfollows (actionType 2); otherwise it follows (actionType 1).
						if (relation == 2 || relation == 3) {
							actionType = 2;
							followUser();
						} else {
							actionType = 1;
							followUser();
						}
					} else if (photoType == 3) {
						showShareDialog();
					}
					break;
				case R.id.bt_all:
					reportPhoto();
					break;
				default:
					break;
			}
			dialogHelper.dismiss();
		}
	}
}
