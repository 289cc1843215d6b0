/*
 * Abstract base for user profile card screens: it binds the shared header (title bar, avatar,
 * counts, clothing, state) and keeps the title bar readable while the page scrolls. onCreate reads
 * the viewed user id and tab flags, restores a saved pageInfo and loads the login info.
 * initCardHeaderViews then binds the views and wires the shared click listener and a scroll
 * listener. Each scroll event runs updateHeaderAlpha, which cross-fades the two icon sets and the
 * title bar background over the first 40 dp of header offset, then passes the y offset to
 * onScrolled. Messages posted to handler go to the subclass's onMessage until onDestroy clears the
 * handler.
 */
package app.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetRoomClothParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.relation.RelationPraseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ScrollListenerView;

import app.army.BindingFragment;
import app.army.SettingsFragment;
import app.net2.ApiUrls;
import app.stats.Analytics;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LottieLoader;
import app.util2.StatusBarHelper;

import java.util.HashMap;
import java.util.Locale;

public abstract class UserCardFragment extends BindingFragment<androidx.databinding.ViewDataBinding> {
	public Context context;
	public BaseActivity hostActivity;
	public UserPageInfo pageInfo;
	public LoginResultInfo loginInfo;
	/**
	 * Id of the profile shown; it is compared with loginInfo's user id to choose own-profile
	 * behavior such as the settings button and the isMe extra.
	 */
	public int viewedUserId;
	public int tab;
	/**
	 * When true, the left icons become settings icons and, on the own profile, the left button
	 * opens settings instead of finishing the activity.
	 */
	public boolean isTab;
	public int screenWidth;

	public int colorMode; // 0：默认标题颜色，其他：金色标题

	public RelativeLayout titleBar;
	public ImageView leftIcon;
	/**
	 * Each plain nav icon has a Red twin; updateHeaderAlpha fades one of the pair in while the
	 * other fades out.
	 */
	public ImageView leftRedIcon;
	public TextView titleText;
	public ImageView rightIcon;
	public ImageView rightRedIcon;
	public View statusBarView;

	public ScrollListenerView scrollView;
	public RelativeLayout cardHeadLayout;

	public ImageView avatarIcon;
	public LottieAnimationView avatarFrame;
	public TextView nicknameText;
	public ImageView sexIcon;
	public TextView idText;
	public TextView copyUidText;
	public LinearLayout followLayout;
	public TextView followCountText;
	public LinearLayout fansLayout;
	public TextView fansCountText;
	public LinearLayout supportLayout;
	public TextView supportCountText;
	public TextView statusText;
	public RelativeLayout clothLayout;
	public ImageView clothIcon;
	public RelativeLayout stateLayout;
	public ImageView stateIcon;
	public TextView stateText;
	private View headerBottomLine;
	/**
	 * Width in dp kept free beside the nickname; initCardHeaderViews subtracts its pixel value
	 * from screenWidth to cap the nickname width.
	 */
	private final float nicknameReservedWidth = 250.0F;

	public void initCardHeaderViews() {
		// top titlebar
		titleBar = findView(R.id.rl_titlebar);
		leftIcon = findView(R.id.iv_nav_left);
		leftRedIcon = findView(R.id.iv_nav_left_red);
		titleText = findView(R.id.tv_nav_title);
		rightIcon = findView(R.id.iv_nav_right);
		rightRedIcon = findView(R.id.iv_nav_right_red);
		statusBarView = findView(R.id.status_bar);
		headerBottomLine = findView(R.id.header_bottom_line);

		// User card header
		scrollView = findView(R.id.nsv_user_card);
		cardHeadLayout = findView(R.id.rl_usercard_head_view);
		avatarIcon = findView(R.id.iv_avator_icon);
		avatarFrame = findView(R.id.lav_avatar_frame);
		// The empty failure listener swallows a failed frame load instead of letting it reach
		// Lottie's default failure handling.
		avatarFrame.setFailureListener(new LottieListener<Throwable>() {
			@Override
			public void onResult(Throwable result) {
			}
		});
		nicknameText = findView(R.id.tv_user_nickname);
		sexIcon = findView(R.id.iv_user_sex);
		idText = findView(R.id.tv_user_id);
		copyUidText = findView(R.id.tv_copy_uid);

		followLayout = findView(R.id.ll_card_header_follow);
		followCountText = findView(R.id.tv_card_header_follow_number);
		fansLayout = findView(R.id.ll_card_header_fans);
		fansCountText = findView(R.id.tv_card_header_fans_number);
		supportLayout = findView(R.id.ll_card_header_support);
		supportCountText = findView(R.id.tv_card_header_support_number);

		statusText = findView(R.id.tv_user_card_shuoshuo);
		clothLayout = findView(R.id.rl_card_header_cloth);
		clothIcon = findView(R.id.iv_user_cloth);
		stateLayout = findView(R.id.rl_user_card_state);
		stateIcon = findView(R.id.iv_user_card_state);
		stateText = findView(R.id.tv_user_card_state);

		// click listeners
		titleBar.setOnClickListener(clickListener);
		leftIcon.setOnClickListener(clickListener);
		leftRedIcon.setOnClickListener(clickListener);
		copyUidText.setOnClickListener(clickListener);
		followLayout.setOnClickListener(clickListener);
		fansLayout.setOnClickListener(clickListener);
		supportLayout.setOnClickListener(clickListener);
		scrollView.setOnScrollListener(new ScrollListener());

		if (isTab) {
			leftIcon.setBackgroundResource(R.drawable.user_card_navi_setting_white);
			leftRedIcon.setBackgroundResource(R.drawable.user_card_navi_setting);

		} else {
			leftIcon.setBackgroundResource(R.drawable.icon_white_close);
			leftRedIcon.setBackgroundResource(R.drawable.icon_black_close);
		}

		// layout更新
		int maxWidth = screenWidth - DensityUtils.dpToPx(nicknameReservedWidth);
		nicknameText.setMaxWidth(maxWidth);

		// The title bar height is the titlebar_high dimension plus the status bar height, so the
		// bar also covers the status bar area. The header's top margin gets the same value, so the
		// header starts below the bar.
		int coHeight = (int) (getResources().getDimension(R.dimen.titlebar_high) + StatusBarHelper.getStatusBarHeight());
		RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		titleBarParams.height = coHeight;
		titleBar.setLayoutParams(titleBarParams);
		// 额外的top补偿
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardHeadLayout.getLayoutParams();
		params.topMargin = coHeight;
		cardHeadLayout.setLayoutParams(params);
		titleText.setSelected(true);
	}

	/**
	 * Hook for subclasses, called after updateHeaderAlpha with the new vertical scroll offset.
	 */
	public void onScrolled(ScrollListenerView scrollView, int y) {
	}

	/**
	 * 滚动监听器，用于调整体title的背景透明度和字体颜色
	 */
	public class ScrollListener implements ScrollListenerView.OnScrollListener {
		@Override
		public void onScroll(ScrollListenerView view, int x, int y, int oldX, int oldY) {
			updateHeaderAlpha(true);
			onScrolled(view, y);
		}
	}

	public void setViewAlpha(View v, int alpha) {
		// mutate() gives this view its own drawable state, so changing alpha does not alter other
		// views that share the same background drawable.
		v.getBackground().mutate().setAlpha(alpha);
	}

	/**
	 * The offset is the header's window y minus the title bar's window y. The status bar style
	 * follows whether the header's top is still below the window top, and with animate false only
	 * that style is updated. Example at density 3: 40 dp is 120 px, and an offset of 60 px gives
	 * percent 0.5, so the plain icons, the Red icons, the bar background and the title text each
	 * get alpha 127. An offset of exactly 40 dp matches no branch and keeps the previous alphas.
	 */
	public void updateHeaderAlpha(boolean animate) {
		int[] location1 = new int[2];
		cardHeadLayout.getLocationInWindow(location1);
		int locationY1 = location1[1];

		int[] location2 = new int[2];
		titleBar.getLocationInWindow(location2);
		int locationY2 = location2[1];

		if (locationY1 > 0) {
			StatusBarHelper.setStatusBarLight(hostActivity, statusBarView, R.color.transparent, true);
		} else {
			StatusBarHelper.setStatusBarDark(hostActivity, statusBarView, R.color.transparent, true);
		}
		if (!animate) {
			return;
		}

		int offSetY = locationY1 - locationY2;
		if (offSetY > DensityUtils.dipToPx(context, 40.0f)) {
			setViewAlpha(leftIcon, 255);
			setViewAlpha(rightIcon, 255);
			setViewAlpha(leftRedIcon, 0);
			setViewAlpha(rightRedIcon, 0);
			setViewAlpha(titleBar, 0);
			headerBottomLine.setVisibility(View.GONE);
			if (colorMode != 0) {
				titleText.setTextColor(Color.argb(255, 255, 187, 68));
			} else {
				titleText.setTextColor(Color.argb(255, 255, 255, 255));
			}

		} else if (offSetY < DensityUtils.dipToPx(context, 40.0f) && offSetY > 0) {
			float percent = (float) offSetY / DensityUtils.dipToPx(hostActivity, 40.0f);
			setViewAlpha(leftIcon, (int) (255 * percent));
			setViewAlpha(rightIcon, (int) (255 * percent));
			setViewAlpha(leftRedIcon, (int) (255 * (1 - percent)));
			setViewAlpha(rightRedIcon, (int) (255 * (1 - percent)));
			setViewAlpha(titleBar, (int) (255 * (1 - percent)));
			headerBottomLine.setVisibility(View.GONE);
			if (colorMode != 0) {
				titleText.setTextColor(Color.argb((int) (255 * (1 - percent)), 255, 187, 68));

			} else {
				titleText.setTextColor(Color.argb((int) (255 * (1 - percent)), 64, 64, 64));
			}

		} else if (offSetY <= 0) {
			setViewAlpha(leftIcon, 0);
			setViewAlpha(rightIcon, 0);
			setViewAlpha(leftRedIcon, 255);
			setViewAlpha(rightRedIcon, 255);
			setViewAlpha(titleBar, 255);
			headerBottomLine.setVisibility(View.VISIBLE);
			if (colorMode != 0) {
				titleText.setTextColor(Color.argb(255, 255, 187, 68));
			} else {
				titleText.setTextColor(Color.argb(255, 64, 64, 64));
			}
		}
	}

	/*
	 * 头像框
	 */
	public void updateAvatarFrame(int frameId) {
		if (frameId == 0) {
			avatarFrame.cancelAnimation();
			avatarFrame.clearAnimation();
			avatarFrame.setVisibility(View.GONE);
			return;
		}
		AvatarFrameResourceBean frameResourceBean = AppConstants.getAvatarFrame(frameId);
		if (frameResourceBean != null && !TextUtils.isEmpty(frameResourceBean.getScreenUrl())) {
			LottieLoader.playFromUrl(avatarFrame, frameResourceBean.getScreenUrl());
		} else {
			avatarFrame.cancelAnimation();
			avatarFrame.clearAnimation();
			avatarFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by the header views. The fast-click checks return early to drop repeated taps, and
	 * the actions that need pageInfo do nothing while it is null.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_nav_left:
			case R.id.iv_nav_left_red:
				// On the own profile in tab mode, the left button opens settings inside a
				// container activity; in every other case it closes the host activity.
				if (viewedUserId == loginInfo.getUserId() && isTab) {
					if (Utils.isFastClick()) return;
					intent = new Intent();
					intent.setClass(context, FragmentContainerActivity.class);
					intent.putExtra("className", SettingsFragment.class.getName());
					hostActivity.startActivityForResult(intent, 666);

				} else {
					hostActivity.finish();
				}
				break;
			case R.id.tv_copy_uid:
				if (pageInfo == null) {
					break;
				}
				ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies pageInfo's referee show id, not viewedUserId.
				ClipData clipData = ClipData.newPlainText("text", pageInfo.getReferee_showid());
				clipboardManager.setPrimaryClip(clipData);
				Utils.showToast(R.string.copy_id);
				break;
			case R.id.ll_card_header_follow:
				if (Utils.isFastClick()) return;
				// Analytic
				Analytics.trackFollowClick(viewedUserId);
				intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
				intent.putExtra("fuid", viewedUserId);
				// Tab 1 opens the viewed user's follow list, and the fans case below uses tab 2 of
				// the same activity.
				intent.putExtra("tab", 1);
				intent.putExtra("isMe", viewedUserId == loginInfo.getUserId());
				startActivityForResult(intent, 888);
				break;
			case R.id.ll_card_header_fans:
				if (Utils.isFastClick()) return;
				intent = new Intent(getActivity().getBaseContext(), FriendActivity.class);
				intent.putExtra("fuid", viewedUserId);
				intent.putExtra("tab", 2);
				intent.putExtra("isMe", viewedUserId == loginInfo.getUserId());
				startActivityForResult(intent, 888);
				break;
			case R.id.ll_card_header_support:
				if (pageInfo == null) {
					break;
				}
				if (Utils.isFastClick()) return;
				intent = new Intent();
				intent.setClass(getActivity().getBaseContext(), RelationPraseActivity.class);
				Bundle bundle = new Bundle();
				// Passes both pageInfo's uid and the viewed user id.
				bundle.putInt("id", pageInfo.getUid());
				bundle.putInt("userId", viewedUserId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 888);
				break;
			default:
				break;
			}
		}
	};

	public void setStatusBarTransparent() {
		StatusBarHelper.setStatusBarLight(getActivity(), statusBarView, R.color.transparent, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		viewedUserId = bundle.getInt("id");
		tab = bundle.getInt("tab");
		isTab = bundle.getBoolean("isTab", false);

		// pageInfo is restored only when a saved state holds it; otherwise it stays null here, and
		// the copy and support taps do nothing.
		if (savedInstanceState != null && savedInstanceState.containsKey("pageInfo")) {
			pageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
		}
		hostActivity = (BaseActivity) getActivity();
		context = hostActivity.getApplicationContext();
		loginInfo = AppPrefs.loadLoginInfo(context);
		screenWidth = Utils.getScreenWidth();
		// 用户不一致时停止播放
		if (AppPrefs.getPlayUid(context) != viewedUserId) {
			context.sendBroadcast(new Intent("com.valsatia.stop_play"));
		}
	}

	/**
	 * Receives each handler message as what, obj and arg1, in that order.
	 */
	public abstract void onMessage(Object... args);

	@Override
	public void onDestroy() {
		// Removing pending callbacks and nulling the field keep queued messages from reaching
		// onMessage after destruction; handleMessage also checks the field for null.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	// 加载皮肤等信息
	public void loadClothes() {
		// Skips the request when the activity is gone or finishing, since the request needs the
		// activity.
		if (getActivity() == null || getActivity().isFinishing()) return;
		RequestParams params = new RequestParams();
		// Formats with Locale.US so the user id is written with ASCII digits whatever the device
		// locale.
		String requestUrl = String.format(Locale.US, ApiUrls.CLOTHES_CURRENT_PATH, viewedUserId);
		requestUrl = BaseHttpRequest.convertUrl(requestUrl, 1);
		GetRoomClothParser parser = new GetRoomClothParser();
		new BaseHttpRequest(requestUrl, params, parser, getActivity()).get(new OnRequestFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				HashMap<Object, Object> result = (HashMap<Object, Object>) response;
				// Only status 0 changes the icon: a non-empty CLOTHES URL loads it and an empty
				// one clears it. Any other reply leaves the icon unchanged.
				if (result != null && ((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue() == 0) {
					String url = (String) result.get("CLOTHES");
					if (!TextUtils.isEmpty(url)) {
						ImageLoader2.loadImage(url, clothIcon);
					} else {
						clothIcon.setImageDrawable(null);
					}
				}
			}
		});
	}

	/**
	 * Examples: 9999 gives "9999"; 12345 gives round(12.345)=12, then 1.2 plus the wan string;
	 * 99999 rounds to "10.0" plus wan; 123456 gives 12 plus wan. Counts of 99999999 and above give
	 * the one-hundred-million string, and negative counts are printed as they are.
	 */
	public String formatCount(int count) {
		if (count <= 9999) {
			return "" + count;
		} else if (count < 100000) {
			// 1位小数
			return (Math.round((float) count / 10000 * 10)) / 10.0f + StringUtils.getString(R.string.wan_str);
		} else if (count < 99999999) {
			return count / 10000 + StringUtils.getString(R.string.wan_str);
		} else {
			// 超过1亿
			return getString(R.string.one_hundred_million);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) return;
			UserCardFragment.this.onMessage(msg.what, msg.obj, msg.arg1);
		}
	};
}
