/*
 * Hosts a live audio room on top of a Cocos2d-x activity. Room messages, effects and game requests
 * are turned into JSON and passed to native engine calls on the GL thread. The global
 * tokenRefreshed flag gates that traffic: it becomes true when the base game (code 1) reports
 * ready and false when the root layer is released. Play-template messages that arrive before then
 * are queued in pendingMessages and flushed once the engine can take them. Subclasses for pushing
 * and pulling a stream supply the fragments that this class reaches for gifts, levels and the
 * in-room game handler. Sharing results come back through a weakly held handler.
 */
package com.alsania.ui.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import poster.PosterCleaner;
import report.ShareTracker;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.GiftView;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.CocosCreatorView;
import com.alsania.view.X5WebView;

import app.event.CodeArgsMessage;
import app.event.RoomEvent;
import app.event.SimpleCodeMessage;
import app.event.StreamEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.fragment.RoomFragment;
import app.fragment.RoomFragment2;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.cylara.ui.LifecycleObservable;
import app.cylara.ui.RankTimer;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import app.util.AppConstants;
import app.util.ShareUtil;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.AudioFocusManager;
import app.util2.BooleanCallback;
import util.CocosBridge;
import app.util2.LoginPrefs;
import util.UrlJsonLoader;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.net2.ApiConfig;
import app.net2.ServerConfig;
import wishlist.WishListHandler;

import show.web.ShowWebController;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.task.RequestTask;

public abstract class AudioShowActivity extends Cocos2dxActivity {
	protected CocosCreatorView cocosHelper;
	/**
	 * Read from the "roomid" intent extra in onCreate, or changed later through setRoomId;
	 * incoming messages and loaded templates for any other room are dropped.
	 */
	protected int roomId;
	/**
	 * When true, initCocosFrame skips attaching the engine view.
	 */
	protected boolean isExiting;
	public LoginResultInfo loginInfo;
	public BaseInfoInRoom baseRoomInfo;
	public RoomInfo roomInfo;
	public AnchorBean anchor;
	public int mode;
	public int userLevel;
	public String playTemplate;
	private LoginDelegate shareHelper;
	/**
	 * Tracks onStart/onStop; while stopped, handleLiveMessage loads no new templates.
	 */
	protected boolean isStopped;
	public boolean isMuted;
	public ShowWebController posterView;
	/**
	 * The room's rank view, when the room has one; its timer starts when the room is entered.
	 */
	public RankTimer rankView;
	/**
	 * The latest expiring-gift notice (the message's JSON), or "" when there is none.
	 */
	public String expiredGiftNotice = "";
	/**
	 * Created in init and released in onDestroy; lifecycle, ready and message callbacks are passed
	 * on to it.
	 */
	public CocosBridge cocosBridge;
	public String sourceClassName;
	/**
	 * shareSource and shareContent hold the last share's platform code and text until reportShare
	 * sends them after a successful share.
	 */
	private int shareSource;
	public int levelValue;
	private FrameLayout rootLayer;
	public boolean isInRoomPaused;
	private GiftView gameLauncher;
	public String cachedText;
	private ShareMessageHandler messageHandler;
	private String shareContent;
	/**
	 * Guards sendGameRequest so only one game request is in flight; it is cleared on the result or
	 * on a JSON error.
	 */
	private boolean isRequesting;
	/** The lifecycle listeners there were before this room opened: those after it are the room's. */
	private int listenersBefore;
	/**
	 * Each outcome hides the loading view and posts 1004, 1005 or 1006 to messageHandler, which
	 * shows the matching toast; only 1005 (success) goes on to reportShare.
	 */
	private final StatusListener shareCallback = new StatusListener() {
		@Override
		public void onCancel(int platform) {
			ShareTracker.trackCancel(platform, roomId);
			Utils.hideLoading(AudioShowActivity.this);
			messageHandler.sendEmptyMessage(1006);
		}

		@Override
		public void onSuccess(int platform) {
			ShareTracker.trackSuccess(platform, roomId);
			Utils.hideLoading(AudioShowActivity.this);
			messageHandler.sendEmptyMessage(1005);
		}

		@Override
		public void onError(int platform) {
			ShareTracker.trackFail(platform, roomId);
			Utils.hideLoading(AudioShowActivity.this);
			messageHandler.sendEmptyMessage(1004);
		}
	};
	public boolean isAudience;
	/**
	 * Set by openUrl when the opened page carries topLayerPoster=1; while set, handleLiveMessage
	 * only lets through the user's own messages and matching system ones.
	 */
	public boolean isTopLayerPoster;
	public boolean isPaused;
	/**
	 * Synchronized because handlePlayTemplate may run from a loader callback while the queue is
	 * being drained.
	 */
	public List<JSONObject> pendingMessages = Collections.synchronizedList(new ArrayList<>());
	public LinkedHashMap<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<>();
	public ArrayList<Integer> giftIds = new ArrayList<>();
	public boolean isSilent;
	public boolean hasVip = true;
	public int score = 0;
	public ArrayList<BoxItemBean> boxItems = new ArrayList<BoxItemBean>();
	public boolean isVisible = false;
	public boolean isGameEnabled = true;
	public int lastState = -1;
	public long lastTime = 0;
	public int pendingCode = -1;
	public int pendingLevel = -1;
	public boolean isLoading = false;
	public String pendingText;
	/**
	 * True while a non-base game is in progress; the back key closes that game first, before
	 * anything else.
	 */
	public boolean isGameRunning;
	public UserBean userBean;
	/**
	 * Set by the room fragment once the room's timers and show have started.
	 */
	public boolean showStarted;

	/**
	 * 退出房间.
	 * @param isExit 是否退出.
	 */
	public abstract void exitRoom(boolean isExit);

	/**
	 * Subclasses can use this to tell whether an exit is already under way before reacting.
	 */
	public boolean shouldExit() {
		return isExiting;
	}

	/**
	 * 显示分享框.
	 */
	public void showShareDialog() {
		// Each button maps to a platform code: 1 and 11 share one helper type, 2 and 22 another,
		// and 3 is on its own (see shareData).
		ShareUtil.showShareDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				switch (viewId) {
					case R.id.share_qq:
						shareToPlatform(1);
						break;
					case R.id.share_qzone:
						shareToPlatform(11);
						break;
					case R.id.share_weibo:
						shareToPlatform(3);
						break;
					case R.id.share_wx:
						shareToPlatform(2);
						break;
					case R.id.share_wxf:
						shareToPlatform(22);
						break;
					default:
						break;
				}
			}
		});
	}

	public void hideGameMenu() {
		if (getGameHandler() != null) {
			getGameHandler().setMenuVisible(false);
		}
	}

	/**
	 * 开始游戏
	 *
	 * @param gameCode 游戏代码
	 */
	public void startGame(int gameCode) {

		// Code 1 is the base game started when the engine is ready, so it skips the token and
		// level checks; every other game needs the engine ready first.
		if (gameCode != 1 && !ShowSelfApp.getInstance().tokenRefreshed) {
			Utils.showToast(R.string.toast_text_game_start_exception);
			return;
		}

		JSONObject jsonObject = AppPrefs.getGameResource(gameCode);

		int minLevel = jsonObject.optInt("minLevel");
		String minLevelStr = Utils.getLevelName(minLevel);

		// For example, with minLevel 5 and userLevel 3 the dialog names level 5 and no game
		// starts.
		if (gameCode != 1 && userLevel < minLevel) {
			showLevelTooLowDialog(minLevelStr);
			return;
		}

		try {
			jsonObject.put("roomid", getRoomId());
			jsonObject.put("uid", loginInfo.getUserId());
			jsonObject.put("action", gameCode);
			jsonObject.put("app_show", 0);
			jsonObject.put("serviceType", 1);
			jsonObject.put("httpType", "POST");
			jsonObject.put("device", "ANDROID");
			jsonObject.put("netType", ServerConfig.getEnvironment());
			jsonObject.put("appVersion", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
			jsonObject.put("appType", 20);
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.showToast(R.string.toast_text_game_exception);
			return;
		}

		final String json = jsonObject.toString();
		// Only real games (not the base game) mark a game as running and let the game layer take
		// every touch; the back key and onGameClose undo this.
		if (gameCode != 1) {
			isGameRunning = true;
			//设置全游戏可触摸
			setShouldHandleTouch(true);
		}

		// With no GL surface there is nowhere to start the game, so isGameEnabled records the
		// failure and the call ends after the touch state has been changed.
		if (mGLSurfaceView == null) {
			isGameEnabled = false;
			return;
		} else {
			isGameEnabled = true;
		}

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				initSmallHostGm(json);
			}
		});
	}

	public void startGameWithDefaults(int gameCode) {
		startGameWithLevelCheck(gameCode, 0, "");
	}

	/**
	 * Used for games run in a CocosCreatorView rather than the native engine. If such a view is
	 * already showing a different game code, the user is told it is not ready; a view with no
	 * current code does not block the start.
	 */
	public void startGameWithLevelCheck(int gameCode, int level, String uid) {
		if (cocosHelper != null) {
			String code = cocosHelper.getCurrentCode();
			if (code != null && !TextUtils.equals(code, "" + gameCode)) {
				showNotReadyDialog();
				return;
			}
		}

		JSONObject resourceInfo = AppPrefs.getGameResource(gameCode);
		int minLevel = resourceInfo.optInt("minLevel");
		String minLevelStr = Utils.getLevelName(minLevel);
		if (userLevel < minLevel) {
			showLevelTooLowDialog(minLevelStr);
			return;
		}
		// initCocosCreator tears down any earlier view before building the new one.
		initCocosCreator(gameCode,level,uid);
	}

	/**
	 * A missing "playTemplate" key leaves template null, which canPlayTemplate treats as an
	 * "other" template that may play unless the room is paused.
	 */
	public void handlePlayTemplate(JSONObject jsonObject) {
		String template = null;
		try {
			template = jsonObject.getString("playTemplate");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!canPlayTemplate(template)) {
			return;
		}

		// Messages that arrive before the surface exists or before the base game is ready are kept
		// in order and replayed on the next message that can be delivered.
		if ((mGLSurfaceView == null || !ShowSelfApp.getInstance().tokenRefreshed)) {
			pendingMessages.add(jsonObject);
			return;
		}

		// Queued messages are posted before the new one, so the engine receives them in their
		// order of arrival.
		flushPendingMessages();
		//加载新的动画
		sendToCocos(jsonObject);
	}

	public void notifyXmppState(final int state, final int level) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				appToCocoXMPPState(state, level);
			}
		});
	}

	public void stopCocos() {
		if (cocosHelper != null) {
			cocosHelper.exitRoom();
		}
	}

	public abstract void onGameStateChanged(int type);

	/**
	 * A push room forwards the level to its gift fragment and stops there; a pull room updates its
	 * room fragment instead. If the needed fragment is still null, nothing changes.
	 */
	public void setStreamLevel(int level) {
		if (this instanceof PushStreamActivity) {
			RoomFragment2 fragment = ((PushStreamActivity) this).giftFragment;
			if (fragment != null) {
				fragment.setRankLevel(level);
				return;
			}
		}

		if (this instanceof PullStreamActivity) {
			RoomFragment roomPresenter = ((PullStreamActivity) this).roomPresenter;
			if (roomPresenter != null) {
				roomPresenter.updateLevel(level);
			}
		}
	}

	/**
	 * 发送游戏信息.
	 * @param jsonObject jsonObject.
	 */
	public void sendGameMessage(JSONObject jsonObject) {
		if (getGameHandler() != null) {
			getGameHandler().handleGameMessage(jsonObject);
		}
	}

	/**
	 * 请求麦克风权限，获得后执行.
	 * @param runnable 执行方法.
	 */
	public void requestRecordPermission(final Runnable runnable) {
		// Created lazily and kept, so the grant callback below can reuse the same manager.
		if (mPermissionHelper == null) {
			mPermissionHelper = new PermissionManager(this);
		}

		boolean hasPermissions = PermissionUtil.hasPermissions(this, android.Manifest.permission.RECORD_AUDIO);
		// The explanation is shown only when the permission is missing, but the request is always
		// made so the callback runs either way.
		if (!hasPermissions) {
			mPermissionHelper.showPermissionTip(this, getString(R.string.audio_permission_title),
					getString(R.string.audio_permission_text));
		}
		mPermissionHelper.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
			@Override
			public void onGranted() {
				// After a grant, the runnable runs only when the manager's microphone check
				// returns true; otherwise a toast is shown and the runnable is skipped.
				if (!mPermissionHelper.isMicrophoneBusy()) {
					Utils.showToastText(StringUtils.getString(R.string.card_own_fragment_line_1069_match_1));
				} else {
					runnable.run();
				}
			}

			@Override
			public void onDenied(String permission) {
				final String tipMsg = getString(R.string.permission_failed_audio_live_note);
				//提示用户开启麦克风权限
				PermissionSettingsNavigator settingsNavigator = new PermissionSettingsNavigator(AudioShowActivity.this);
				settingsNavigator.showSettingsDialog(tipMsg, permission);
			}
		});
	}

	/**
	 * 判断是否是cocos游戏.
	 * @param gameCode 游戏代码.
	 * @return 返回是否是cocos游戏.
	 */
	public boolean isCocosGame(int gameCode) {
		JSONObject jsonObject = AppPrefs.getGameResource(gameCode);
		int devLangType = jsonObject.optInt("devLangType");
		AppLog.debug("checkGameIsCocos", "devLangType:" + jsonObject);

		// devLangType 2 marks a non-Cocos game; a missing value reads as 0, so unknown games count
		// as Cocos games.
		if (devLangType == 2) {
			return false;
		}
		return true;
	}

	protected void removeAllAnimations() {
		// Code 0 is below 10, so removeAnimationLater also posts both event messages for it.
		removeAnimationLater(0);
	}

	public void resetGameRunning() {
		isGameRunning = false;
	}

	public void updatePoster(String poster) {
		if (posterView != null) {
			posterView.refreshPetEgg(poster);
		}
	}

	public void showNoticeDialog(String message) {
		if (isFinishing()) {
			return;
		}
		Utils.showCustomDialog(AudioShowActivity.this,
				getResources().getString(R.string.prompt),
				message, null, 0,
				getResources().getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean result) {
					}
				}, false);
	}
	public void showNoticeDialogRes(int message) {
		if (isFinishing()) {
			return;
		}
		// Unlike showNoticeDialog, this dialog cannot be cancelled, and confirming it leaves the
		// room.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitRoom(false);
					}
				}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * 显示提示信息，确认后退出房间
	 * @param message 信息.
	 */
	public void showMessageDialog(String message) {
		if (isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_notice)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitRoom(false);
					}
				}).setCancelable(false).create();
		dialog.show();
	}



	/**
	 * 显示房间人数满提示
	 * @param message 消息.
	 */
	public void showRoomFullDialog(String message) {
		if (isFinishing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_room_full_notice)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_button_leave, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitRoom(false);
					}
				}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * 游戏判断.
	 * @return 是否游戏中
	 */
	public boolean isGameRunning() {
		return isGameRunning;
	}

	/**
	 * 获取房间ID.
	 * @return id
	 */
	public int getRoomId() {
		return roomId;
	}

	/**
	 * 礼物获取.
	 * @return map
	 */
	public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
		// This dispatches on the concrete subclass and reads the fragment without a null check;
		// any other subclass gets null.
		if (this instanceof PushStreamActivity) {
			return ((PushStreamActivity) this).giftFragment.getGiftMap();
		}

		if (this instanceof PullStreamActivity) {
			return ((PullStreamActivity) this).roomPresenter.getGiftMap();
		}
		return null;
	}

	/**
	 * Returns null when the subclass's fragment is not created yet or the activity is neither
	 * subclass; every caller here checks for null.
	 */
	public WishListHandler getGameHandler() {
		if (this instanceof PushStreamActivity) {
			RoomFragment2 fragment = ((PushStreamActivity) this).giftFragment;
			if (fragment != null) {
				return fragment.getGameHandler();
			}
		}

		if (this instanceof PullStreamActivity) {
			RoomFragment roomPresenter = ((PullStreamActivity) this).roomPresenter;
			if (roomPresenter != null) {
				return roomPresenter.getGameHandler();
			}
		}
		return null;
	}

	/**
	 * Runs when the response from sendGameRequest arrives. It clears the in-flight flag and the
	 * loading view, then handles statuscode: 0 updates the room's money when data.money is
	 * present, -4050 and -300 show a status dialog, and any other code shows the message as a
	 * toast.
	 */
	protected void onSendRequestResult(final JSONObject jsonObject) {
		isRequesting = false;
		Utils.hideLoading(this);
		if (jsonObject == null) {
			Utils.showActivityToast(this, R.string.dialog_text_net_wrong);
			return;
		}

		String message = jsonObject.optString("message");
		if (jsonObject.optInt("statuscode") == 0) {
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null && !data.isNull("money")) {
				int money = data.optInt("money");
				baseRoomInfo.setMoney(money);
			}
		} else if (jsonObject.optInt("statuscode") == -4050 || jsonObject.optInt("statuscode") == -300) {
			Utils.showStatusDialog(this, message);
		} else {
			if (jsonObject.optInt("statuscode") != 0) {
				Utils.showActivityToastText(this, message);
			}
		}

		// Every non-null response, successful or not, is passed back to the engine as a JSON
		// string on the GL thread.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				toSendRequestCallback(jsonObject.toString());
			}
		});
	}

	@Override
	protected void cocosAction() {
		nativeSetGiftGameAppType();
	}

	/**
	 * cocos初始化.
	 * @param id id.
	 */
	public void initCocosFrame(int id) {
		// The container is kept in rootLayer. The engine view is attached with touch handling off,
		// so touches reach the room UI until a game asks for them.
		FrameLayout frameLayout = findViewById(id);
		rootLayer = frameLayout;
		if (rootLayer != null) {
			if (!isExiting) {
				initWithFrameContainer(rootLayer);
				setShouldHandleTouch(false);
				Cocos2dxHelper.onResume();
				mGLSurfaceView.onResume();
			} else {
				AppLog.debug("PullStreamActivity", "onStart->sub thread->mShouldExitActivity=true");
			}
		}
	}

	public boolean isCylaRa() {
		if (roomInfo != null) {
			return roomInfo.isCylaRa();
		}
		return false;

	}

	public boolean isStreaming() {

		if (this instanceof PushStreamActivity) {
			return ((PushStreamActivity) this).giftFragment.isStreaming();
		}

		if (this instanceof PullStreamActivity) {
			return ((PullStreamActivity) this).roomPresenter.isStreaming();
		}
		return false;
	}

	@Override
	public void finish() {
		setResult(Activity.RESULT_OK, getIntent());
		// Paired with PosterCleaner.onRoomEnter in onCreate; likewise START_DOWNLOAD here pairs
		// with the STOP_DOWNLOAD that onCreate posts when preloading is off.
		PosterCleaner.onRoomExit(roomId);
		if (!AppConstants.isPreLoadEnterRoomEnabled()) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamEventType.START_DOWNLOAD));
		}
		// The engine's root layer is released before the activity finishes, but only if the base
		// game had become ready.
		releaseLayer();
		super.finish();
	}

	@Override
	public void init() {
		posterView = new ShowWebController(this,
				(X5WebView) findViewById(R.id.wv_show_poster_show),
				(RelativeLayout) findViewById(R.id.rl_show_poster_cover));
		cocosBridge = new CocosBridge(this);
	}


	/**
	 * 如果是当前房间，直接将消息推送给Cocos.
	 * @param object 消息内容.
	 */
	public void startAnimationIfRoom(final JSONObject object) {
		// Runs on the GL thread from sendToCocos, so the room, pause, surface and readiness checks
		// see the state when the message is actually played; queued messages for another room are
		// dropped here.
		if (object.optInt("roomId") != getRoomId() || this.isInRoomPaused || mGLSurfaceView == null || !ShowSelfApp.getInstance().tokenRefreshed) {
			return;
		}

		nativeStartAnimation(object.toString());
	}

	private static native void nativeStartAnimation(String json);

	/**
	 * A null object is checked inside the runnable, so posting null is harmless.
	 */
	public void sendToCocos(final JSONObject object) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (object == null) {
					return;
				}
				startAnimationIfRoom(object);
			}
		});
	}

	/**
	 * Parameters: level is sent to the engine as the "duration" string; extra, if given, is filled
	 * in and reused as the loader's params.
	 */
	public void handleLiveMessage(final int roomId, final int uid,
								  final String playTemplate, String playTemplateJSONUrl, final int level, final HashMap<String, Object> extra, String messageType) {
		if (roomId != getRoomId()) {
			return;
		}

		// With a top-layer poster open, only three kinds of message pass: the user's own, or uid
		// -9999 with messageType "system", or uid -9999 with messageType equal to the playTemplate
		// taken from the poster URL.
		if (isTopLayerPoster && !(uid == loginInfo.getUserId()
				|| (uid == -9999 && ("system".equals(messageType) || !TextUtils.isEmpty(this.playTemplate) && this.playTemplate.equals(messageType)))
		)) {
			return;
		}

		//通过模板名称，判断还是否可以播放
		if (!canPlayTemplate(messageType)) {
			return;
		}

		final HashMap<String, Object> params = extra == null ? new HashMap<String, Object>() : extra;
		params.put("auid", uid);
		params.put("duration", String.valueOf(level));
		params.put("roomId", roomId);
		// Only absolute http(s) template URLs are loaded, and none while the activity is stopped;
		// params were already filled in before this check.
		if (TextUtils.isEmpty(playTemplateJSONUrl)
				|| !playTemplateJSONUrl.startsWith("http")
				|| isStopped) {
			return;
		}

		UrlJsonLoader urlJsonLoader = new UrlJsonLoader(playTemplateJSONUrl, new UrlJsonLoader.JsonCallback() {
			@Override
			public void onLoaded(JSONObject jsonObject) {
				// The room is checked again because the load finishes later and setRoomId may have
				// moved the activity to another room.
				if (roomId != getRoomId()) {
					return;
				}
				handlePlayTemplate(jsonObject);
			}
		}, playTemplate, params);
		urlJsonLoader.load();


	}

	public void showExitDialog() {
		new AlertDialog.Builder(this)
				.setMessage(StringUtils.getString(R.string.audio_show_activity_line_264_match_1))
				.setPositiveButton(StringUtils.getString(R.string.showself_service_line_1137_match_1), (dialog, which) -> onBindPhoneConfirm(dialog, which))
				.setNegativeButton(StringUtils.getString(R.string.showself_service_line_1133_match_1), (dialog, which) -> onBindPhoneCancel(dialog, which))
				.setCancelable(false).create().show();
	}

	/**
	 * Opens phone binding for this room and leaves the room; cancelling the dialog also leaves it.
	 */
	private void onBindPhoneConfirm(DialogInterface dialog, int which) {
		Intent intent = new Intent(this, BindPhoneActivity.class);
		intent.putExtra("bindPhoneStatus", 0);
		intent.putExtra("isFromRoom", true);
		intent.putExtra("roomid", getRoomId());
		startActivity(intent);
		exitRoom(false);
	}

	private void onBindPhoneCancel(DialogInterface dialog, int which) {
		exitRoom(false);
	}

	public void showPoster(String url, String param) {
		if (posterView != null) {
			posterView.refreshPage(url, param);
		}
	}

	/**
	 * An activity notice refreshes the open activity page it names, as a news JSON event does.
	 */
	public void handleActivityNotice(JSONObject json) {
		showPoster(json.optString("h5url"), json.optString("extraInfo"));
	}

	public void updateExpiredGiftNotice(String notice) {
		expiredGiftNotice = notice;
	}

	/**
	 * Plays the effect through the game layer, as the room's other animations do.
	 */
	public void playEffect(int effectId) {
		sendToCocos(buildEffect(effectId, false));
	}

	public void playFullScreenEffect(int effectId) {
		sendToCocos(buildEffect(effectId, true));
	}

	/**
	 * The roomId field makes startAnimationIfRoom accept the effect for the current room; if a put
	 * fails, the partly filled object is still sent.
	 */
	private JSONObject buildEffect(int effectId, boolean fullScreen) {
		JSONObject effect = new JSONObject();
		try {
			effect.put("roomId", getRoomId());
			effect.put("effectId", effectId);
			effect.put("fullScreen", fullScreen);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * The army's disburse record page, in the room's half-screen poster.
	 */
	public void showDisburseRecord() {
		if (posterView != null) {
			posterView.showUrl(AppConstants.getArmyDisburseRecordUrl(), getRoomId(), false);
		}
	}

	/**
	 * Native engine entry points; most of them are called here only from runnables posted with
	 * runOnGLThread.
	 */
	public native void playPlatFormAnimationFinish(String status);

	public native void releaseRootLayer();

	public native void releaseSmallHostGm();

	public native void appToCocoMaximize();

	public native void appToCocoXMPPState(int state, int level);

	public native void appToCocoXmppMessage(String messageToMF);

	public native void nativeSetGiftGameAppType();

	public native void hideRootWebView();

	public native void initSmallHostGm(String json);

	public native void removeAnimation(int paramInt);

	public native void removeGmLayer();

	public native void toSendRequestCallback(String result);

	@Override
	protected void onCocosInitDone() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10001 is forwarded to the share helper; other results go to the
		// superclass only.
		if (shareHelper != null && requestCode == 10001) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCocoEngineReady() {
		// Marks the engine as started, so a later surface re-creation in onGLSurfaceViewCreate can
		// restart the base game.
		ShowSelfApp.getInstance().pipEnabled = true;
		startGame(1);
	}

	@Override
	public void onCocosToAppPlayBubbleMsg(String message) {
		org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.PLAY_BUBBLE_MSG, new RoomEvent.RoomEventPayload(message)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Counted before super.onCreate, so listeners registered during this activity's creation
		// count as the room's and are destroyed with it in onDestroy.
		listenersBefore = LifecycleObservable.getInstance().size();
		super.onCreate(savedInstanceState);
		loginInfo = AppPrefs.loadLoginInfo(this);
		// hasVip is loaded from the stored fly-screen preference for this user.
		this.hasVip = LoginPrefs.getInstance().isFlyscreenShown(loginInfo.getUserId());
		AppPrefs.setEnterRoomAlready(true);
		Intent intent = getIntent();
		roomId = intent.getIntExtra("roomid", 0);
		Object roomInfoObj = intent.getSerializableExtra("roomInfo");
		if (roomInfoObj instanceof RoomInfo) {
			roomInfo = (RoomInfo) roomInfoObj;
		}
		// Registered here and unregistered first thing in onDestroy.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		sourceClassName = intent.getStringExtra("sourceClzName");
		PosterCleaner.onRoomEnter(roomId);
		// Created in onCreate on the main thread, so share toasts and reportShare run on that
		// thread.
		messageHandler = new ShareMessageHandler(this);
		AudioFocusManager.getInstance().setKeepPlaying(false);
		if (!AppConstants.isPreLoadEnterRoomEnabled()) {
			org.greenrobot.eventbus.EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamEventType.STOP_DOWNLOAD));
		}
	}

	@Override
	protected void onDestroy() {
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		if (cocosBridge != null) {
			cocosBridge.release();
		}
		stopCocos();
		releaseViews();
		// Only the listeners added after the count taken in onCreate are told of the destroy.
		LifecycleObservable.getInstance().dispatchDestroy(listenersBefore);
		super.onDestroy();
	}

	@Override
	protected void onGLSurfaceViewCreate() {
		// Does nothing until the engine has been ready once; after that, a new surface restarts
		// the base game whenever the base game is not ready.
		if (!ShowSelfApp.getInstance().pipEnabled) {
			return;
		}

		if (!ShowSelfApp.getInstance().tokenRefreshed) {
			startGame(1);
		}
	}

	@Override
	protected void onGameClose() {
		isGameRunning = false;
		// -1 resets lastState to its starting value, and ON_GAME_CLOSED lets other room components
		// react.
		this.lastState = -1;
		org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.ON_GAME_CLOSED));
	}

	@Override
	public void onGameReady(int action) {
		// Action 1 is the base game; its readiness sets the global flag that opens the GL message
		// paths. Any other action clears the flag and shows a data error.
		if (action == 1) {
			ShowSelfApp.getInstance().tokenRefreshed = true;
			if (cocosBridge != null) {
				cocosBridge.onGameReady();
			}
		} else {
			ShowSelfApp.getInstance().tokenRefreshed = false;
			Utils.showToast(R.string.toast_text_game_data_exception);
		}
	}

	@Override
	protected void onGotoRoomLiveShow(int roomId, int tagId) {
		RoomEntryHelper.enterRoom(this, roomId, RoomEntryHelper.EntryType.FROM_GAME.getCode());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: close a running game, then hide a shown bottom poster, and
		// only then exit the room. Repeated key events fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isGameRunning) {
				removeGmLayerIfReady();
				isGameRunning = false;
				return true;
			}

			//如果有visible的webview，则优先关闭
			if (posterView.isBottomShown()) {
				posterView.hideAll();
				return true;
			}

			exitRoom(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cocosBridge != null) {
			cocosBridge.onPause();
		}
		// Leaving the foreground removes the game layer and all animations (code 0); both do
		// nothing unless the base game is ready.
		removeGmLayerIfReady();
		removeAnimationLater(0);
	}

	@Override
	protected void onResume() {
		// Login info is reloaded in case it changed while another activity was in front.
		loginInfo = AppPrefs.loadLoginInfo(this);
		if (cocosBridge != null) {
			cocosBridge.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStopped = true;
	}

	/**
	 * Blank or whitespace URLs are ignored. Relative paths are made absolute with
	 * Utils.buildFullUrl, and the call is dropped if that gives an empty string.
	 */
	public void openUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		url = url.trim();
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = Utils.buildFullUrl(url);
			if (TextUtils.isEmpty(url)) {
				return;
			}
		}

		Uri uri = Uri.parse(url);

		if (uri != null && "1".equals(uri.getQueryParameter("topLayerPoster"))) {
			isTopLayerPoster = true;
			playTemplate = uri.getQueryParameter("playTemplate");

			// Opening a top-layer poster clears animations using a code of at least 10. For
			// example, user id 3 gives 10, so removeAnimationLater posts no events.
			removeAnimationLater(Math.max(10, loginInfo.getUserId()));
		} else {
			isTopLayerPoster = false;
		}

		posterView.showUrl(url, getRoomId(), isTopLayerPoster);

		// Chat-history pages opened in a push room also toggle the message board and record a
		// click event.
		if (url.contains("isWehubChatHistory=1") && this instanceof PushStreamActivity) {
			((PushStreamActivity) this).giftFragment.toggleMessageBoard();
			reportWxLogoClick();
		}
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	private void showNotReadyDialog() {
		Utils.showCustomDialog(this, null,
				StringUtils.getString(R.string.audio_show_activity_line_1217_match_1),
				null, 0, StringUtils.getString(R.string.showself_service_line_1137_match_1),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean result) {
					}
				}, true);
	}

	private void showLevelTooLowDialog(String level) {
		Utils.showCustomDialog(this, null,
				StringUtils.getString(R.string.audio_show_activity_line_585_match_1) + level +
						StringUtils.getString(R.string.audio_show_activity_line_585_match_1),
				null, 0, StringUtils.getString(R.string.showself_service_line_1137_match_1),
				getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean result) {
					}
				}, true);
	}

	public void sendXmppMessage(final JSONObject object) {
		// Dropped, not queued, until the base game is ready.
		if (!ShowSelfApp.getInstance().tokenRefreshed) {
			return;
		}

		final String message = object.toString();
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				appToCocoXmppMessage(message);
			}
		});
	}

	private void initCocosCreator(int code,int level,String uid) {
		AppLog.debug("CocosCreator/", "initCocosCreator");
		// Any earlier game view is torn down first, so only one CocosCreatorView exists at a time.
		releaseViews();
		cocosHelper = new CocosCreatorView(this);
		// The user id comes from freshly loaded login info rather than the loginInfo field.
		cocosHelper.setRoomInfo(roomId, AppPrefs.loadLoginInfo(this).getUserId());
		gameLauncher = new GiftView(this, roomId, cocosHelper);
		gameLauncher.showGame(code + "",level,uid);
	}

	private void releaseViews() {
		if (gameLauncher != null) {
			// The launcher lets go of the web view before that view is destroyed; cocosHelper is
			// then set to null, so the next startGameWithLevelCheck skips the current-code check.
			gameLauncher.detachWebView();
		}
		WebView view = cocosHelper;
		if (view != null) {
			view.removeAllViews();
			cocosHelper.destroy();
			cocosHelper = null;
		}
	}

	public void setExiting(boolean exiting) {
		isExiting = exiting;
	}

	private void reportWxLogoClick() {
		EventTracker.track(AnalyticsEventBuilder.create()
				.withCategory(ModuleType.Room)
				.withPage(PageType.PublickMsgPage)
				.withAction(TrackAction.WxLogo)
				.withType(TrackType.Click)
				.getEvent());
	}

	/**
	 * Gift and Vehicle templates play only when the user's matching effect setting is on; any
	 * other template, null included, always plays. Nothing plays while the room is paused. For
	 * example, "Gift" with gift effects off gives false.
	 */
	private boolean canPlayTemplate(String template) {
		int uid = AppPrefs.loadLoginInfo(this).getUserId();
		boolean isGift = "Gift".equals(template);
		boolean isVehicle = "Vehicle".equals(template);
		boolean isOthers = !isGift && !isVehicle;
		boolean canPlayGift = isGift && LoginPrefs.getInstance().isGiftEffectOn(uid);
		boolean canPlayVehicle = isVehicle && LoginPrefs.getInstance().isEnterRoomEffectOn(uid);
		if ((canPlayGift || canPlayVehicle || isOthers) && !isInRoomPaused) {
			return true;
		}
		return false;
	}

	private void flushPendingMessages() {
		if (pendingMessages.size() > 0) {
			// Each removed message is posted to the GL thread in order; the queue is drained fully
			// even if messages keep arriving.
			while (pendingMessages.size() > 0) {
				sendToCocos(pendingMessages.remove(0));
			}
		}
	}

	public void shareData(ShareData shareData, int platform) {
		if (shareData == null) {
			return;
		}
		// Stored for reportShare, which sends them after a successful share.
		shareSource = platform;
		shareContent = shareData.content;
		switch (platform) {
			case 1:
			case 11:
				shareHelper = new LoginDelegate(1, this);
				// If the platform's app is unavailable, the share stops here with no tracking and
				// no callback.
				if (!shareHelper.isAvailable(Cocos2dxActivity.getContext()))
					return;
				break;
			case 3:
				shareHelper = new LoginDelegate(3, this);
				if (!shareHelper.isAvailable(Cocos2dxActivity.getContext()))
					return;
				break;
			case 2:
			case 22:
				shareHelper = new LoginDelegate(2, this);
				if (!shareHelper.isAvailable(Cocos2dxActivity.getContext()))
					return;
				break;
		}

		// For a platform code outside the switch, the helper from an earlier share, or null, is
		// passed on; tracking happens only when a helper exists.
		if (shareHelper != null) {
			ShareTracker.trackShare(platform, roomId);
		}
		app.util2.ShareUtil.share(shareData, shareHelper, platform, 100003, shareCallback);
	}

	private void shareToPlatform(int platform) {
		shareData(ShareUtil.buildShareDataFromConfig(this, anchor.getAnchor_nickname(), roomId, anchor.getAnchor_avatar()), platform);
	}

	private void reportShare() {
		int uid = AppPrefs.loadLoginInfo(this).getUserId();
		// Falls back to the user's own id when the room has no anchor; type is 1 for a push room
		// and 3 otherwise, and dateline is in seconds.
		int anchorId = anchor == null ? uid : anchor.getAnchor_uid();
		long timestamp = System.currentTimeMillis() / 1000;
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", uid);
		params.put("anchorUid", anchorId);
		if (this instanceof PushStreamActivity) {
			params.put("type", 1);
		} else {
			params.put("type", 3);
		}
		params.put("shareSource", shareSource);
		params.put("content", shareContent);
		params.put("dateline", timestamp + "");
		addTask(new RequestTask(10088, params), this, null);
	}

	public void removeAnimationLater(final int code) {
		// Skipped entirely until the base game is ready.
		if (ShowSelfApp.getInstance().tokenRefreshed) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					removeAnimation(code);
					// Codes below 10 also post the two code messages with the same code; openUrl
					// uses codes of at least 10 so that it posts none.
					if (code < 10) {
						org.greenrobot.eventbus.EventBus.getDefault().post(new SimpleCodeMessage(1, code));
						org.greenrobot.eventbus.EventBus.getDefault().post(new CodeArgsMessage(1, code));
					}
				}
			});
		}
	}

	public void removeGmLayerIfReady() {
		if (ShowSelfApp.getInstance().tokenRefreshed) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					removeGmLayer();
				}
			});
		}
	}

	public void releaseLayer() {
		if (ShowSelfApp.getInstance().tokenRefreshed) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					releaseRootLayer();
					// The flag is cleared on the GL thread after the release, so the gated calls
					// stop only once the layer is gone.
					ShowSelfApp.getInstance().tokenRefreshed = false;
				}
			});
		}
	}

	@Override
	public void onCocosToAppInteraction(int code) {
		// Code 1 lets the game layer take touches; any other code gives them back to the room UI.
		setShouldHandleTouch(code == 1);
	}

	@Override
	protected void cocosDisplayButton() {

	}

	@Override
	protected void sendCocosXmppMsg(String message) {
		if (cocosBridge != null) {
			cocosBridge.sendXmppMessage(message);
		}
	}

	@Override
	public void sendGameRequest(String json, String hostUrl) {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		RequestParams params = new RequestParams();
		final JSONObject jsonObject;
		int serviceType;
		String httpType;
		try {
			jsonObject = new JSONObject(json);
			ApiConfig apiConfig = ApiConfig.getInstance();
			apiConfig.addCommonFields(jsonObject, true, true, true, this);
			jsonObject.put("roomid", getRoomId());
			// isHUD 2 asks for no loading view; any other value shows a non-cancellable one until
			// the result arrives.
			if (jsonObject.optInt("isHUD") != 2) {
				Utils.showLoading(this, null, false, false);
			}
			serviceType = jsonObject.optInt("serviceType");
			httpType = jsonObject.optString("httpType");
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.hideAllLoading();
			isRequesting = false;
			return;
		}
		params.setJsonBody(jsonObject.toString());
		String url;
		// serviceType 2 selects conversion mode 1 for the host URL, and anything else, missing
		// included, selects mode 0.
		if (serviceType == 2) {
			url = BaseHttpRequest.convertUrl(hostUrl, 1);
		} else {
			url = BaseHttpRequest.convertUrl(hostUrl, 0);
		}
		ResponseParser responseParser = new ResponseParser(1);
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, responseParser, this);
		// Only "GET" is sent as a GET; any other httpType, including an empty one, is sent as a
		// JSON body.
		if (httpType.equals("GET")) {
			baseHttpRequest.get(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest baseRequest, Object data) {
					JSONObject jsonObject = (JSONObject) data;
					onSendRequestResult(jsonObject);
				}
			});
		} else {
			baseHttpRequest.putJson(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(BaseHttpRequest baseRequest, Object data) {
					JSONObject jsonObject = (JSONObject) data;
					onSendRequestResult(jsonObject);
				}
			});
		}
	}

	public boolean isHudHidden() {
		return false;
	}

	/**
	 * Holds the activity weakly, so pending share messages do not keep a finished activity in
	 * memory; a cleared reference just skips the report.
	 */
	private static class ShareMessageHandler extends Handler {

		WeakReference<AudioShowActivity> activityRef;

		ShareMessageHandler(AudioShowActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1004:
					Utils.showToast(R.string.share_fail);
					break;
				case 1005:
					Utils.showToast(R.string.share_success);
					AudioShowActivity activity = activityRef.get();
					if (activity != null) {
						activity.reportShare();
					}
					break;
				case 1006:
					Utils.showToast(R.string.share_cancel);
					break;
				default:
					break;
			}
		}
	}
}
