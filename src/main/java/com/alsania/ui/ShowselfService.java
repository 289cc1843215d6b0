/*
 * Runs in the background to keep the app's chat connection alive, turn incoming chat packets into
 * store updates, broadcasts and EventBus events, and show overlay dialogs for server pushes, guide
 * steps and rewards. onCreate registers the app-state and network receivers, builds the packet
 * listener, connects on a worker thread and starts the notification timer and alarm, and
 * foreground or background broadcasts later restart or stop them. Worker threads and the timer
 * never touch views: they post numbered messages to handler, which runs on the main thread and
 * either shows a dialog or submits a RequestTask. Each server reply comes back through
 * handleResponse by task id, and guide replies move actionStep along actionInfos, the state that
 * showGuideDialog, showPushDialog and executeAction share. The static instance exposes the running
 * service to other code.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageDataInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.RoomMessageInfo;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FloatWindowManager;
import com.alsania.view.RewardDialog;

import app.army.ActivityListFragment;
import app.army.AvenueOfStarsFragment;
import app.army.SettingsFragment;

import app.live.fragment.NearbyUsersFragment;
import app.live.fragment.SearchUserFragment;

import app.event.CardEvent;
import app.event.CodeArgsCommand;
import app.event.InstallEvent;
import app.event.JsonEvent;
import app.event.MessageStateEvent;
import app.event.UserWhiteListEvent;

import app.live.request.FloatMessageEvent;

import notice.GiftMessageEvent;
import notice.ReminderEvent;

import app.net2.ApiConfig;
import app.net2.ApiUrls;

import app.chat.MessageSendQueue;

import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.XmppConnectionManager;

import app.listener.ChatCounter;
import app.config.ConfigManager;
import store.RoomMessageStore;

import app.task.RequestTask;
import app.task.ResponseCallback;
import app.task.TaskHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the callback to TaskHelper.submit, so every server reply for a request made
 * here arrives in handleResponse.
 */
public class ShowselfService extends Service implements ResponseCallback {

	/**
	 * Set in onCreate and again in onStart, and cleared in onDestroy, so getInstance returns null
	 * whenever no service is running.
	 */
	private static ShowselfService instance;

	/** 为真时跳过应用更新与H5通知类推送消息的处理 */
	public static boolean suppressMessages = false;

	// 向消息发送方回执收到的消息id
	private void sendReadAck(Packet packet, MessageDataInfo messageDataInfo) {
		// The sender's bare id is the text before '@' in the from address, so "123@host/res" gives
		// "123". The receipt body is the JSON {"_res": id}, and nothing is sent when the parsed
		// body or its id is missing.
		String from = packet.getFrom();
		String[] fromParts = from.trim().split("@");
		if(messageDataInfo == null){
			return;
		}
		if (TextUtils.isEmpty(messageDataInfo.getId())) {
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("_res", messageDataInfo.getId());
			XmppConnectionManager.getInstance().sendChatMessage(fromParts[0], jo.toString(), getApplicationContext());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One dialog is shared by showGuideDialog, showPushDialog and showMessageDialog. Each of them
	 * dismisses the one on screen before building its own, so only one of them is visible at a
	 * time.
	 */
	Dialog guideDialog;
	/**
	 * Holds the ordered guide steps, indexed by actionStep. The push dialog fills it through
	 * setActionInfos, and handleResponse and the guide dialog's button read the next step from it.
	 */
	private List<GuideActionInfo> actionInfos;
	/**
	 * sessionIndex and sessionKey are handed to ConfigManager.recordAction when a guided request
	 * succeeds at step 0, and when sub type 35 opens its link.
	 */
	public int sessionIndex;
	private String sessionKey;
	/**
	 * Floating window that is dismissed after any guided request (10021, 10052, 10074) succeeds.
	 */
	private FloatWindowManager guideManager;

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Shows one guide step as an overlay. If the step's own action type is 1, the button executes
	 * it. Otherwise the button moves to the next step in actionInfos: types 1 and 3 open another
	 * dialog of this kind, and type 2 is executed at once.
	 */
	private void showGuideDialog(final GuideActionInfo info) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);

			View view = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
			// The button id comes from a library's R class rather than the app's own R, so the
			// layout has to contain a view with that id.
			Button btn = (Button) view.findViewById(com.sobot.chat.R.id.btn_cancel);
			final RelativeLayout rl_message_content = (RelativeLayout) view.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_message_dialog_close);
			ImageView iv_message_fox = (ImageView) view.findViewById(R.id.iv_fox);
			tv_content.setText(info.getContent());
			btn.setText(info.getFirst_button());
			// The delay lets the TextView be laid out first, because getLineCount only reflects
			// wrapped lines after layout. Height is 90dp plus 15dp for each line after the first,
			// so 3 lines give 90 + 30 = 120dp.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					// 按文本行数调整内容区高度
					int lineCount = tv_content.getLineCount();
					ViewGroup.LayoutParams lp = rl_message_content.getLayoutParams();
					lp.height = DensityUtils.dp2px(getApplicationContext(), 90 + (15 * (lineCount - 1)));
					rl_message_content.setLayoutParams(lp);
				}
			}, 100);

			guideDialog.setContentView(view);

			guideDialog.setCancelable(true);

			// A Service has no activity window, so the dialog needs an overlay window type. The
			// second setType call overrides this one: TYPE_APPLICATION_OVERLAY from Android O on,
			// TYPE_SYSTEM_ALERT before that. Both need the draw-over-other-apps permission.
			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			guideDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();

			// 按屏幕方向设置dialog宽度
			WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Portrait uses the full display width. Landscape uses half of it, so a 1920x1080
			// landscape display gives a 960px-wide dialog.
			if (display.getHeight() > display.getWidth()) {
				params.width = (int) (display.getWidth() * 1.0);
			} else {
				// 设置为屏幕的50%
				params.width = (int) (display.getWidth() * 0.5);
			}
			// The width is applied after show(), which is when the dialog's window attributes
			// exist to change.
			guideDialog.getWindow().setAttributes(params);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideDialog.cancel();
					if (info != null && Integer.parseInt(info.getAction_type()) == 1) {
						executeAction(info);
					} else {
						// For example, with actionStep at 0 and three steps in the list,
						// actionStep becomes 1, the check 3 >= 2 passes and step 1 is dispatched.
						// Once actionStep reaches 3 the check fails and the guide stops.
						actionStep++;
						if (actionInfos.size() >= actionStep + 1) {
							GuideActionInfo newActionInfo = actionInfos.get(actionStep);
							if (Integer.parseInt(newActionInfo.getAction_type()) == 1) {
								showGuideDialog(newActionInfo);
							} else if (Integer.parseInt(newActionInfo.getAction_type()) == 2) {
								executeAction(newActionInfo);
							} else if (Integer.parseInt(newActionInfo.getAction_type()) == 3) {
								showGuideDialog(newActionInfo);
							}
						}
					}
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
			iv_message_fox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens HomeActivity from whichever activity ShowSelfApp reports as current,
					// then closes the dialog.
					Intent home = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
							HomeActivity.class);
					((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(home);
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Shows a server push using the same layout and sizing as showGuideDialog, taking its text and
	 * button label from the push's first action. Both the button and the close icon report to the
	 * server with request 10073: the button sends type 2 and the close icon sends type 1, each
	 * with the push id.
	 */
	private void showPushDialog(final PushMessageInfo info) {
		try {
			// A local copy of the push's steps. The field of the same name is only replaced when
			// the button is pressed.
			final List<GuideActionInfo> actionInfos = info.getActionInfos();
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);

			View view = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
			Button btn = (Button) view.findViewById(com.sobot.chat.R.id.btn_cancel);
			final RelativeLayout rl_message_content = (RelativeLayout) view.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_message_dialog_close);
			ImageView iv_message_fox = (ImageView) view.findViewById(R.id.iv_fox);
			// An empty step list throws here, and the catch below then leaves the newly created
			// dialog unshown.
			tv_content.setText(actionInfos.get(0).getContent());
			btn.setText(actionInfos.get(0).getFirst_button());
			new Handler().postDelayed(new Runnable() {

				public void run() {
					// 按文本行数调整内容区高度
					int lineCount = tv_content.getLineCount();
					ViewGroup.LayoutParams lp = rl_message_content.getLayoutParams();
					lp.height = DensityUtils.dp2px(getApplicationContext(), 90 + (15 * (lineCount - 1)));
					rl_message_content.setLayoutParams(lp);
				}
			}, 100);

			guideDialog.setContentView(view);

			guideDialog.setCancelable(true);

			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			guideDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();

			// 按屏幕方向设置dialog宽度
			WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			if (display.getHeight() > display.getWidth()) {
				params.width = (int) (display.getWidth() * 1.0);
			} else {
				// 设置为屏幕的50%
				params.width = (int) (display.getWidth() * 0.5);
			}
			guideDialog.getWindow().setAttributes(params);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<Object, Object> data = new HashMap<Object, Object>();
					data.put("type", 2);
					data.put("pushid", Integer.parseInt(info.getPushid()));
					data.put("foxid", 0);
					RequestTask requestTask = new RequestTask(10073, data);
					TaskHelper.submit(requestTask, ShowselfService.this);
					
					// Pressing the button starts the push's guide at step 0 and runs that step at
					// once, unless its action type is 3.
					if (actionInfos != null && actionInfos.size() > 0) {
	            		setActionInfos(actionInfos);
	            		setActionStep(0);
	            		GuideActionInfo actionInfo = actionInfos.get(0);
	            		if (Integer.parseInt(actionInfo.getAction_type()) != 3) {
	            			executeAction(actionInfo);
						}
	            	}
					guideDialog.cancel();
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<Object, Object> data = new HashMap<Object, Object>();
					data.put("type", 1);
					data.put("pushid", Integer.parseInt(info.getPushid()));
					data.put("foxid", 0);
					RequestTask requestTask = new RequestTask(10073, data);
					TaskHelper.submit(requestTask, ShowselfService.this);
					guideDialog.cancel();
				}
			});
			iv_message_fox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent home = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
							HomeActivity.class);
					((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(home);
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows plain text through the shared dialog. The button and the close icon only cancel it,
	 * and no home-screen shortcut is wired up.
	 */
	private void showMessageDialog(String msg) {
		try {
			if (guideDialog != null && guideDialog.isShowing()) {
				guideDialog.dismiss();
				guideDialog = null;
			}
			guideDialog = new Dialog(this, R.style.dialog);

			View view = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
			Button btn = (Button) view.findViewById(com.sobot.chat.R.id.btn_cancel);
			final RelativeLayout rl_message_content = (RelativeLayout) view.findViewById(R.id.rl_message_content);
			final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_message_dialog_close);
			tv_content.setText(msg);
			new Handler().postDelayed(new Runnable() {

				public void run() {
					// 按文本行数调整内容区高度
					int lineCount = tv_content.getLineCount();
					ViewGroup.LayoutParams lp = rl_message_content.getLayoutParams();
					lp.height = DensityUtils.dp2px(getApplicationContext(), 90 + (15 * (lineCount - 1)));
					rl_message_content.setLayoutParams(lp);
				}
			}, 100);
			guideDialog.setContentView(view);

			guideDialog.setCancelable(true);

			guideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			guideDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			guideDialog.show();

			// 按屏幕方向设置dialog宽度
			WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			if (display.getHeight() > display.getWidth()) {
				params.width = (int) (display.getWidth() * 1.0);
			} else {
				// 设置为屏幕的50%
				params.width = (int) (display.getWidth() * 0.5);
			}
			guideDialog.getWindow().setAttributes(params);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					guideDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static final String TAG = "ShowselfService";
	/**
	 * Starts at -100, outside any list index, until setActionStep sets a real step. handleResponse
	 * records the session action only when the value is exactly 0.
	 */
	private int actionStep = -100;
	/**
	 * Created on the service's main thread, so every case runs there and can touch views. The what
	 * codes are: 1 text dialog, 2 show floating window, 3 server push, 4 request reward data, 5
	 * show reward dialog, 6 refresh floating window, 7 request by category, 8 open
	 * GloryDialogActivity.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showMessageDialog((String) msg.obj);
				break;
			case 2:
				// The current activity's simple name is tested with String.contains against one
				// underscore-joined list of names, so those screens never get the window. For
				// example, "RegisterActivity" matches and is skipped, while "HomeActivity" does
				// not match and the window is shown.
				if (!FloatWindowManager.isCreated() && isAppInForeground()
						&& !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
								.contains(((ShowSelfApp) getApplication()).getCurrentActivity().getClass()
										.getSimpleName())) {
					FloatWindowManager.getInstance(ShowselfService.this).show();
				}
				break;
			case 3:
				PushMessageInfo info = (PushMessageInfo) msg.obj;
				// A first action of type 10 does not show a dialog. It sends request 10121 with
				// the push id and sub type, and the reply reaches case 8 through handleResponse.
				// Any other type closes the shared dialog and the floating window, then shows the
				// push if the app is in front and not on a listed screen.
				if (Integer.parseInt(info.getActionInfos().get(0).getAction_type()) == 10) {
					HashMap<Object, Object> data = new HashMap<Object, Object>();
					data.put("category", 10);
					data.put("sub_category",
							Integer.parseInt(info.getActionInfos().get(0).getAction_sub_type()));
					data.put("pushid", Integer.parseInt(info.getPushid()));
					RequestTask requestTask = new RequestTask(10121, data);
					// Registering before submitting lets handleResponse receive the reply.
					// handleResponse unregisters again for every task id except 10073.
					TaskHelper.register(ShowselfService.this);
					TaskHelper.submit(requestTask, ShowselfService.this);
				} else {
					if (guideDialog != null && guideDialog.isShowing()) {
						guideDialog.dismiss();
					}
					// Returns the existing window or null without creating one, so each use below
					// is null-checked.
					FloatWindowManager instance = FloatWindowManager.peekInstance();
					if (instance != null) {
						instance.dismiss();

					}
					String cname = ((ShowSelfApp) getApplication()).getCurrentActivity().getClass()
									.getSimpleName();
					if (isAppInForeground()
							&& !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
									.contains(cname)) {
						if (instance != null && FloatWindowManager.enabled) {
							instance.refresh();
						}
						showPushDialog(info);
					}
				}
				
				break;				
			// Requests reward data with no parameters. handleResponse case 10089 loads the icons
			// and then posts what 5 with the whole reply map.
			case 4:
				HashMap<Object, Object> data = new HashMap<Object, Object>();
				RequestTask requestTask = new RequestTask(10089, data);
				TaskHelper.register(ShowselfService.this);
				TaskHelper.submit(requestTask, ShowselfService.this);

				break;
			case 5:
				// The map is the reply from request 10089, with keys day, rewards and
				// extra_rewards. Each reward's bitmap was filled in beforehand on a worker thread.
				HashMap rewardData = (HashMap) msg.obj;
				if (guideDialog != null && guideDialog.isShowing()) {
					guideDialog.dismiss();
				}
				String cname = ((ShowSelfApp) getApplication()).getCurrentActivity().getClass()
						.getSimpleName();
				if (isAppInForeground()
						&& !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
								.contains(cname)) {
					RewardDialog reward = RewardDialog.getInstance(ShowselfService.this);
					// A reward dialog that is already showing keeps its current data instead of
					// being refilled.
					if (!reward.isShowing()) {
						reward.setData((Integer) rewardData.get("day"), (ArrayList) rewardData.get("rewards"),
								(ArrayList) rewardData.get("extra_rewards"));
						reward.show(false, false);
					}

				}

				break;
			case 6:
				// Posted by the notification timer when the floating window reports that it needs
				// a refresh.
				FloatWindowManager instance = FloatWindowManager.peekInstance();
				if (instance != null && FloatWindowManager.enabled) {
					instance.refresh();

				}
				break;
			case 7:
				HashMap<Object, Object> data2 = new HashMap<Object, Object>();
				data2.put("category", 1);
				RequestTask requestTask2 = new RequestTask(10121, data2);
				TaskHelper.register(ShowselfService.this);
				TaskHelper.submit(requestTask2, ShowselfService.this);

				break;
			case 8:
				// Comes from the 10121 reply. arg1 was set from show_type (1 gives 1, anything
				// else gives 2) and is passed on as the "what" extra. A null current activity
				// drops the message.
				Activity currentActivity = ((ShowSelfApp) getApplication()).getCurrentActivity();
				if (currentActivity == null) {
					return;
				}
				String activityName = currentActivity.getClass().getSimpleName();
				if (!"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassEnterNewPasswordActivity_RegisterActivity_TogetherActivity"
								.contains(activityName)) {
					HashMap<String, Object> gloryData = (HashMap<String, Object>) msg.obj;
					Intent gloryIntent = new Intent(getApplicationContext(),GloryDialogActivity.class);
					gloryIntent.putExtra("data", gloryData);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// service's context, not from an activity.
					gloryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (msg.arg1 == 1) {
						gloryIntent.putExtra("what",1);
					}else {
						gloryIntent.putExtra("what",2);
					}
					startActivity(gloryIntent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The login in use. It is loaded in onCreate and on every start command, read by both timers,
	 * and reloaded there if it is null.
	 */
	private LoginResultInfo loginInfo;

	/**
	 * Exists only while the app is in the foreground. cancelNotificationTimer stops it and sets it
	 * back to null.
	 */
	private Timer notificationTimer;
	private NetworkChangeReceiver networkReceiver;
	private AppStateReceiver appStateReceiver;

	/**
	 * The service is only started, never bound, so binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Built by initPacketListener during onCreate. It is null before then.
	 */
	public PacketListener packetListener;

	public void initPacketListener() {
		packetListener = new MessagePacketListener();
	}

	/**
	 * These stores are created on first use inside processPacket, not in onCreate.
	 */
	private ChatCounter chatMessageStore;
	private ConfigManager actionRecordManager;
	private RoomMessageStore roomMessageStore;

	/**
	 * Bodies that contain "familyid" are handled as group messages. Any other packet is handled
	 * only when it is a chat-type message, and then by the type number in its parsed body. Every
	 * exception, from casts, JSON or number parsing, is caught at the bottom, so a bad packet is
	 * dropped and later packets are still processed.
	 */
	public class MessagePacketListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			try {
				org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
				// Receive time in seconds since the epoch, sent along with group-message
				// broadcasts.
				long dateline = System.currentTimeMillis() / 1000;
				String packetBody = msg.getBody();
				AppLog.debug("ShowselfServicieOFPackageListener", packetBody);
				// The addressee (the user whose connection it came to), not the login in use: an added
				// account's chat may deliver before this service's next start, and the account being
				// left still gets messages until the stopped service closes its connection.
				LoginResultInfo loginInfo = new LoginResultInfo();
				loginInfo.setUserId(Integer.parseInt(packet.getTo().trim().split("@")[0]));

				// This is a plain substring test on the raw body, so "familyid" appearing anywhere
				// in it selects the group path.
				if (!TextUtils.isEmpty(packetBody) && packetBody.contains("familyid")) {
					// 群聊消息
					RoomMessageInfo roomMsgInfo = RoomMessageInfo.jsonToRoomMessageInfo(packetBody);
					roomMsgInfo.setLoginuserid(loginInfo.getUserId());
					if (roomMessageStore == null) {
						roomMessageStore = new RoomMessageStore();
					}
					// Type 0 marks a group message with state 3 and broadcasts without extras.
					// Types 1 to 3 store a new message unless it is from this user or already
					// stored, and then broadcast it. A receipt goes back whenever the message has
					// an id, even for a duplicate, so the sender stops resending.
					switch (roomMsgInfo.getType()) {
					case 0:
						roomMessageStore.updateState(roomMsgInfo.getId(), 3);
						Intent receiver = new Intent("com.valsatia.receive_openfireroommsg_success");
						sendBroadcast(receiver);
						break;

					case 1:
					case 2:
					case 3:
						String from = packet.getFrom();
						String[] fromParts = from.trim().split("@");
						if (roomMsgInfo.getUid() != loginInfo.getUserId()
								&& !roomMessageStore.contains(roomMsgInfo)) {
							roomMessageStore.insert(roomMsgInfo);
							Intent intent = new Intent();
							
							intent.setAction("com.valsatia.receive_openfireroommsg_success");
							Bundle b = new Bundle();
							b.putString("body", msg.getBody());
							b.putLong("dateline", dateline);
							b.putInt("type", roomMsgInfo.getType());
							intent.putExtras(b);
							sendBroadcast(intent);
						}
						if (!TextUtils.isEmpty(roomMsgInfo.getId())) {
							try {
								JSONObject jo = new JSONObject();
								jo.put("_res", roomMsgInfo.getId());
								XmppConnectionManager.getInstance()
										.sendChatMessage(fromParts[0], jo.toString(), getApplicationContext());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				} else {
					// Chat-type packets without "familyid" are switched on their body type.
					// Packets of any other type are ignored.
					if (msg.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
						// 好友消息
						if (chatMessageStore == null) {
							chatMessageStore = new ChatCounter();
						}

						MessageDataInfo data = MessageDataInfo.jsonToMessageDataInfo(packetBody);

						// Type 0 is the receipt for a message this client sent. Its id is parsed
						// as a long to cancel the pending resend, and the stored message becomes
						// state 4 if a failure type is present and state 3 otherwise. A
						// non-numeric id throws before the state update.
						switch (data.getType()) {
						case 0:
							String failedType = data.getFailedType();
							MessageSendQueue.getInstance(getApplicationContext())
									.cancelSend(Long.parseLong(data.getId()));
							if (!TextUtils.isEmpty(failedType)) {
								chatMessageStore.updateState(data.getId(), 4);
							} else {
								chatMessageStore.updateState(data.getId(), 3);
							}
							Intent receiver2 = new Intent("com.valsatia.send_openfiremsg_success");
							sendOrderedBroadcast(receiver2, null);
							break;
						// Type 4 stores no message. It only adds one unread for the sender, resets
						// the shared badge from the store's count and broadcasts the sender's id.
						case 4: {
							String from = packet.getFrom();
							String[] fromParts = from.trim().split("@");
							chatMessageStore.updateUnread(1, Integer.parseInt(fromParts[0]), loginInfo.getUserId());
							NotificationNumber.getShareNotificationNum()
									.setChatNum(chatMessageStore.getUnreadCount(loginInfo.getUserId()));
							Intent intent4 = new Intent();
							intent4.setAction("com.valsatia.receive_openfiremsg");
							Bundle b4 = new Bundle();
							b4.putString("from", fromParts[0]);
							b4.putInt("type", data.getType());
							intent4.putExtras(b4);
							sendOrderedBroadcast(intent4, null);
							sendReadAck(packet, data);
							break;
						}
						// Content types build the stored message (state 3) and the sender's
						// conversation entry from the same parsed body. The sender id, taken from
						// the from address, is used both as the conversation's first field and as
						// its last.
						case 1:
						case 2:
						case 3:
						case 8:
						case 10:
						case 14:
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
							String from = packet.getFrom();
							String[] fromParts = from.trim().split("@");
							MessageInfo messageInfo = new MessageInfo(Integer.parseInt(fromParts[0]),
									loginInfo.getUserId(), data.getMessage(), data.getType(),
									3, data.getDateline(), loginInfo.getUserId(),
									data.getUrl(), data.getLatitudue(), data.getLongitude(), data.getAvatar(),
									data.getGender(), data.getDuration(), data.getThumburl(), data.getGiftNote(),
									data.getSysdateline(), data.getUsername());
							messageInfo.setId(data.getId());
							messageInfo.setMessageKey(data.getMessageKey());
							messageInfo.setImgUrl(data.getImgUrl());
							messageInfo.setRedirectUrl(data.getRedirectUrl());
							messageInfo.setRef(data.getRef());
							// 新消息
							MessageUserInfo msgUser = new MessageUserInfo(Integer.parseInt(fromParts[0]),
									loginInfo.getUserId(), data.getMessage(), data.getType(),
									3, data.getDateline(), loginInfo.getUserId(),
									data.getAvatar(), data.getGender(), data.getUsername(), data.getRelation(),
									Integer.parseInt(fromParts[0]));
							msgUser.setIsOfficial(data.getIsOfficial());
							msgUser.setOfficialType(data.getOfficialType());
							msgUser.setMessageKey(data.getMessageKey());

							if (actionRecordManager == null) {
								actionRecordManager = ConfigManager.getInstance();
							}
							// When ConfigManager does not allow this sender for this user, the
							// message is still stored but with state 6, and the store is not
							// marked as updated.
							boolean isSend = actionRecordManager.isAllowed("5", loginInfo.getUserId(),
									Integer.parseInt(fromParts[0]));
							if (!isSend) {
								messageInfo.setState(6);
							} else {
								chatMessageStore.markUpdated(loginInfo.getUserId());
							}
							// The duplicate check stops a resent message from being stored again
							// and from raising the unread count twice. The receipt below is sent
							// either way.
							if (!chatMessageStore.contains(messageInfo)) {
								// The sender's profile is saved only when both an avatar and a
								// nickname arrived.
								if (!TextUtils.isEmpty(msgUser.getAvatar())
										&& !TextUtils.isEmpty(msgUser.getNickname())) {
									chatMessageStore.saveUser(msgUser, false);
								}
								chatMessageStore.insert(messageInfo);
								chatMessageStore.updateUnread(1, messageInfo.getFrom(), loginInfo.getUserId());
								NotificationNumber notifyNum = NotificationNumber.getShareNotificationNum();
								notifyNum.updateChatNum();
								Intent intent = new Intent();
								intent.setAction("com.valsatia.receive_openfiremsg");
								Bundle b = new Bundle();
								b.putString("from", fromParts[0]);
								b.putInt("type", data.getType());
								intent.putExtras(b);
								sendOrderedBroadcast(intent, null);
							}
							sendReadAck(packet, data);
							break;
						// Type 9 withdraws a message by its message key. The unread badge is
						// recounted from the store instead of being decremented.
						case 9:
							chatMessageStore.recall(data.getMessageKey());
							NotificationNumber notifyNum = NotificationNumber.getShareNotificationNum();
							notifyNum.setChatNum(chatMessageStore.getUnreadCount(loginInfo.getUserId()));
							org.greenrobot.eventbus.EventBus.getDefault().post(new MessageStateEvent(MessageStateEvent.MessageStateEventType.RECALLED_MESSAGE));
							sendReadAck(packet, data);
							break;
						case 1003: {
							// While suppressMessages is true, this break also skips the receipt,
							// so the server gets no acknowledgement for the message.
							if (suppressMessages) break;
							JSONObject obj = new JSONObject(packetBody);
							String method = obj.optString("method");
							if ("refresh".equals(method)) {
								org.greenrobot.eventbus.EventBus.getDefault().post(new JsonEvent(obj));
							} else {
								H5NoticeManager.saveNotice(packetBody);
							}
							sendReadAck(packet, data);
							break;
						}
						case 1004:
						{
							if (!TextUtils.isEmpty(packetBody)) {
								// postSticky keeps the latest float message, so a subscriber that
								// registers later still receives it.
								org.greenrobot.eventbus.EventBus.getDefault().postSticky(new FloatMessageEvent(packetBody));
							}
							sendReadAck(packet, data);
							break;
						}
						case 1030:
							if (!TextUtils.isEmpty(packetBody)) {
								org.greenrobot.eventbus.EventBus.getDefault().post(new GiftMessageEvent(packetBody));
							}
							sendReadAck(packet, data);
							break;
						case 1031:
							if (!TextUtils.isEmpty(packetBody)) {
								org.greenrobot.eventbus.EventBus.getDefault().post(new ReminderEvent(packetBody));
							}
							sendReadAck(packet, data);
							break;
						case 1104:
						{
							JSONObject object = new JSONObject(packetBody);
							org.greenrobot.eventbus.EventBus.getDefault().post(new CodeArgsCommand(0, object.optString("message")));
							sendReadAck(packet, data);
							break;
						}
						case 1010: {
							if (suppressMessages) break;
							JSONObject obj = new JSONObject(packetBody);
							// The "message" field holds JSON as a string and is parsed a second
							// time. The install event is posted 500 ms later on the main thread
							// through handler.
							JSONObject inner = new JSONObject(obj.optString("message"));

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									org.greenrobot.eventbus.EventBus.getDefault().post(new InstallEvent(InstallEvent.InstallEventType.UPDATE_APP, inner));
								}
							}, 500);

							sendReadAck(packet, data);
							break;
						}
						case 1020:
							org.greenrobot.eventbus.EventBus.getDefault().post(new CardEvent(CardEvent.CardEventType.UPDATE_MALL_MSG));
							sendReadAck(packet, data);
							break;
						case 1105: {
							JSONObject object = new JSONObject(packetBody);
							JSONObject messageObj = new JSONObject(object.optString("message"));
							// optInt gives 0 for a missing field, so only an explicit 1 marks the
							// user as whitelisted. The stored login from AppPrefs is updated, not
							// the addressee built above.
							int status = messageObj.optInt("whiteListStatus");
							LoginResultInfo info = AppPrefs.getLoginInfo();
							info.setWhiteUser(status == 1);
							AppPrefs.saveLoginInfo(ShowSelfApp.getInstance(), info);
							org.greenrobot.eventbus.EventBus.getDefault().post(new UserWhiteListEvent());
							sendReadAck(packet, data);
							break;
						}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
		instance = this;

		// 注册应用的前后台切换的广播接收器
		appStateReceiver = new AppStateReceiver();
		IntentFilter stateFilter = new IntentFilter();
		stateFilter.addAction("com.valsatia.action_enter_background");
		stateFilter.addAction("com.valsatia.action_enter_foreground");
		stateFilter.addAction("com.valsatia.action_finish_launch");
		// RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
		ContextCompat.registerReceiver(this, appStateReceiver, stateFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		// 注册网络切换的广播接收器
		networkReceiver = new NetworkChangeReceiver();
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		ContextCompat.registerReceiver(this, networkReceiver, networkFilter, 0x00000002);

		initPacketListener();
		if (!ChatServiceCenterActivity.isBanner && !LoginPrefs.isVisitorLogin()) {
			// 游客模式下不进行单个人的登录
			new Thread(){
				@Override
				public void run() {
					XmppConnectionManager xmppManager = XmppConnectionManager
							.getInstance();
					if (xmppManager != null) {
						xmppManager.connect(loginInfo.getUserId());
					}
					startXmppTimer();
				}
			}.start();
		}
		startNotificationTimer();
		scheduleAlarm();
		ShowSelfApp.getInstance().showselfService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelNotificationTimer();
		cancelAlarm();
		if (appStateReceiver != null) {
			unregisterReceiver(appStateReceiver);
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		TaskHelper.unregister(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmppConnectionManager xmppManager = XmppConnectionManager.getInstance();
				// 退出时关闭连接
				xmppManager.disconnect();
			}
		}).start();
		instance = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		instance = this;
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start reloads the login in use: an account added from Switch account keeps the
		// service running (LaunchHelper.logout), and its timers are the new user's (each chat
		// message is filed under its addressee).
		loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void handleResponse(Object... params) {
		int tid = (Integer) params[0];

		if (tid != 10073) {
			TaskHelper.unregister(this);
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> resultData = (HashMap<String, Object>) params[1];
		if (resultData != null) {
			int statusCode = (Integer) resultData.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) resultData.get(ApiUrls.MESSAGE_KEY);
			switch (tid) {
			// Cases 10021, 10074 and 10052 share the same guide flow. On success they record the
			// session action at step 0, dismiss the floating window, advance actionStep and
			// dispatch the next step by its type. For example, at step 1 with a 2-step list,
			// actionStep becomes 2, the check 2 >= 3 fails and the guide ends.
			case 10021:
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					Utils.showToast(getApplicationContext(), message);
					if (actionStep == 0) {
						ConfigManager.getInstance().recordAction(sessionKey, sessionIndex);
					}
					if (guideManager != null) {
						guideManager.dismiss();
					}
					actionStep++;
					if (actionInfos.size() >= actionStep + 1) {
						GuideActionInfo newActionInfo = actionInfos.get(actionStep);
						if (Integer.parseInt(newActionInfo.getAction_type()) == 1) {
							showGuideDialog(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 2) {
							executeAction(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 3) {
							showGuideDialog(newActionInfo);
						}
					}
				} else {
					Utils.showToast(getApplicationContext(), message);
				}
				break;
			case 10074:
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					Utils.showToast(getApplicationContext(), message);
					if (actionStep == 0) {
						ConfigManager.getInstance().recordAction(sessionKey, sessionIndex);
					}
					if (guideManager != null) {
						guideManager.dismiss();
					}
					actionStep++;
					if (actionInfos.size() >= actionStep + 1) {
						GuideActionInfo newActionInfo = actionInfos.get(actionStep);
						if (Integer.parseInt(newActionInfo.getAction_type()) == 1) {
							showGuideDialog(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 2) {
							executeAction(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 3) {
							showGuideDialog(newActionInfo);
						}
					}
				} else {
					Utils.showToast(getApplicationContext(), message);
				}
				break;
			case 10068:
				if (statusCode != ApiUrls.SUCCESS_CODE) {
					Utils.showToast(this, message);
				}
				break;
			case 10089: {
				// The icons are downloaded on a new thread because URL streams do network I/O.
				// Only after every icon has loaded is what 5 posted with the whole reply map. Any
				// exception posts nothing, so no reward dialog appears.
				final ArrayList<Reward> rewards = (ArrayList<Reward>) resultData.get("rewards");
				final ArrayList<Reward> extraRewards = (ArrayList<Reward>) resultData.get("extra_rewards");
				final Message rewardMessage = handler.obtainMessage();
				new Thread() {
					@Override
					public void run() {
						try {
							for (Reward r : rewards) {
								r.bitmap = loadRewardIcon(r.icon_url);
							}
							for (Reward r : extraRewards) {
								r.bitmap = loadRewardIcon(r.icon_url);
							}
							rewardMessage.what = 5;
							rewardMessage.obj = resultData;
							handler.sendMessage(rewardMessage);
						} catch (Exception e) {

						}
					}
				}.start();
				break;
			}
			case 10121:
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					Message msgEnterRoom = handler.obtainMessage();
					HashMap<Object, Object> allData = (HashMap<Object, Object>) resultData.get("allData");
					// show_type 1 sets arg1 to 1, and any other value sets it to 2. Case 8 in
					// handler turns this into the "what" extra.
					if ((Integer) allData.get("show_type") == 1) {
						msgEnterRoom.arg1 = 1;
					} else {
						msgEnterRoom.arg1 = 2;
					}
					msgEnterRoom.what = 8;
					msgEnterRoom.obj = allData;
					handler.sendMessage(msgEnterRoom);
				} else {
					Utils.showToast(this, message);
				}
				break;
			case 10052:
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					Utils.showToast(getApplicationContext(), message);
					if (actionStep == 0) {
						ConfigManager.getInstance().recordAction(sessionKey, sessionIndex);
					}
					if (guideManager != null) {
						guideManager.dismiss();
					}
					actionStep++;
					if (actionInfos.size() >= actionStep + 1) {
						GuideActionInfo newActionInfo = actionInfos.get(actionStep);
						if (Integer.parseInt(newActionInfo.getAction_type()) == 1) {
							showGuideDialog(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 2) {
							executeAction(newActionInfo);
						} else if (Integer.parseInt(newActionInfo.getAction_type()) == 3) {
							showGuideDialog(newActionInfo);
						}
					}
				} else {
					Utils.showToast(getApplicationContext(), message);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The stream is closed by try-with-resources. Any failure, including a bad URL, gives null, so
	 * a reward can keep a null bitmap.
	 */
	private static Bitmap loadRewardIcon(String iconUrl) {
		try (InputStream in = new URL(iconUrl).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A caller must set the steps and the step index before executeAction's requests return,
	 * because handleResponse reads both to find the next step.
	 */
	public void setActionInfos(List<GuideActionInfo> actionInfos) {
		this.actionInfos = actionInfos;
	}

	public void setActionStep(int actionStep) {
		this.actionStep = actionStep;
	}

	public void setGuideManager(FloatWindowManager guideManager) {
		this.guideManager = guideManager;
	}

	/**
	 * Dispatches on the sub type. Sub types 1, 2, 3, 4 and 6 send requests, and their replies
	 * advance the guide in handleResponse. The other listed types open a screen from the current
	 * activity, 29 shows the guide dialog, and unknown values do nothing. Parse failures, a null
	 * current activity or an unresolved intent are caught and logged.
	 */
	public void executeAction(GuideActionInfo info) {
		try {
			switch (Integer.parseInt(info.getAction_sub_type())) {
			case 1:/* 点赞动态 */
				HashMap<Object, Object> data6 = new HashMap<Object, Object>();
				data6.put("pid", Integer.parseInt(info.getPid()));
				data6.put("type", "praisephoto");
				RequestTask requestTask6 = new RequestTask(10021, data6);
				TaskHelper.register(this);
				TaskHelper.submit(requestTask6, this);
				break;
			case 2:
				HashMap<Object, Object> data2 = new HashMap<Object, Object>();
				data2.put("pid", Integer.parseInt(info.getFuid()));
				data2.put("type", "love");
				data2.put("note", "");
				RequestTask requestTask2 = new RequestTask(10021, data2);
				TaskHelper.register(this);
				TaskHelper.submit(requestTask2, this);
				break;
			case 3:
				HashMap<Object, Object> data3 = new HashMap<Object, Object>();
				data3.put("fuid", Integer.parseInt(info.getFuid()));
				data3.put("type", 1);
				RequestTask requestTask3 = new RequestTask(10052, data3);
				TaskHelper.register(this);
				TaskHelper.submit(requestTask3, this);
				break;
			case 4:
				// 活动投票
				HashMap<Object, Object> data4 = new HashMap<Object, Object>();
				// Unlike the other cases, the activity id and fuid are passed as their raw
				// strings, without being parsed to integers.
				data4.put("pid", info.getAct_id());
				data4.put("type", "vote");
				data4.put("fuid", info.getFuid());
				RequestTask requestTask4 = new RequestTask(10021, data4);
				TaskHelper.register(this);
				TaskHelper.submit(requestTask4, this);
				break;
			case 6:
				HashMap<Object, Object> data8 = new HashMap<Object, Object>();
				data8.put("pid", Integer.parseInt(info.getPid()));
				RequestTask requestTask8 = new RequestTask(10074, data8);
				TaskHelper.register(this);
				TaskHelper.submit(requestTask8, this);
				break;
			case 7:/* 首页 */
				// Started from the current activity's context, so no new-task flag is needed.
				Intent homeintent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(), HomeActivity.class); 
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(homeintent);
				break;
			case 8: {
				Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						CardActivity.class);
				intent.putExtra("id", Integer.parseInt(info.getFuid()));
				intent.putExtra("tab", 2);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);

				break;
			}
			case 9: {
				Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						CardActivity.class);
				intent.putExtra("id", Integer.parseInt(info.getFuid()));
				intent.putExtra("tab", 1);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
				break;
			}
			case 10: {
				Intent intent = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						ProductsActivity.class);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent);
				break;
			}
			case 11:/* 活动列表 */
				Intent intent2 = new Intent();
				intent2.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
						FragmentContainerActivity.class);
				intent2.putExtra("className", ActivityListFragment.class.getName());
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent2);
				break;
			case 21:/* 明星大道 */
				Intent intent21 = new Intent();
				intent21.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
						FragmentContainerActivity.class);
				intent21.putExtra("className", AvenueOfStarsFragment.class.getName());
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent21);
				break;
			case 13:/* 附近的人 */
			    Intent intent13 = new Intent();
			    intent13.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
			            FindActivity.class);
			    intent13.putExtra("className", NearbyUsersFragment.class.getName());
			    intent13.putExtra("title",
			            getString(R.string.Nearby_str));
			    ((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(
			            intent13);
			    break;
			case 16:/* 评论 */
				Intent intent16 = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						PhotoCommentsActivity.class);
				intent16.putExtra("pid", Integer.parseInt(info.getPid()));
				intent16.putExtra("fuid", Integer.parseInt(info.getFuid()));
				intent16.putExtra("fnickname", info.getNickname());
				intent16.putExtra("imageurl", info.getBigurl());
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent16);
				break;
			case 19:/* 私聊 */
				Intent chat = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						ChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fuid", Integer.parseInt(info.getFuid()));
				bundle.putString("favatar", info.getAvatar());
				bundle.putString("fnickname", info.getNickname());
				chat.putExtras(bundle);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(chat);
				break;
			case 23:/* 系统设置 */
				Intent intent23 = new Intent();
				intent23.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
						FragmentContainerActivity.class);
				intent23.putExtra("className", SettingsFragment.class.getName());
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent23);
				break;
			case 24:/* 活动动态 */
				Intent intent24 = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						ActivityDiscussActivity.class);
				intent24.putExtra("aid", Integer.parseInt(info.getAct_id())); // 活动ID
				intent24.putExtra("aname", info.getAct_title()); // 活动title
				intent24.putExtra("ruleUrl", info.getAct_rule());
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent24);
				break;
			case 25: // 搜索
				Intent searchintent = new Intent();
				searchintent.setClass(((ShowSelfApp) getApplication()).getCurrentActivity(),
						FindActivity.class);
				searchintent.putExtra("className", SearchUserFragment.class.getName());
				String s = StringUtils.getString(R.string.search_btn_text);
				searchintent.putExtra("title", s);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(searchintent);
				break;
			case 31:
				Intent intentpk = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						ActvyPersonActivity.class);
				Bundle b = new Bundle();
				b.putInt("aid", Integer.parseInt(info.getAct_id()));
				b.putInt("fuid", Integer.parseInt(info.getFuid()));
				intentpk.putExtras(b);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intentpk);
				break;
			case 26:
				List<PhotoInfo> info1 = new ArrayList<PhotoInfo>();
				PhotoInfo p = new PhotoInfo();
				p.setPid(Integer.parseInt(info.getPid()));
				p.setBigUrl(info.getBigurl());
				p.setCommentNum(Integer.parseInt(info.getComment_num()));
				p.setPraiseNum(Integer.parseInt(info.getPraise_num()));
				p.setUid(Integer.parseInt(info.getFuid()));
				p.setGender(Integer.parseInt(info.getGender()));
				p.setAvatar(info.getAvatar());
				p.setNickName(info.getNickname());
				p.setActionid(Integer.parseInt(info.getIs_prise()));
				info1.add(p);
				// The single photo is placed in the shared PhotoCache list before
				// PhotoScrollActivity is opened at index 0.
				PhotoCache.setPhotoList(info1);
				Intent intent26 = new Intent(((ShowSelfApp) getApplication()).getCurrentActivity(),
						PhotoScrollActivity.class);
				intent26.putExtra("index", 0);
				intent26.putExtra("phototype", 3);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent26);
				break;
			case 29: {
				showGuideDialog(info);
				break;
			}
			case 35: {
				// Opens the step's bigurl with a VIEW intent, then records the session action
				// whatever the current step is.
				Uri uri = Uri.parse(info.getBigurl());
				Intent intent35 = new Intent("android.intent.action.VIEW", uri);
				((ShowSelfApp) getApplication()).getCurrentActivity().startActivity(intent35);
				ConfigManager.getInstance().recordAction(sessionKey, sessionIndex);
			}
			default:
				break;
			}

		} catch (Exception e) {
			AppLog.error(TAG, "executeAction()-->error");
		}

	}

	/**
	 * On entering the background it cancels the timer, calls scheduleAlarm (which only cancels
	 * there, since it re-arms just in the foreground), drops the connection and posts
	 * APP_BACKGROUND. On foreground or finished launch it starts the timer, rechecks the
	 * connection and re-arms the alarm.
	 */
	private class AppStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("com.valsatia.action_enter_background".equals(intent.getAction())) {
					cancelNotificationTimer();
					scheduleAlarm();
					// 进入后台，断开连接。
					disconnectXmpp();
					org.greenrobot.eventbus.EventBus.getDefault().post(new MessageStateEvent(MessageStateEvent.MessageStateEventType.APP_BACKGROUND));
				} else if ("com.valsatia.action_enter_foreground".equals(intent.getAction())) {
					startNotificationTimer();
					startXmppTimer();
					scheduleAlarm();
					org.greenrobot.eventbus.EventBus.getDefault().post(new MessageStateEvent(MessageStateEvent.MessageStateEventType.APP_FOREGROUND));
				}
				else if("com.valsatia.action_finish_launch".equals(intent.getAction())) {
					startNotificationTimer();
					startXmppTimer();
					scheduleAlarm();
				}
				
			}
		}
	}

	/**
	 * When the network comes back, the chat connection is checked again (in the foreground only,
	 * as startXmppTimer does).
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on connectivity changes that leave a network available. Losing the network
			// triggers nothing here.
			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					&& Utils.isNetworkAvailable(context)) {
				startXmppTimer();
			}
		}
	}

	/**
	 * Compares this package with the package of the top activity in the first running task. An
	 * empty list or any exception gives false.
	 */
	private boolean isAppInForeground() {
		String packageName = getPackageName();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
		try {
			if (runningTaskInfo.size() > 0) {// 防止获取不到的情况
				if (packageName.equals(runningTaskInfo.get(0).topActivity.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Always cancels first, so at most one repeating alarm exists, and re-arms only in the
	 * foreground. The interval from prefs is in seconds: 300 gives 300,000 ms, with the first
	 * alarm due at once. ELAPSED_REALTIME does not wake the device. Each alarm restarts this
	 * service with the mid_notification action, which runs onStartCommand.
	 */
	private void scheduleAlarm() {
		LoginPrefs loginPrefs = LoginPrefs.getInstance();
		cancelAlarm();

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (isAppInForeground()) {
			int intervel = loginPrefs.getAlarmInterval();
			Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
			intent.setAction("com.valsatia.ui.mid_notification");
			PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
					1000L * intervel, pendingIntent);
		}

	}

	/**
	 * Builds a PendingIntent with the same component, action and request code 0 as scheduleAlarm,
	 * so AlarmManager.cancel matches the armed alarm.
	 */
	private void cancelAlarm() {
		try {
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(), ShowselfService.class);
			intent.setAction("com.valsatia.ui.mid_notification");
			PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.cancel(sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts only in the foreground and with a session id, and cancels any existing timer so two
	 * never run together. The period is at least 60 seconds: 30 becomes 60, 120 stays 120. The
	 * first run is immediate. Runs happen on the Timer thread, so view work goes through handler.
	 */
	private void startNotificationTimer() {
		if (isAppInForeground()) {
			// 检测是否在前台。
			if(loginInfo == null || loginInfo.getSessionId() == null){
				return;
			}
			cancelNotificationTimer();
			notificationTimer = new Timer();
			int period = loginInfo.getNotificationInterval();
			if (period < 60) {
				period = 60;
			}
			notificationTimer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					try {
						if (loginInfo == null) {
							loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
						}
						if (!isAppInForeground()) {
							return;
						}
						if(loginInfo.getSessionId() == null){
							return;
						}
						boolean withDaily = false;
						long notifitime = AppPrefs.getNotifiTime(loginInfo.getUserId());
						// A stored time of 0 means this user has never been checked, so the daily
						// part runs now. After that it runs again only when more than 86,400,000
						// ms (24 hours) have passed, and the time is saved again.
						if (notifitime == 0) {
							AppPrefs.saveNotifiTime(loginInfo.getUserId());
							withDaily = true;
						} else if (System.currentTimeMillis() - notifitime > 3600 * 1000 * 24) {
							// 距上次检测超过24小时
							withDaily = true;
							AppPrefs.saveNotifiTime(loginInfo.getUserId());
						}

						ApiConfig.getInstance().checkNotifications(null, null, getApplicationContext(), handler, withDaily);
						FloatWindowManager instance = FloatWindowManager.peekInstance();
						if (instance != null && FloatWindowManager.enabled && instance.needsRefresh()) {
							handler.sendEmptyMessage(6);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0, period * 1000L);
		}
	}

	private void cancelNotificationTimer() {
		if (notificationTimer != null) {
			notificationTimer.cancel();
			notificationTimer = null;
		}
	}

	/**
	 * Skipped in the background. The reconnect check runs on its own thread and only when the
	 * login's user id is not 0.
	 */
	private void startXmppTimer() {
		Log.d(TAG, "startXmppTimer");
		if (isAppInForeground()) {
			new Thread() {

				public void run() {
					if (loginInfo == null) {
						loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
					}
					if (loginInfo.getUserId() != 0) {
						XmppConnectionManager xmppManager = XmppConnectionManager.getInstance();
						xmppManager.checkReconnect(0);
					}
				}
			}.start();
		}
	}

	/**
	 * Closes the connection on a worker thread, so this call returns at once.
	 */
	private void disconnectXmpp() {
		Log.d(TAG, "stopXmppConnect");
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmppConnectionManager xmppManager = XmppConnectionManager.getInstance();
				xmppManager.disconnect();
			}
		}).start();

	}

	/**
	 * Returns instance of ShowselfService
	 * 
	 * @return Instance of ShowselfService
	 */
	public static ShowselfService getInstance() {
		// Null before onCreate and after onDestroy, so callers must check it.
		return instance;
	}
}
