/*
 * Runs a one-to-one chat screen. It loads stored history page by page on a background thread,
 * sends text through a local store and a send queue, and reacts to ordered broadcasts about
 * received, sent and failed messages and connection events. A separate thread connects the IM
 * manager and sends a heartbeat. The first history page's callback binds the input views through
 * init(), so those views exist only after that load. Prop purchases, block and report actions go
 * out as HTTP requests, with task results returning through refresh, while the messages list is
 * the shared model that sends, receivers and history loads all rewrite before redrawing the
 * adapter.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PropInfo;
import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import adapter.MessageAdapter;
import app.net2.ApiUrls;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.MessageJson;
import app.util2.ServiceUtils;
import app.util2.XmppConnectionManager;
import app.listener.ChatCounter;
import app.config.ConfigManager;
import app.listener.EmojiActionListener;
import app.network.HttpClient;
import app.emojimodel.EmojiInfo;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.cylara.ui.QuickChatPresenter;
import app.chat.MessageSendQueue;
import app.gift.QuickChatListener;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.text.MessageUtils;
import app.util.AppConstants;
import app.util.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The suppressed lint checks match the dialog layouts inflated with a null parent and the
 * anonymous Handler subclass held in uiHandler.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ChatActivity extends BaseActivity {
	/** 我 的头像 **/
	private String selfAvatar;
	/** 对方的头像 **/
	private String targetAvatar = "";
	/** 对方昵称 */
	private String targetNickname = "";
	/** 我的id **/
	private int selfUserId;
	/** 对方id **/
	private int targetUserId = 0;
	// Gender of the other user, read from the f_gender extra in onCreate and passed to the tip
	// text shown when the card quota check fails; 2 only holds until the extras are read.
	private int targetGender = 2;
	private XmppConnectionManager imManager;
	private InputMethodManager inputMethodManager; // 键盘管理
	private ListView listView;
	private EditText inputEditText;
	private Button navLeftButton, navRightButton, sendButton;
	private LoginPrefs loginPrefs;
	private LoginResultInfo currentUser;

	/** 官方账号标识，"1" 时隐藏输入区域 */
	private String isOfficial;
	// Heartbeat payload sent to the current peer after connecting and in reply to each
	// non-heartbeat message from that peer; its type 4 is the value the receiver treats as a
	// heartbeat and does not answer.
	String heartbeatMessage = "{\"type\":4,\"_seq\":\"0\"}";

	private TextView titleView;
	private ConfigManager configManager;
	private LinearLayout inputLayout;
	private View coverView;
	private QuickChatView chatView;
	private QuickChatMoreView moreView;
	private QuickChatPresenter quickChatPresenter;

	// In-memory model shown by messageAdapter, oldest first; history pages are inserted at index
	// 0, sends append at the end, and the send-success and receive broadcasts replace the whole
	// list with a fresh read from the store.
	private List<MessageInfo> messages = new ArrayList<>();
	private MessageAdapter messageAdapter;
	// Local message store used for inserts, deletes, paging, conversation summaries and unread
	// counts; created in onCreate before any other member reads it.
	private ChatCounter messageStore;

	private IntentFilter receiverFilter;
	private MessageReceiver messageReceiver;
	private NewEmojiView emojiView;// 表情面板
	private ImageView emojiButton;

	private ChatClickListener clickListener;
	// Text from the autosend extra, sent once after the first history page loads; chatType decides
	// which send path it takes.
	private String autoSendContent;

	// Chat type from the type extra; 24 makes the auto-send text go straight to sendStoredMessage
	// instead of through the send button.
	private int chatType;

	// Opens phone binding with status 0; reached when the send button finds a user who is not
	// whitelisted and whose mobile status is 0.
	private void openBindPhone() {
		Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
		intent.putExtra("bindPhoneStatus", 0);
		startActivity(intent);
	}

	// Shows a prompt with only a positive button; the callback calls blockUser for the current
	// target without looking at the result value it receives.
	private void showBlockConfirm(String message) {
		Utils.showCustomDialog(this, getString(R.string.prompt), message, null, 0,
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					public void onResult(boolean result) {
						blockUser(targetUserId);
					}
				}, true);
	}

	// Hides the send button while the input is empty and shows it once the input holds any
	// character; sendChatMessage still rejects whitespace-only text by itself.
	private void addInputWatcher() {
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (inputEditText.getText().toString() == null || "".equals(inputEditText.getText().toString())) {
					sendButton.setVisibility(View.GONE);

				} else {
					sendButton.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// Count of history rows loaded so far; a value of 0 marks the next load as the first page,
	// which clears messages before the page is inserted.
	private int loadedMessageCount = 0;
	// Rows fetched per history page; a page shorter than this ends paging by setting
	// hasMoreHistory to false.
	private final int pageSize = 20;
	private boolean hasMoreHistory = true;
	// The running history loader; while it is alive, new load requests return at once, so at most
	// one page is in flight.
	Thread loadThread;
	// Main-thread handler for messages posted by the send-failure branch of the receiver; it
	// redraws the list and scrolls to the bottom.
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Float because it is unboxed as float and then cast to int; the
			// only sender posts 10f, which becomes state 10.
			int state = (int) (float) msg.obj;
			switch (state) {
				case 10:
					messageAdapter.setMessages(messages, true);
					listView.setSelection(messageAdapter.getCount());
					break;
				default:
					break;
			}
		}
	};

	// Loads the next older page without blocking the UI. It reads pageSize rows at an offset equal
	// to the current list size, reverses them, pre-parses emoji, and leaves them in pendingHistory
	// for afterLoad to insert on the main thread. Example: a first call at offset 0 that returns
	// 20 rows keeps hasMoreHistory true and sets loadedMessageCount to 20; a later call at offset
	// 20 that returns 7 rows sets the count to 27 and stops paging. A null result skips the UI
	// callback entirely.
	private void loadHistoryAsync(final Runnable afterLoad) {
		if (loadThread != null && loadThread.isAlive()) return;

		if (hasMoreHistory) {
			// The offset is captured on the calling thread before the worker starts, so later
			// changes to messages do not shift this page.
			final int offset = messages.size();
			loadThread = new Thread(new Runnable() {
				public void run() {
					pendingHistory = messageStore
							.getMessages(selfUserId, targetUserId,
									offset, pageSize);
					if (pendingHistory != null) {
						// Reversed so the page runs oldest to newest before it is prepended at
						// index 0.
						Collections.reverse(pendingHistory);
						final boolean firstPage = loadedMessageCount == 0;
						// A full page means more rows may exist; a short or empty page stops the
						// scroll-triggered loads in init.
						hasMoreHistory = pendingHistory.size() >= pageSize;
						loadedMessageCount = (firstPage ? 0 : offset)
								+ pendingHistory.size();
						// 解析完成后统一处理消息
						for (MessageInfo info : pendingHistory) {
							MessageUtils.parseEmoji(info.getMessage());
						}
						// 回调主线程刷新UI
						runOnUiThread(new Runnable() {
							public void run() {
								// Clearing only on the first page, right before afterLoad prepends
								// pendingHistory, makes that page replace any messages added to
								// the list before it arrived.
								if (firstPage) {
									messages.clear();
								}
								if (afterLoad != null) {
									afterLoad.run();
								}
							}
						});
					}
				}
			});
			loadThread.start();
		}
	}

	/**
	 * 显示位置信息对话框
	 *
	 * @param location 目标用户的位置信息
	 */
	private void showLocationDialog(final String location) {
		// The negative button carries the copy label, so a false result is the copy action; the
		// positive button only closes the dialog.
		Utils.showCustomDialog(this, null, getString(R.string.check_ta_location) + location + getString(R.string.check_ta_location2),
				getString(R.string.copy_location),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					@Override
					public void onResult(boolean confirmed) {
						if (!confirmed) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(location);
							Utils.showToast(getApplicationContext(), R.string.copy_success);
						}
					}
				}, true);
	}

	// Builds a menu dialog with report, block, profile and cancel entries; report, block and
	// cancel close the dialog before acting, while the profile entry leaves it open as
	// CardActivity starts.
	private void showMoreMenu() {
		final BottomDialog menuDialog = new BottomDialog();
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.chat_more_dialog, null);
		TextView reportButton = (TextView) dialogView
				.findViewById(R.id.tv_chat_more_dialog_report);
		TextView blockButton = (TextView) dialogView
				.findViewById(R.id.tv_chat_more_dialog_blacklist);
		TextView profileButton = (TextView) dialogView
				.findViewById(R.id.tv_chat_more_dialog_homepage);
		TextView cancelButton = (TextView) dialogView
				.findViewById(R.id.tv_chat_more_dialog_cancel);

		// 举报按钮
		reportButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismissIfShowing();
				openReportPage();
			}
		});

		// 加入黑名单按钮
		blockButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismissIfShowing();
				showBlockConfirm(getString(R.string.block_user_alert));
			}
		});

		// 个人主页按钮
		profileButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The profile screen receives the target id under the key id in its extras bundle.
				Intent intent = new Intent();
				intent.setClass(ChatActivity.this, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", targetUserId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 取消按钮
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismissIfShowing();
			}
		});

		// 显示更多操作菜单
		menuDialog.createDialogWithSize(this, dialogView, 1.0f, Gravity.CENTER,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				R.style.anim_sclae_inout_style);
	}

	// The title argument becomes the positive button label and buttonText the negative one; the
	// dialog is shown without a title, and both buttons only close it.
	private void showAlertDialog(String message, String title, String buttonText) {
		Utils.showCustomDialog(this, null, message,
				buttonText,
				getResources().getColor(R.color.custom_dialog_negative),
				title,
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					public void onResult(boolean result) {
					}
				}, true);
	}

	// Props shown in the prop dialog, already reduced by filterPropsByCategory; onBuyProp also
	// searches this list to learn a prop's category.
	private List<PropInfo> props;
	// The current prop dialog; PropClickListener dismisses it and sets this field back to null
	// after every click.
	Dialog propDialog;

	// Click handler for one prop cell and for the cancel button. The prop is fixed when the
	// listener is built, so props must be non-empty at that point, which showPropDialog checks
	// before it creates any listener.
	private class PropClickListener implements OnClickListener {
		private PropInfo prop;

		public PropClickListener(int position) {
			this.prop = props.get(position);
		}

		@Override
		public void onClick(View v) {
			// Recorded before any branch, cancel included, so a later 10085 response in refresh
			// can tell whether the prop was the category 3 location prop.
			lastPropCategory = prop.getCategory(); // 记录点击道具类型
			switch (v.getId()) {
				case R.id.btn_cancle:
					// Do nothing
					break;
				default:
					// A user below the prop's VIP level only gets an upgrade alert; the break
					// skips the purchase path but still reaches the dismiss below.
					if (loginPrefs.getVip() < prop.getVip_level()) {
						// 弹出提示土豪升级；
						String needLevel = null;
						if (prop.getVip_level() == 1) {
							needLevel = getString(R.string.card_vip_level1);
						} else if (prop.getVip_level() == 2) {
							needLevel = getString(R.string.card_vip_level2);
						} else if (prop.getVip_level() == 3) {
							needLevel = getString(R.string.card_vip_level3);
						}
						String msg = getString(R.string.card_prop_alert1)
								+ needLevel
								+ getString(R.string.card_prop_alert2)
								+ needLevel
								+ getString(R.string.card_prop_alert3);
						showAlertDialog(msg, getString(R.string.card_prop_alert4), getString(R.string.negative));
						break;
					}
					// An owned prop leads to no action here beyond closing the dialog; only an
					// unowned prop leads to the purchase confirmation.
					if (prop.getOwn_num() > 0) {
					} else {// 没买过,询问是否 购买
						String path = "" + prop.getAdmin_pid();
						// The prompt starts with config text 134 keyed by the prop id, followed by
						// the price placed between two fixed strings.
						String alert = configManager.getConfigText(134, path)
								+ getString(R.string.card_pay_alert1)
								+ prop.getSpend()
								+ getString(R.string.card_pay_alert2);
						confirmPropPurchase(alert, prop.getAdmin_pid());
					}
					break;
			}
			// Runs for every button, so the dialog always closes and the field is cleared after
			// one click.
			propDialog.dismiss();
			propDialog = null;
		}
	}

	// Keeps at most one prop per category, choosing the last one seen for each of categories 1, 3
	// and 2 and returning them in that order; props of other categories are dropped. Example:
	// input categories [2, 1, 2, 5] give [the category 1 prop, the second category 2 prop]. An
	// empty input gives an empty list.
	private List<PropInfo> filterPropsByCategory(List<PropInfo> source) {
		List<PropInfo> result = new ArrayList<PropInfo>();
		PropInfo shuWuProp = null;
		PropInfo vipProp = null;
		PropInfo vehicleProp = null;
		for (PropInfo prop : source) {
			if (prop.getCategory() == 2) {
				vehicleProp = prop;
			} else if (prop.getCategory() == 3) {
				// 位置
				vipProp = prop;
			} else if (prop.getCategory() == 1) {
				shuWuProp = prop;
			}
		}
		if (shuWuProp != null) {
			result.add(shuWuProp);
		}
		if (vipProp != null) {
			result.add(vipProp);
		}
		if (vehicleProp != null) {
			result.add(vehicleProp);
		}
		return result;
	}

	// Shows the filtered props in a grid dialog at the bottom of the screen; returning when props
	// is null or empty also keeps PropClickListener(0) from reading an empty list.
	private void showPropDialog() {
		if (props == null || props.size() == 0) {
			return;
		}
		propDialog = new Dialog(ChatActivity.this, R.style.dialog);
		View view = View.inflate(ChatActivity.this, R.layout.prop_dialog, null);
		GridView propsGV = (GridView) view.findViewById(R.id.gv_prop_list);
		propsGV.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new item view is inflated on every call, without using convertView, and each
				// one gets its own PropClickListener bound to its position, so clicks never need
				// getItem or getItemId.
				View dialogView = View.inflate(ChatActivity.this, R.layout.prop_dialog_item, null);
				ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_prop_image);
				ImageView ivVipImage = (ImageView) dialogView.findViewById(R.id.iv_vip_image);
				TextView owncount = (TextView) dialogView.findViewById(R.id.tv_prop_count);
				TextView propname = (TextView) dialogView.findViewById(R.id.tv_prop_name);

				dialogView.setOnClickListener(new PropClickListener(position));
				// The VIP badge appears only for props with a nonzero level and uses that level's
				// image from config.
				if (props.get(position).getVip_level() != 0) {
					ivVipImage.setVisibility(View.VISIBLE);
					String vipImage = configManager.getVipImage(props.get(position).getVip_level(), 0);
					ImageLoader2.loadImage(vipImage, ivVipImage);
				}
				ImageLoader2.loadImage(props.get(position).getImage(), imageView);
				// The owned count appears only when positive; otherwise the count view is removed
				// from the layout.
				if (props.get(position).getOwn_num() > 0) {
					owncount.setText("" + props.get(position).getOwn_num());
				} else {
					owncount.setVisibility(View.GONE);
				}
				propname.setText(props.get(position).getName());
				return dialogView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return props.size();
			}
		});
		Button cancleBtn = (Button) view.findViewById(R.id.btn_cancle);
		// The cancel button shares PropClickListener but is matched by its id, so position 0 only
		// supplies a prop whose category gets recorded.
		cancleBtn.setOnClickListener(new PropClickListener(0));
		propDialog.setContentView(view);
		propDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		propDialog.getWindow().setGravity(Gravity.BOTTOM);
		propDialog.getWindow().setWindowAnimations(R.style.animationStyle);
		propDialog.setCanceledOnTouchOutside(true);
		propDialog.show();
	}

	/**
	 * 打开举报页面
	 */
	private void openReportPage() {
		// Uses the configured H5 report page when its enabled flag is 1 and a URL is set;
		// otherwise it falls back to an HTTP report call.
		int reportEnabled = AppConstants.getResourceInt("constants", "key",
				"h5.user.report.enabled", "value");
		String reportUrl = AppConstants.getResourceString("constants", "key",
				"h5.user.report", "value");

		if (reportEnabled == 1 && !TextUtils.isEmpty(reportUrl)) {
			// 构建举报页面URL，添加必要参数
			String finalUrl;

			// The separator depends on whether the base URL already has a query. For target 55, a
			// base without '?' gets '?uid=55&roomId=0&isAnchor=-1' appended, while a base that
			// already holds '?' gets the same parameters joined with '&'.
			if (!TextUtils.isEmpty(reportUrl) && reportUrl.contains("?")) {
				// URL已包含查询参数，需要使用 &
				finalUrl = reportUrl + "&uid=" + targetUserId
						+ "&roomId=0&isAnchor=-1";
			} else {
				// URL没有查询参数，需要使用 ?
				finalUrl = reportUrl + "?uid=" + targetUserId
						+ "&roomId=0&isAnchor=-1";
			}

			Intent intent = new Intent(ChatActivity.this,
					HtmlDisplayActivity.class);
			intent.putExtra("url", finalUrl);
			// 不显示默认标题
			intent.putExtra("displayTitle", false);
			startActivity(intent);
		} else {
			// 回退到API接口调用
			RequestParams params = new RequestParams();
			params.putInt("action", 3);
			params.putInt("uid", targetUserId);
			params.putInt("flag", 0);
			params.putInt("roomid", 0);
			String url = BaseHttpRequest.convertUrl("serv_interact_shall.php",
					0);

			ResponseParser responseParser = new ResponseParser(2);
			BaseHttpRequest request = new BaseHttpRequest(url, params,
					responseParser, ChatActivity.this);
			request.putJson(new OnRequestFinishListener() {
				public void onRequestFinish(BaseHttpRequest request,
						Object result) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> resultMap = (HashMap<String, Object>) result;

					// The result is cast to a map, and only its message entry is shown as a toast.
					Utils.showToastText((String) resultMap.get("message"));
				}
			});
		}
	}

	// Category of the last prop acted on, set by PropClickListener or onBuyProp; refresh reads it
	// when a 10085 request succeeds to decide whether to look up a location.
	private int lastPropCategory; // 最后点击的道具类型

	/**
	 * 发送聊天消息统一入口
	 *
	 * @param content   要发送的消息内容
	 * @param clearCard 为 true 时清空输入框
	 */
	private void sendChatMessage(String content, boolean clearCard) {
		// Builds, stores and queues a text message. Blank or whitespace-only content returns at
		// once, a failed card quota check shows a tip dialog, and a negative insert result
		// abandons the send before anything is shown. The message is appended to messages and
		// queued only after emoji parsing completes asynchronously. Times are in seconds.
		long currentTime = System.currentTimeMillis() / 1000;

		// 校验内容非空
		if (content == null || content.equals("") || content.matches("\\s*")) {
			return;
		}

		// 校验名片限制
		boolean canSendCard = configManager.checkChatCount(
				"4", currentUser.getUserId(), targetUserId);
		if (!canSendCard) {
			Utils.showTipDialog(this,
					configManager.getTipText(116, targetGender, currentUser.getGender(), "0"),
					Utils.getResString(R.string.have_card),
					Utils.getResString(R.string.leave_out));
			return;
		}

		// 计算下一个消息序号
		long nextSeq = 0;
		if (messages != null && messages.size() != 0) {
			// The sequence continues one past the last shown message's sysdateline, so 41 gives
			// 42; an empty list starts at 0.
			nextSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
		}

		// 创建消息对象
		MessageInfo message = new MessageInfo(selfUserId, targetUserId,
				content, 1, 0, currentTime, selfUserId, "", 12.0, 13.0,
				selfAvatar, currentUser.getGender(), 0, "", "", nextSeq,
				currentUser.getUserName());
		// Every new outgoing message starts in state 2; the failure broadcast later sets it to 4
		// by matching the id.
		message.setState(2);
		// The same key is set on the message and on the conversation summary, so both records
		// refer to one send.
		String messageKey = Utils.createMessageKey();
		message.setMessageKey(messageKey);

		// 入库
		long recordId = -1;
		try {
			// The store row id becomes the message id and the id passed to the send queue, which
			// lets a send-failure broadcast find this message by parsing its id.
			recordId = messageStore.insertMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recordId < 0) {
			return;
		}

		// 创建消息用户信息并保存
		if (currentUser != null) {
			MessageUserInfo userInfo = new MessageUserInfo(
					selfUserId, targetUserId, content, 1,
					2, currentTime,
					selfUserId, targetAvatar, currentUser.getGender(),
					targetNickname, 0, targetUserId);
			userInfo.setIsOfficial(isOfficial);
			userInfo.setMessageKey(messageKey);

			// clearCard decides both whether the input is emptied and the quick state: 0 for typed
			// sends, 1 for the guide-action and resend calls that pass false.
			if (clearCard) {
				inputEditText.setText("");
				message.setQuickState(0);
			} else {
				message.setQuickState(1);
			}
			try {
				messageStore.saveMessageUser(userInfo, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final long messageId = recordId;
		message.setId(messageId + "");

		// 转换为JSON格式
		final String messageJson = MessageJson.messageToJson(message,
				currentUser.getUserName(), 0);

		// The chat count for this pair grows only after a successful insert, which feeds later
		// checkChatCount calls.
		configManager.addChatCount(selfUserId, targetUserId, "4");

		// 处理表情包解析，解析完成后入队并刷新UI
		final MessageInfo msgToAdd = message;
		MessageUtils.parseEmojiAsync(msgToAdd.getMessage(),
				new MessageUtils.MessageCallback() {
					@Override
					public void onComplete() {
						// Enqueueing happens in the same callback as the append, so the message is
						// queued and shown together once parsing finishes.
						MessageSendQueue.getInstance(getApplicationContext())
								.enqueue(targetUserId, messageId, messageJson, messageStore);
						messages.add(msgToAdd);
						messageAdapter.setMessages(messages, true);
						if (listView != null) {
							listView.setSelection(messageAdapter.getCount());
						}
					}
				});
	}

	// Posts a block request to the path formatted with the user id; status 0 shows the success
	// toast, and any other status shows the server message.
	private void blockUser(int userId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("uid", userId);

		String path = String.format(ApiUrls.BLOCK_USER_PATH, userId);
		HttpClient.request(path, params)
				.execute(new ResponseCallback() {
					@Override
					public void onResponse(int statusCode, String message, ApiResponse data) {
						if (statusCode == 0) {
							Utils.showToastRes(R.string.block_user_success);
						} else {
							Utils.showToastText(message);
						}
					}
				});
	}

	// Receives the results of tasks started with addTask. params[0] is the request key and
	// params[1] the parsed result map, which must contain the status code and message entries. The
	// loading indicator and the task registration are cleared first, even when the map is null and
	// nothing else happens.
	@Override
	public void refresh(Object... params) {
		Utils.dismissLoading(this);
		TaskHelper.removeTask(this);
		Integer key = (Integer) params[0];
		HashMap<String, Object> values = (HashMap<String, Object>) params[1];
		if (values != null) {
			int statusCode = (Integer) values.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) values.get(ApiUrls.MESSAGE_KEY);
			switch (key) {
				case 10085:// 购买道具 赠送道具
					// Status -300 leads to an alert whose positive button carries the free-money
					// label.
					if (statusCode == -300) {
						showAlertDialog(message,
								getString(R.string.get_money_free),
								getString(R.string.negative));
					} else if (statusCode == 0) {// 购买 赠送成功
						// lastPropCategory is set by PropClickListener or onBuyProp before the request is made.
						// Category 3 responses carry latitude and longitude, which are turned into
						// a place name off the main thread.
						if (lastPropCategory == 3) { // 位置道具，查询位置
							// The coordinates come from the response map; the lookup runs off the
							// main thread, and the dialog is posted back only if the activity is
							// not finishing.
							final String longitude = (String) values
									.get("longitude");
							final String latitude = (String) values
									.get("latitude");
							// 开启子线程，根据提供的经纬度去查询位置
							new Thread() {
								public void run() {
									final String location = Utils
											.queryLocation(
													latitude, longitude);
									if (!ChatActivity.this.isFinishing()) {
										runOnUiThread(new Runnable() {
											public void run() {
												// 成功查找到后开启Dialog，显示目标定位
												showLocationDialog(location);
											}
										});
									}
								}
							}.start();
						} else {// 否则就直接提示成功

							Utils.showMessage(this,
									message);
						}
					} else {
						Utils.showMessage(this, message);
					}
					break;
				case 10059: // 黑名单
					if (statusCode == ApiUrls.SUCCESS_CODE) {
						Utils.showToast(ChatActivity.this,
								R.string.block_user_success);
					} else {
						Utils.showMessage(this, message);
					}
					break;
				case 10068:
					if (statusCode != ApiUrls.SUCCESS_CODE) {
						Utils.showMessage(this, message);
					}
					break;
				case 10057:
					// On success, the cached strsend is sent as a type 22 stored message with
					// clear set, and both caches are then emptied; -300 and -310 show the same
					// alert as a failed prop purchase.
					if (statusCode == -300 || statusCode == -310) {
						showAlertDialog(message,
								getString(R.string.get_money_free),
								getString(R.string.negative));
					} else if (statusCode == 0) {
						sendStoredMessage(strsend, 22, true);
						strsend = ""; // 清空缓存消息
						contentStr = ""; // 清空缓存消息
						Utils.showMessage(this, message);
					} else {

						Utils.showMessage(this, message);
					}
					break;
				case 10083:
					if (statusCode == ApiUrls.SUCCESS_CODE) {
						List<PropInfo> list = (List<PropInfo>) values
								.get("props");
						if (list == null || list.size() <= 0) {
							break;
						}
						// Only a filtered list with at least one prop opens the dialog; an empty
						// server list, or one with no matching categories, ends silently.
						props = filterPropsByCategory(list);
						if (props.size() <= 0) {
							break;
						}
						showPropDialog();
					} else {
						Utils.showMessage(this, message);
					}
					break;
				default:
					break;
			}
		}
	}

	// Tracks the emoji button state; toggleEmojiPanel flips it and swaps the icon, but callers
	// show or hide the panel themselves.
	private boolean emojiShown = false;
	// Hand-off between the history worker thread and its afterLoad callback: the worker assigns
	// the fetched page here, and the callback inserts it at index 0 of messages.
	private List<MessageInfo> pendingHistory = new ArrayList<MessageInfo>();

	/**
	 * 切换表情按钮状态
	 */
	private void toggleEmojiPanel() {
		emojiShown = !emojiShown;
		if (emojiShown) {
			emojiButton.setImageResource(R.drawable.icon_chat_emoji_on);
		} else {
			emojiButton.setImageResource(R.drawable.icon_chat_emoji_off);
		}
	}

	/**
	 * 聊天界面点击事件
	 *
	 */
	private class ChatClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener serves the navigation buttons, the send button, the emoji button, the
			// input field and the cover view, dispatched by view id.
			switch (v.getId()) {
				case R.id.btn_nav_left:
					ChatActivity.this.finish();
					break;
				case R.id.btn_nav_right_more:
					showMoreMenu();
					break;
				case R.id.btn_chat_send:
					// Sending requires whitelist status or a nonzero mobile status; otherwise the
					// phone binding screen opens and nothing is sent.
					LoginResultInfo user = AppPrefs.loadLoginInfo(
							ChatActivity.this);
					if (!user.getWhiteUser()
							&& user.getMobilestatus() == 0) {

						openBindPhone();
						return;
					}
					sendChatMessage(inputEditText.getText().toString(), true);
					break;
				case R.id.bt_chat_emoji:
					toggleEmojiPanel();
					// Opening the emoji panel closes the more panel, hides the keyboard, shows the
					// cover that dismisses panels on tap, and slides the input area up; closing
					// hides both panels and the cover.
					if (emojiShown) {
						// 显示表情面板
						if (moreView != null && moreView.isShown()) {
							// 如果更多面板也在显示，先关闭
							moreView.setVisibility(View.GONE);
						}
						listView.setSelection(messageAdapter.getCount());
						inputEditText.setVisibility(View.VISIBLE);
						coverView.setVisibility(View.VISIBLE);
						inputMethodManager
								.hideSoftInputFromWindow(
										inputEditText.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						emojiView.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(
								ChatActivity.this,
								R.anim.push_up_in);
						inputLayout.startAnimation(animation);
					} else {
						// 隐藏表情面板
						coverView.setVisibility(View.GONE);
						emojiView.setVisibility(View.GONE);
						moreView.setVisibility(View.GONE);
						inputMethodManager.hideSoftInputFromWindow(
								inputEditText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				// The input starts unfocusable (see init), so the first tap lands here, where
				// focus is enabled, the panels close and the keyboard is shown with the cover
				// behind it.
				case R.id.et_chat_context:
					if (emojiShown) {
						toggleEmojiPanel();
					}
					inputEditText.setFocusable(true);
					inputEditText.setFocusableInTouchMode(true);
					inputEditText.requestFocus();
					emojiView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					coverView.setVisibility((View.VISIBLE));
					inputMethodManager.showSoftInput(inputEditText, 0);
					break;
				// Tapping the cover is the shared dismiss action: all panels and the keyboard go
				// away.
				case R.id.view_cover:
					coverView.setVisibility(View.GONE);
					emojiView.setVisibility(View.GONE);
					moreView.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(
							inputEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					break;
			}
		}

	}

	/**
	 * 发送存储的消息
	 *
	 * @param content 要发送的消息内容
	 * @param type    消息类型
	 * @param clear   为 true 时把消息内容替换为缓存内容
	 */
	public void sendStoredMessage(String content, int type, boolean clear) {
		// Works like sendChatMessage but without the blank check, the quota check or asynchronous
		// parsing. The message is added to messages before the insert and removed again if the
		// insert fails, then queued and shown at once. The type is stored as given, for example 22
		// from refresh and 24 from auto-send.
		long currentTime = System.currentTimeMillis() / 1000;


		// 计算消息序号
		long msgSeq = 0;
		if (messages != null && messages.size() != 0) {
			msgSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
		}

		MessageInfo message = new MessageInfo(selfUserId, targetUserId,
				content, type, 0, currentTime, selfUserId,
				"", 12.0, 13.0,
				selfAvatar, currentUser.getGender(),
				0, "", "", msgSeq,
				currentUser.getUserName());
		message.setState(2);
		String messageKey = Utils.createMessageKey();
		message.setMessageKey(messageKey);
		if (messages != null) {
			messages.add(message);
		}
		long messageId = -1;
		try {
			messageId = messageStore.insertMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messageId < 0) {
			if (messages != null) {
				messages.remove(message);
			}
			return;
		}

		if (null != currentUser) {
			MessageUserInfo userInfo = new MessageUserInfo(
					selfUserId, targetUserId, content, type,
					2, currentTime,
					selfUserId, targetAvatar, currentUser.getGender(),
					targetNickname, 0, targetUserId);
			userInfo.setMessageKey(messageKey);
			try {
				messageStore.saveMessageUser(userInfo, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (clear) {
				inputEditText.setText("");
			}
		}
		message.setId(messageId + "");
		String messageJson = "";
		// When currentUser is null, the queue receives an empty JSON string.
		if (currentUser != null) {
			messageJson = MessageJson.messageToJson(message,
					currentUser.getUserName(), 0);
		}
		configManager.addChatCount(selfUserId, targetUserId,
				"4");
		// 加入发送队列
		MessageSendQueue.getInstance(getApplicationContext())
				.enqueue(targetUserId, messageId, messageJson, messageStore);
		messageAdapter.setMessages(messages, true);
		listView.setSelection(messageAdapter.getCount());
		// This runs after the JSON was built and queued, so replacing the text with contentStr
		// changes only the copy held in messages.
		if (clear) {
			message.setMessage(contentStr);
		}
	}

	// Asks before buying; only a positive answer sends the request, and its result returns through
	// refresh with key 10085.
	public void confirmPropPurchase(String message, final int adminPid) {
		Utils.showCustomDialog(this, null, message,
				getString(R.string.negative),
				getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive),
				getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					public void onResult(boolean result) {
						if (result) {
							sendPropRequest(adminPid);
						}
					}
				}, true);
	}

	/**
	 * 发送道具请求
	 *
	 * @param adminPid 道具ID
	 */
	public void sendPropRequest(int adminPid) {
		// used is sent as 2 along with the buyer and target ids; passing this to addTask routes
		// the response to refresh.
		HashMap<Object, Object> axpHttpTaskPacket = new HashMap<>();
		axpHttpTaskPacket.put("admin_pid", adminPid);
		axpHttpTaskPacket.put("uid", currentUser.getUserId());
		axpHttpTaskPacket.put("fuid", targetUserId);
		axpHttpTaskPacket.put("used", 2);
		addTask(new RequestTask(10085, axpHttpTaskPacket), this);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every item reads content, time and id from the item's intent extras, so each menu item
		// must carry them; item ids 0, 1 and 2 mean copy, delete and resend.
		String copyContent = item.getIntent().getExtras().getCharSequence(
				"content").toString();
		long chatTime = item.getIntent().getExtras().getLong("time");
		String messageId = item.getIntent().getExtras().getString("id");
		switch (item.getItemId()) {
			case 0: // 复制消息内容
				ClipboardManager cb = (ClipboardManager) this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cb.setText(copyContent);
				break;
			case 1: // 删除消息
				// 更新数据库
				messageStore.deleteMessage(messageId, chatTime);
				// 更新本地数据
				removeMessageById(messageId);
				break;
			case 2: // 重新发送
				// Resend reuses the normal send path with clearCard false, so the input keeps its
				// text and the quick state is 1.
				sendChatMessage(copyContent, false);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 根据消息ID移除本地消息
	 *
	 * @param messageId 消息ID
	 */
	public void removeMessageById(String messageId) {
		// Scans for the first message whose id equals the given one, removes it, redraws and
		// scrolls to the bottom; the break ends the loop before shifted indices matter. With no
		// match, the list stays unchanged.
		if (messageId == null) {
			return;
		}
		int count = messages.size();
		for (int i = 0; i < count; i++) {
			if (messageId.equals(messages.get(i).getId())) {
				messages.remove(i); // 删除本地数据
				messageAdapter.setMessages(messages, true); // 刷新显示
				listView.setSelection(messageAdapter.getCount()); // 定位
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: the store and login info exist before anything reads them, the IM
		// connection starts on its own thread, and the input views, send button, emoji panel and
		// input manager are bound only in the first history page's callback through init(), so
		// click paths that use them depend on that load having finished.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new_tab);
		setLightMode();//统一顶部状态栏颜色
		clickListener = new ChatClickListener();
		messageStore = new ChatCounter();
		currentUser = AppPrefs.loadLoginInfo(this);

		imManager = XmppConnectionManager.getInstance();
		listView = (ListView) findViewById(R.id.lv_chat_context);
		coverView = findViewById(R.id.view_cover);
		coverView.setOnClickListener(clickListener);
		coverView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setTextColor(Color.parseColor("#333333"));
		titleView.setMaxEms(10);
		titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		titleView.setSingleLine(true);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		Bundle args = getIntent().getExtras();
		// The extras bundle is required; fuid identifies the peer for queries, heartbeats and
		// requests.
		targetUserId = args.getInt("fuid");

		// 在子线程中登录 openfire
		new Thread() {
			@Override
			public void run() {
				try {
					// 开始登录
					imManager.connect(
							currentUser.getUserId());
					// 发送一条心跳
					imManager.sendChatMessage(""
							+ targetUserId, heartbeatMessage, ChatActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Setting the title in finally means it is updated whether or not connect
					// threw: the peer's nickname when logged in, otherwise the fixed offline text.
					if (imManager.isLoggedIn()) {
						runOnUiThread(new Runnable() {
							public void run() {
								titleView.setText(targetNickname);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								titleView.setText(StringUtils.getString(
										R.string.chat_activity_line_248_match_1));
							}
						});
					}
				}
			}
		}.start();

		loginPrefs = LoginPrefs.getInstance();
		if (null != currentUser) {
			selfUserId = currentUser.getUserId();
			selfAvatar = currentUser.getAvatar();
		}
		configManager = ConfigManager.getInstance();
		// 注册消息广播接收器
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.valsatia.receive_openfiremsg");
		receiverFilter.addAction("com.valsatia.send_openfiremsg_success");
		receiverFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
		receiverFilter.addAction("com.valsatia.action_openfire_login_success");
		receiverFilter.addAction("com.valsatia.action_openfire_connect_close");
		// A high priority lets this receiver see ordered broadcasts early, so its abortBroadcast
		// calls can stop them before lower-priority receivers get them.
		receiverFilter.setPriority(1000);// 值越大优先级越高
		messageReceiver = new MessageReceiver();

		// 获取目标对象的信息
		targetAvatar = args.getString("favatar");
		targetNickname = args.getString("fnickname");
		targetGender = args.getInt("f_gender");
		isOfficial = args.getString("isOfficial"); // 聊天主播标识
		if (args.containsKey("autosend")) {
			autoSendContent = args.getString("autosend");
		}
		if (args.containsKey("type")) {
			chatType = args.getInt("type");
		}

		// 初始化消息适配器
		messageAdapter = new MessageAdapter(this, messages, targetAvatar,
				new MessageAdapter.MessageActionListener() {
					@Override
					public void onBuyProp(int adminPid) {
						lastPropCategory = 0; // 0: not a location prop unless props says so
						// The last matching prop wins; a null props list is iterated as an empty
						// one.
						for (PropInfo prop : props != null ? props : new ArrayList<PropInfo>()) {
							if (prop.getAdmin_pid() == adminPid) {
								lastPropCategory = prop.getCategory();
							}
						}
						sendPropRequest(adminPid);
					}

					@Override
					public void onResend(String content, int type, boolean clearCard) {
						sendStoredMessage(content, type, clearCard);
					}

					@Override
					public void onDelete(String messageId, long chatTime) {
						messageStore.deleteMessage(messageId, chatTime);
						removeMessageById(messageId);
					}
				});
		// The first page's callback prepends the history, then binds the navigation buttons and
		// calls init, so the list adapter and input views are attached only once history is in
		// place.
		loadHistoryAsync(new Runnable() {
			public void run() {
				messages.addAll(0, pendingHistory);
				navLeftButton = (Button) findViewById(R.id.btn_nav_left);
				navRightButton = (Button) findViewById(R.id.btn_nav_right_more);
				navLeftButton.setBackgroundResource(R.drawable.msg_icon_back);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28),
						DensityUtils.dp2px(28));
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = DensityUtils.dp2px(10);
				navLeftButton.setLayoutParams(params);
				navLeftButton.setOnClickListener(clickListener);
				navRightButton.setBackgroundResource(R.drawable.chat_right_more_btn);
				navRightButton.setVisibility(View.VISIBLE);
				navRightButton.setOnClickListener(clickListener);
				titleView.setSelected(true);
				init();
				// Auto-send text of any other type is put in the input and sent through a
				// simulated click, which applies the phone-binding check and sendChatMessage; type
				// 24 skips both.
				if (!TextUtils.isEmpty(autoSendContent) && chatType != 24) {

					inputEditText.setText(autoSendContent);
					sendButton.performClick();
				} else if (chatType == 24 && !TextUtils.isEmpty(autoSendContent)) {
					// type 为 24 时直接发送
					sendStoredMessage(autoSendContent, chatType, false);
				}
				if (configManager.checkChatCount("5", currentUser.getUserId(), targetUserId)) {
					messageStore.notifyChatCount(currentUser.getUserId());
				}
				inputMethodManager = (InputMethodManager) inputEditText.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
			}
		});

		// 根据isOfficial在主播官方聊天界面取消底部发送、表情等部件
		boolean isOfficialChat = "1".equals(isOfficial);
		// Official chats hide the whole input area, so no typed messages can be sent there.
		if (isOfficialChat) {
			inputLayout.setVisibility(View.GONE);
		} else {
			inputLayout.setVisibility(View.VISIBLE);
		}

		chatView = (QuickChatView) findViewById(R.id.quick_chat_view);
		moreView = (QuickChatMoreView) findViewById(R.id.quick_chat_more_view);
		quickChatPresenter = new QuickChatPresenter(
				chatView,
				moreView,
				targetUserId,
				isOfficialChat,
				new QuickChatListener() {
					@Override
					public void onMoreClick() {
						// The more panel opens only when hidden. An open emoji panel is closed
						// with its flag and icon flipped back; otherwise the keyboard is hidden.
						// The cover is then shown so a tap can dismiss the panel.
						if (!moreView.isShown()) {
							if (emojiView.isShown()) {
								emojiView.setVisibility(View.GONE);
								toggleEmojiPanel();
							} else {
								// 隐藏键盘
								inputMethodManager.hideSoftInputFromWindow(
										inputEditText.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							moreView.setVisibility(View.VISIBLE);
							coverView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onGuideAction(String content, String action) {
						// Guide actions send their content through the normal send path without
						// clearing the input.
						sendChatMessage(content, false);
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Refreshes the global unread chat count from the store as the screen closes.
		super.onDestroy();
		quickChatPresenter.destroy();
		messageAdapter.release();
		NotificationNumber.getShareNotificationNum().setChatNum(
				messageStore.getUnreadCount(currentUser.getUserId()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent Event) {
		// Back closes an open emoji panel first, then an open more panel, and finishes the
		// activity only when neither is shown; repeats of a held key go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& Event.getRepeatCount() == 0) {
			if (emojiView != null && emojiView.isShown()) {
				emojiView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			} else if (moreView != null && moreView.isShown()) {
				moreView.setVisibility(View.GONE);
				coverView.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, Event);
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so the receiver runs only
		// while the screen is in the foreground.
		unregisterReceiver(messageReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Starts the background service if it is not running, marks this conversation read,
		// updates and broadcasts the badge count, then registers the receiver as not exported so
		// other apps cannot deliver to it.
		if (!ServiceUtils.isRunning(ShowselfService.class)) {
			Utils.startService(ChatActivity.this, new Intent(this,
					ShowselfService.class));
		}

		messageStore.markAsRead(1, targetUserId, selfUserId); // 清楚未读消息提醒
		NotificationNumber.getShareNotificationNum().setChatNum(
				messageStore.getUnreadCount(currentUser.getUserId()));
		sendBroadcast(new Intent(AppConfig.notificationNumAction));
		ContextCompat.registerReceiver(this, messageReceiver,
				receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();
	}

	@Override
	public void init() {
		// Called from the first history callback; it attaches the adapter, scrolls to the newest
		// message, and wires the scroll-triggered paging, the input and the emoji controls.
		listView.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		listView.setSelection(messageAdapter.getCount());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChatActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Older pages load only during a scroll (a state other than idle, which
				// AbsListView defines as 0), with the top row visible and more history known to
				// exist; loadHistoryAsync ignores repeat calls while a load runs.
				if (scrollState != 0 && firstVisibleItem == 0
						&& hasMoreHistory) {
					loadHistoryAsync(new Runnable() {
						public void run() {
							messages.addAll(0, pendingHistory);
							messageAdapter.setMessages(messages, true);
						}
					});
				}
			}
		});
		messageAdapter.setOfficial(isOfficial);
		emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
		emojiButton.setOnClickListener(clickListener);
		inputEditText = (EditText) findViewById(R.id.et_chat_context);
		// The input is not focusable until tapped, so the first tap goes to ChatClickListener,
		// which closes panels before showing the keyboard.
		inputEditText.setFocusable(false);
		inputEditText.setFocusableInTouchMode(false);
		inputEditText.setOnClickListener(clickListener);
		sendButton = (Button) findViewById(R.id.btn_chat_send);
		sendButton.setOnClickListener(clickListener);
		addInputWatcher();

		emojiView = (NewEmojiView) findViewById(R.id.sj_emoji_view);
		ViewGroup.LayoutParams layoutParams = emojiView.getLayoutParams();
		// The emoji panel height is fixed at 260 dp before its pager is set up.
		layoutParams.height = DensityUtils.dp2px(260);
		emojiView.setupPager(getSupportFragmentManager(), new EmojiActionListener() {
			@Override
			public void onEmojiInfoClick(EmojiInfo info) {

			}

			@Override
			public void onEmojiClick(int tabPosition, String realEmojiString) {
				// Chosen emoji are appended as converted text at the end of the input, not at the
				// cursor.
				inputEditText.append(MessageUtils.toEmojiText(realEmojiString));
			}

			@Override
			public void onDeleteClick() {
				// Delete sends a synthetic DEL key-down, so the input removes one character as a
				// keyboard would.
				inputEditText.dispatchKeyEvent(
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		emojiView.setVisibility(View.GONE);
	}

	// Handles the ordered broadcasts registered in onCreate; send success, send failure and
	// messages from the current peer are aborted after handling, while login and connection-close
	// events only update the title.
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到发送消息成功广播
			if ("com.valsatia.send_openfiremsg_success".equals(intent
					.getAction())) {
				// Re-reads as many rows from offset 0 as are currently shown, and after parsing
				// the first returned row's emoji replaces messages with the reversed result.
				final List<MessageInfo> list = messageStore.getMessages(
						selfUserId, targetUserId, 0,
						messages.size());
				if (list != null && list.size() > 0) {
					MessageInfo firstMessage = list.get(0);

					// 处理消息内容，完成后刷新UI
					MessageUtils.parseEmojiAsync(firstMessage.getMessage(),
							new MessageUtils.MessageCallback() {
						@Override
						public void onComplete() {
							messages = list;
							Collections.reverse(messages);
							messageAdapter.setMessages(messages, true);
							if (listView != null) {
								listView.setSelection(messageAdapter.getCount());
							}

						}
					});
				}

				abortBroadcast();
				// 收到接收消息广播
			} else if ("com.valsatia.receive_openfiremsg".equals(intent
					.getAction())) {
				Bundle bundle = intent.getExtras();
				// fromUserId must be a numeric string because it goes through Integer.parseInt.
				// Only messages from the current peer get a heartbeat reply (unless they are
				// heartbeats themselves), a read mark and an abort; other messages continue to
				// lower receivers. Every received message still triggers the reload below.
				String fromUserId = bundle.getString("from");
				int messageType = bundle.getInt("type");
				// 判断是否是当前聊天对象发来的消息
				if (Integer.parseInt(fromUserId) == targetUserId) {
					// 非心跳消息时回发心跳
					if (messageType != 4) {
						new Thread() {
							@Override
							public void run() {
								imManager.sendChatMessage(""
										+ targetUserId, heartbeatMessage, ChatActivity.this); // 发心跳
							}
						}.start();
					}
					messageStore.markAsRead(1, targetUserId,
							selfUserId); // 清楚未读消息提醒
					// Only the open chat's message stops here; others go on to lower receivers.
					abortBroadcast();
				}
				if (configManager.checkChatCount("5", currentUser.getUserId(), targetUserId)) {
					messageStore.notifyChatCount(currentUser.getUserId());
				}
				// One extra row is requested so the new message fits: with 30 shown, 31 rows are
				// read, reversed and swapped in as the list.
				final List<MessageInfo> list = messageStore.getMessages(
						selfUserId, targetUserId, 0,
						messages.size() + 1);
				if (list != null && list.size() > 0) {

					MessageInfo latestMessage = list.get(0);

					// 处理消息内容，完成后刷新UI
					MessageUtils.parseEmojiAsync(latestMessage.getMessage(),
							new MessageUtils.MessageCallback() {
								@Override
								public void onComplete() {
									messages = list;
									Collections.reverse(messages);
									messageAdapter.setMessages(messages, true);
									if (listView != null) {
										listView.setSelection(messageAdapter.getCount());
									}
								}
							});
				}

				// 发送消息失败
			} else if ("com.valsatia.action_openfire_msg_sendfail"
					.equals(intent.getAction())) {
				if (messages != null) {
					long messageId = intent.getLongExtra("msgid", -1);
					for (MessageInfo message : messages) {
						// The failure broadcast's msgid is the store row id given to the send
						// queue; it is matched against each message id parsed as a long, and the
						// first match gets state 4.
						if (messageId == Long.parseLong(message.getId())) {
							message.setState(4);
							break;
						}
					}
				}
				// The redraw goes through uiHandler with obj set to 10f, which handleMessage maps
				// to state 10.
				Message msg = uiHandler.obtainMessage();
				msg.obj = 10f;
				uiHandler.sendMessage(msg);
				abortBroadcast();
			} else if ("com.valsatia.action_openfire_login_success"
					.equals(intent.getAction())) {
				titleView.setText(targetNickname);
			} else if ("com.valsatia.action_openfire_connect_close"
					.equals(intent.getAction())) {
				titleView.setText(StringUtils.getString(
						R.string.chat_activity_line_248_match_1));
			}
		}
	}

	// Last scroll state reported to the list's scroll listener; onScroll reads it to load history
	// only while scrolling.
	private int scrollState;
	// Cached text sent as type 22 when a 10057 response succeeds, then emptied.
	private String strsend;
	// Cached text that sendStoredMessage puts back into the shown message when clear is true;
	// emptied together with strsend after a 10057 success.
	private String contentStr;
}
