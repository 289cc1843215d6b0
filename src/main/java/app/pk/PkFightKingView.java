/*
 * Runs the in-room overlay for a landlord card-game PK round. It inflates a layout into the given
 * parent and keeps it hidden until a round is shown, then fills its texts, images, per-player rows
 * and progress bar from status objects. updateByStatus switches on the numeric status: 1 starts
 * the round, 2 and 4 jump straight to the fighting view, 6 refreshes the fighting view and 3 tears
 * everything down. Each method that starts a PkCountDownTimer cancels the previous one first, so
 * only one timer writes the shared countdown views. Poster layout changes move the parent's top
 * margin and are broadcast over EventBus so other room views can follow.
 */
package app.pk;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.room.PKFKProgressBarContainer;

import app.event.RoomEvent;
import app.util.ImageLoader2;
import app.util2.DensityUtils;

import java.util.ArrayList;

/**
 * This class is not a View itself. It holds the views found in the inflated rl_pk_fight_king
 * layout, and its package-private methods are the entry points for each status update.
 */
public class PkFightKingView {

	private final View rootView;
	private final RelativeLayout parentLayout;
	private final AudioShowActivity activity;

	private final PKFKProgressBarContainer progressBar;
	private final LinearLayout rightButtons;
	private final TextView countDownText;
	private final TextView myMoneyText; // 当前用户拥有金额
	private final RelativeLayout championLayout; // 冠军显示
	private final ImageView championAvatar; //冠军头像
	private final TextView championNickname; //冠军昵称
	private final TextView statusText;// 记录当前对局的状态
	private final TextView finalCountDownView; //最终对局倒数
	private final TextView landSizeText; // 地主的底牌
	private final ImageView landMultipleImage; // 地主的倍数
	private final ImageView vTypeImage; // 显示主播的V认证
	private final PKScoreAnimationView leftScoreView;
	private final PKScoreAnimationView rightScoreView;
	private final View leftHeadView;
	private final View rightHeadView;

	/**
	 * Picked with (colorId - 1) % 3, so colorId 1, 2 and 3 map to indices 0, 1 and 2, and colorId
	 * 4 wraps back to index 0.
	 */
	private final int[] userNameBackgrounds = {
			R.drawable.pk_fk_user_name_bg1,
			R.drawable.pk_fk_user_name_bg2,
			R.drawable.pk_fk_user_name_bg3
	};

	/**
	 * The only live timer. Every phase method cancels it before replacing it, so two timers never
	 * update countDownText at once.
	 */
	private PkCountDownTimer countDownTimer;
	/**
	 * Set true when the round starts or enters fighting and false in resetView. It is passed to
	 * refreshPkLayout as the show flag.
	 */
	private boolean pkActive;
	/**
	 * updateCountDown overwrites this with the server countdown during status 6, and resetView
	 * restores 9. For example, with a value of 5, ticks at 9 to 6 seconds show no image and ticks
	 * at 5 to 1 seconds do.
	 */
	private int maxCountDownSeconds = 9; //记录最大的倒数秒数，倒数超过该秒数，不显示倒数图片
	private boolean showCountDownImage = true; //记录是否显示倒数图片
	/**
	 * onTick reads this array at index second - 1, so 1 s uses the first image. Its length of 9
	 * also caps the seconds that can show an image, whatever maxCountDownSeconds is.
	 */
	private final int[] countDownImages = {
			R.drawable.room_pk_count_down_1,
			R.drawable.room_pk_count_down_2,
			R.drawable.room_pk_count_down_3,
			R.drawable.room_pk_count_down_4,
			R.drawable.room_pk_count_down_5,
			R.drawable.room_pk_count_down_6,
			R.drawable.room_pk_count_down_7,
			R.drawable.room_pk_count_down_8,
			R.drawable.room_pk_count_down_9
	};
	/**
	 * This field is kept so that updatePosterLayout can cancel an unfinished margin animation
	 * before it starts a new one.
	 */
	private ValueAnimator posterAnimator;
	private boolean fullScreenPoster = false;
	/**
	 * Set by setPosterMode. It is subtracted from the screen height when the full-screen top
	 * margin is computed, and it scales the animation duration.
	 */
	private int bottomSpace;

	PkFightKingView(AudioShowActivity activity, RelativeLayout parentLayout) {
		this.parentLayout = parentLayout;
		this.activity = activity;
		// The inflate call attaches the layout to parentLayout, so the root is looked up through
		// parentLayout and every child view is looked up through rootView.
		View.inflate(activity, R.layout.rl_pk_fight_king, parentLayout);
		// 根布局
		rootView = parentLayout.findViewById(R.id.pk_fk_root);
		progressBar = rootView.findViewById(R.id.pk_fk_progress);
		// 按钮容器
		rightButtons = rootView.findViewById(R.id.pk_fk_right_btns);
		// 对局倒计时
		countDownText = rootView.findViewById(R.id.pk_fk_count_down);
		// 当前用户拥有金额
		myMoneyText = rootView.findViewById(R.id.pk_fk_my_money);
		// 冠军显示的父容器
		championLayout = rootView.findViewById(R.id.pk_fk_champion);
		// 冠军头像
		championAvatar = rootView.findViewById(R.id.pk_fk_champion_avatar);
		// 冠军昵称
		championNickname = rootView.findViewById(R.id.pk_fk_champion_nickname);
		// 当前状态
		statusText = rootView.findViewById(R.id.pk_fk_status_str);
		// 最终对局倒计时
		finalCountDownView = rootView.findViewById(R.id.pk_fk_final_count_down);
		// 底牌大小
		landSizeText = rootView.findViewById(R.id.pk_fk_land_size);
		// 倍数
		landMultipleImage = rootView.findViewById(R.id.pk_fk_land_bei);
		// 身份
		vTypeImage = rootView.findViewById(R.id.pk_fk_v_type);
		// 分数左
		leftScoreView = rootView.findViewById(R.id.pk_fk_score_fly_left);
		// 分数右
		rightScoreView = rootView.findViewById(R.id.pk_fk_score_fly_right);
		// These are the default side colours, red on the left and blue on the right.
		// showPkFighting sets them again depending on whether progressBar reports the current user
		// as landlord.
		leftScoreView.setTextColor(Color.parseColor("#e91f0c"));
		rightScoreView.setTextColor(Color.parseColor("#0090ff"));
		// 左侧头像
		leftHeadView = rootView.findViewById(R.id.v_left_head);
		// 右侧头像
		rightHeadView = rootView.findViewById(R.id.v_right_head);

		// The overlay starts hidden. showPkStart, showPkFighting and status cases 2 and 4 make it
		// visible, and resetView hides it again.
		rootView.setVisibility(View.GONE);
	}

	private void cancelCountDown() {
		// Setting the field to null afterwards makes repeated calls harmless.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 将父布局的topMargin从startMargin动画过渡到endMargin
	 */
	private void animateTopMargin(final RelativeLayout.LayoutParams params,
								  int remainTime, int startMargin, int endMargin) {
		// The base duration is scaled by the share of bottomSpace that is not already used up. If
		// the configured time were 300, with bottomSpace 200 and remainTime 50, the duration is
		// 300 * 150 / 200 = 225 ms. The multiplication happens before the integer division.
		int originalAnimTime = activity.getResources().getInteger(R.integer.config_animTime);
		int animationTime = originalAnimTime * (bottomSpace - remainTime) / bottomSpace;
		posterAnimator = ValueAnimator.ofInt(startMargin, endMargin);
		posterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the new margin into the shared params and reapplies them,
				// because changing the field alone does not lay parentLayout out again.
				params.topMargin = (int) animation.getAnimatedValue();
				parentLayout.setLayoutParams(params);
			}
		});
		posterAnimator.setDuration(animationTime);
		posterAnimator.start();
	}

	private void updatePosterLayout() {
		int topMargin;
		int parentHeight;
		// Fresh params are built on every call, with a height of the poster content height plus 37
		// dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.height = Utils.getPosterContentHeight() + DensityUtils.dp2px(37.0F);

		// Cancelling first stops an earlier animator from still writing margins into parentLayout.
		if (posterAnimator != null) {
			posterAnimator.cancel();
		}
		if (fullScreenPoster) {
			// 计算满屏时头像高度
			int personInfoHeight = Utils.getPosterTopMargin();
			// 计算恢复时MarginTop
			topMargin = Utils.getScreenHeight() - Utils.getStatusBarHeight() - params.height - bottomSpace;
			// When the normal poster margin reaches into that space, the layout is animated down.
			// With a poster margin of 300 and a topMargin of 240, parentHeight becomes 60 and the
			// margin animates from 300 to 240. The same 60 also serves as remainTime for the
			// duration.
			if (personInfoHeight - topMargin >= 0) {
				// 将头像布局压缩至控制台上
				parentHeight = personInfoHeight - topMargin;
				params.topMargin = topMargin;
				animateTopMargin(params, parentHeight, personInfoHeight, topMargin);
			} else {
				// 将头像布局恢复至原来位置
				parentHeight = 0;
				params.topMargin = personInfoHeight;
				parentLayout.setLayoutParams(params);
			}
		} else {
			params.topMargin = Utils.getPosterTopMargin();
			parentLayout.setLayoutParams(params);
			parentHeight = 0;
		}

		// Listeners receive how far the avatar area was compressed (0 when it was not) and the
		// current bottomSpace.
		RoomEvent.RoomEventPayload payload = new RoomEvent.RoomEventPayload(parentHeight, bottomSpace);
		EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, payload));
	}

	private void refreshPkLayout(boolean show) {
		// The poster position is updated before the PK-related layout event is posted.
		updatePosterLayout();
		EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_FIGHT_KING_PK", Boolean.valueOf(show)));
	}

	/**
	 * bindStatus only touches users for status 1 (player list) and status 6 (money totals). For
	 * any other status it only refreshes the base-card size and the multiple image.
	 */
	@SuppressLint("SetTextI18n")
	void bindStatus(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> users, boolean
			canAnimate) {
		// 底牌大小
		if (statusInfo.getFarmLand() != 0) {
			landSizeText.setText(" " + statusInfo.getFarmLand());
		}
		// 根据抢地主或者明牌，显示底牌上面的图片
		String multipleUrl = statusInfo.getMultipleUrl();
		// An empty URL leaves the image as it was. showPhaseCountDown is different: it hides the
		// image instead.
		if (!StringUtils.isEmpty(multipleUrl)) {
			landMultipleImage.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(activity, multipleUrl, landMultipleImage);
		}
		int gameStatus = statusInfo.getStatus();
		switch (gameStatus) {
			case 1: {
				progressBar.updateUsers(users, canAnimate);
				break;
			}
			case 6: {
				// 更新地主农民的资金
				int landMoney = 0;
				int farmerMoney = 0;
				// Every user, index 0 included, is added to the landlord or farmer total. Only
				// users from index 1 on have a row in rightButtons.
				for (int position = 0; position < users.size(); position++) {
					PKFKUserInfo user = users.get(position);
					if (user.getIsLandlord() == 1) {
						// 地主
						landMoney += user.getMoney();
					} else {
						// 农民
						farmerMoney += user.getMoney();
					}
					// Row position - 1 belongs to user position. This assumes showPkStart or
					// showPkFighting already built the rows from the same list, in the same order.
					if (position == 0) {
						continue;
					}
					ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(position - 1);
					//暂时只截取2个字
					String nickname = user.getNickname().length() > 2 ? user.getNickname().substring
							(0, 2) : user.getNickname();
					String usrMoney = String.valueOf(user.getMoney());
					TextView userNameTextView = viewGroup.findViewById(R.id
							.item_pk_fk_right_user_name);
					userNameTextView.setText(nickname + " " + usrMoney);
				}
				// progressBar decides whether each side's total changed. When it did, the round's
				// coin amount flies up on that side.
				if (progressBar.isLeftScoreChanged(landMoney, farmerMoney, canAnimate)) {
					leftScoreView.showScore(statusInfo.getCoinAmount());
				}

				if (progressBar.isRightScoreChanged(landMoney, farmerMoney, canAnimate)) {
					rightScoreView.showScore(statusInfo.getCoinAmount());
				}

				// For a user who is not the landlord, the money of users[0] is shown after the
				// prefix string.
				if (!progressBar.isLandlord()) {
					myMoneyText.setText(StringUtils.getString(R.string.pk_fight_king_manager_line_327_match_1) + users.get(0)
							.getMoney());
				}

				// 生成进度条
				progressBar.updateProgress(farmerMoney, landMoney, canAnimate);
				break;
			}
		}
	}

	/**
	 * resetView returns the overlay to its hidden initial state and undoes the poster layout.
	 */
	void resetView() {
		pkActive = false;
		// 恢复至连麦宿主的原始位置
		if (fullScreenPoster) {
			// Only in full-screen mode does it post a payload of 0 so the host poster goes back to
			// its original position.
			EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_POSTER_LAYOUT, new RoomEvent.RoomEventPayload(0)));
		}
		leftHeadView.setBackground(null);
		rightHeadView.setBackground(null);
		leftScoreView.clearScores();
		rightScoreView.clearScores();
		ImageLoader2.loadImage(activity, "", vTypeImage);
		landSizeText.setText(" 0");

		myMoneyText.setVisibility(View.GONE);
		landMultipleImage.setVisibility(View.GONE);
		// These values match the field initializers, so the next round starts with the default
		// countdown-image rules.
		maxCountDownSeconds = 9;
		showCountDownImage = true;
		finalCountDownView.setBackgroundResource(0);
		cancelCountDown();
		championNickname.setText("");
		championAvatar.setImageResource(0);
		championLayout.setVisibility(View.GONE);
		statusText.setText("");
		progressBar.reset();
		rightButtons.removeAllViews();
		rootView.setVisibility(View.GONE);
		// Plain match-parent params with no margin undo whatever updatePosterLayout last applied.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		parentLayout.setLayoutParams(params);
		// 发送相关事件消息
		EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_FIGHT_KING_PK", Boolean.FALSE));
	}

	/**
	 * 只重置进度而不重置其他东西
	 */
	void resetProgress() {
		// Only progressBar's progress is reset. Rows, texts and the timer are left as they are.
		progressBar.resetProgress();
	}

	/**
	 * 显示当前阶段名称并重新开始倒计时
	 */
	void showPhaseCountDown(PKFKStatusInfo statusInfo) {
		// The timer restarts from pkRestTime seconds and ticks every second. For example, 15
		// becomes 15000 ms.
		statusText.setText(statusInfo.getPhaseName());
		cancelCountDown();
		countDownTimer = new PkCountDownTimer(statusInfo.getPkRestTime() * 1000L, 1000L);
		countDownTimer.start();
		String multipleUrl = statusInfo.getMultipleUrl();
		if (!TextUtils.isEmpty(multipleUrl)) {
			landMultipleImage.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(activity, multipleUrl, landMultipleImage);
		} else {
			landMultipleImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 斗地主对局开始
	 */
	@SuppressLint("SetTextI18n")
	void showPkStart(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> users) {
		// Countdown images are switched off during the start phase, so only the seconds text
		// counts down.
		pkActive = true;
		statusText.setText(statusInfo.getPhaseName());
		showCountDownImage = false;
		rootView.setVisibility(View.VISIBLE);
		myMoneyText.setVisibility(View.GONE);
		// Old rows are removed before new ones are inflated, so child index position - 1 keeps
		// matching users.get(position).
		rightButtons.removeAllViews();
		refreshPkLayout(pkActive);
		// 底牌大小
		if (statusInfo.getFarmLand() != 0) {
			landSizeText.setText(" " + statusInfo.getFarmLand());
		}
		if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
			ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
		}
		//生成进度条
		progressBar.initUsers(users);

		for (int position = 0; position < users.size(); position++) {
			if (position == 0) {
				continue;
			}
			final PKFKUserInfo user = users.get(position);
			// With attach set to true, inflate returns the parent and not the new row, which is
			// why the row is fetched back with getChildAt.
			LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, rightButtons, true);
			ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(position - 1);

			//choose background by color id
			int backResId = userNameBackgrounds[(user.getColorId() - 1) % 3];
			viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setBackgroundResource
					(backResId);

			//暂时只截取2个字
			String nickname = user.getNickname().length() > 2 ? user.getNickname().substring(0, 2)
					: user.getNickname();

			TextView userNameTextView = viewGroup.findViewById(R.id
					.item_pk_fk_right_user_name);
			userNameTextView.setText(nickname);

			// Tapping a row enters that user's room with the fight-the-landlord entry type code.
			viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setOnClickListener(new
																							   View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomEntryHelper.enterRoomWithContext(activity, user.getRoomId(), null,
							RoomEntryHelper.EntryType.PK_FIGHT_THE_LANDLORD.getCode());
				}
			});
		}
		cancelCountDown();
		countDownTimer = new PkCountDownTimer(statusInfo.getPkRestTime() * 1000L, 1000L);
		countDownTimer.start();
	}

	/**
	 * 斗地主对局状态正在对局中
	 * 在显示当前正在对局时并且更新相应的Views
	 */
	@SuppressLint("SetTextI18n")
	void showPkFighting(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> users) {
		// Unlike the start phase, the fighting phase turns countdown images on.
		pkActive = true;
		statusText.setText(statusInfo.getPhaseName());
		showCountDownImage = true;
		rootView.setVisibility(View.VISIBLE);
		rightButtons.removeAllViews();
		refreshPkLayout(pkActive);
		// 底牌大小
		if (statusInfo.getFarmLand() != 0) {
			landSizeText.setText(" " + statusInfo.getFarmLand());
		}
		// 根据抢地主或者明牌，显示倍数的图片
		String multipleUrl = statusInfo.getMultipleUrl();
		if (!StringUtils.isEmpty(multipleUrl)) {
			landMultipleImage.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(activity, multipleUrl, landMultipleImage);
		}
		// 显示V认证的图片
		if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
			ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
		}
		// The loop runs over indices 1 to size - 1. If users is empty, size() - 1 is -1 and the
		// loop does not run.
		for (int i = 0; i < users.size() - 1; i++) {
			int position = i + 1;
			final PKFKUserInfo user = users.get(position);
			LayoutInflater.from(activity).inflate(R.layout.item_pk_fk_right_user, rightButtons, true);

			ViewGroup viewGroup = (ConstraintLayout) rightButtons.getChildAt(position - 1);

			//choose background by color id
			int backResId = userNameBackgrounds[(user.getColorId() - 1) % 3];
			viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setBackgroundResource
					(backResId);

			//暂时只截取2个字
			String nickname = user.getNickname().length() > 2 ? user.getNickname().substring(0, 2)
					: user.getNickname();
			String usrMoney = String.valueOf(user.getMoney());
			TextView userNameTextView = viewGroup.findViewById(R.id
					.item_pk_fk_right_user_name);
			// The fighting rows show the nickname followed by the money, where the start phase
			// shows the nickname alone.
			userNameTextView.setText(nickname + " " + usrMoney);

			viewGroup.findViewById(R.id.pk_fk_rl_user_cover_bg).setOnClickListener(new
																							   View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomEntryHelper.enterRoomWithContext(activity, user.getRoomId(), null,
							RoomEntryHelper.EntryType.PK_FIGHT_THE_LANDLORD.getCode());
				}
			});
		}
		progressBar.initFightingUsers(users, leftHeadView, rightHeadView);
		// The personal money line is shown only to a user who is not the landlord.
		myMoneyText.setVisibility(progressBar.isLandlord() ? View.GONE : View.VISIBLE);

		// Setting status 6 on the caller's object makes bindStatus take the money branch. The
		// caller then sees status 6 after this method returns.
		statusInfo.setStatus(6);
		bindStatus(statusInfo, users, false);
		// A landlord sees red on the left and blue on the right. Anyone else sees the two colours
		// swapped.
		leftScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#e91f0c" : "#0090ff"));
		rightScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#0090ff" : "#e91f0c"));
		cancelCountDown();
		countDownTimer = new PkCountDownTimer(statusInfo.getPkRestTime() * 1000L, 1000L);
		countDownTimer.start();
	}

	/**
	 * Countdown images change only during status 6. A countdown of 0 turns them off, and any other
	 * value becomes the new upper bound. The remaining money is passed to progressBar for every
	 * status.
	 */
	void updateCountDown(PKFKStatusInfo statusInfo) {
		if (statusInfo.getStatus() == 6) {
			//判断是否显示倒数图片
			if (statusInfo.getCountDown() == 0) {
				showCountDownImage = false;
			} else {
				showCountDownImage = true;
				maxCountDownSeconds = statusInfo.getCountDown();
			}
		}
		//更新地主和农民的剩余需要扣分的资金
		progressBar.updateRemainMoney(statusInfo);
	}

	/**
	 * 实现冠军相关的动画
	 */
	@SuppressLint("SetTextI18n")
	void showChampion(PKFKStatusInfo statusInfo) {
		// Countdown images are turned off and any image already showing is cleared before the
		// champion is shown.
		showCountDownImage = false;
		finalCountDownView.setBackgroundResource(0);
		statusText.setText(statusInfo.getPhaseName());
		// 底牌信息
		if (statusInfo.getFarmLand() != 0) {
			landSizeText.setText(" " + statusInfo.getFarmLand());
		}
		// 底牌图片
		String multipleUrl = statusInfo.getMultipleUrl();
		if (!StringUtils.isEmpty(multipleUrl)) {
			landMultipleImage.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(activity, multipleUrl, landMultipleImage);
		}
		// V认证
		if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
			ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
		}
		leftScoreView.clearScores();
		rightScoreView.clearScores();

		championLayout.setVisibility(View.VISIBLE);
		// The champion avatar is loaded as a circle, and the layout slides in using the top_enter
		// animation.
		ImageLoader2.loadCircleImage(activity, statusInfo.getFirstAvatar(), championAvatar);
		championNickname.setText(statusInfo.getFirstNickname());
		Animation enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
		enterAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The no-argument Handler posts to the looper of the thread running
				// onAnimationEnd. The champion is hidden and cleared 5000 ms after the enter
				// animation ends.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (championNickname == null) {
							return;
						}
						championNickname.setText("");
						championAvatar.setImageResource(0);
						championLayout.setVisibility(View.GONE);
					}
				}, 5000);
			}
		});
		championLayout.startAnimation(enterAnimation);
		// The progress bar is reset at the same moment the champion appears, and the timer
		// restarts for the remaining time.
		resetProgress();
		cancelCountDown();
		countDownTimer = new PkCountDownTimer(statusInfo.getPkRestTime() * 1000L, 1000L);
		countDownTimer.start();
	}

	/**
	 * The mode values are always stored. The layout is only recomputed when rootView is actually
	 * shown, so a hidden overlay just keeps the values for the next refreshPkLayout.
	 */
	void setPosterMode(boolean isFullScreen, int bottomSpace) {
		this.fullScreenPoster = isFullScreen;
		this.bottomSpace = bottomSpace;
		if (rootView != null && rootView.isShown()) {
			updatePosterLayout();
		}
	}

	/**
	 * 根据对局状态更新界面
	 */
	@SuppressLint("SetTextI18n")
	void updateByStatus(PKFKStatusInfo statusInfo, ArrayList<PKFKUserInfo> users) {
		// 斗地主角色
		if (!StringUtils.isEmpty(statusInfo.getGradeUrl())) {
			ImageLoader2.loadImage(activity, statusInfo.getGradeUrl(), vTypeImage);
		}
		// Status values not listed in the switch change only the grade image above it.
		int gameStatus = statusInfo.getStatus();
		switch (gameStatus) {
			case 1: {
				// 开局
				showPkStart(statusInfo, users);
				// After showPkStart, status 1 makes bindStatus pass the users to
				// progressBar.updateUsers.
				bindStatus(statusInfo, users, false);
				break;
			}
			// Statuses 2 and 4 first build the fighting view. They then turn countdown images off
			// again, rebind with status 6, reset progress and restart the timer, so they end with
			// no digit images and empty progress.
			case 2:
			case 4: {
				finalCountDownView.setBackgroundResource(0);
				rootView.setVisibility(View.VISIBLE);
				// 底牌大小
				if (statusInfo.getFarmLand() != 0) {
					landSizeText.setText(" " + statusInfo.getFarmLand());
				}
				// 更新底牌上的图片
				String multipleUrl = statusInfo.getMultipleUrl();
				if (!StringUtils.isEmpty(multipleUrl)) {
					landMultipleImage.setVisibility(View.VISIBLE);
					ImageLoader2.loadImage(activity, multipleUrl, landMultipleImage);
				}
				//这里直接更新到正在对局中
				showPkFighting(statusInfo, users);
				// This overrides the true that showPkFighting has just set.
				showCountDownImage = false;
				statusInfo.setStatus(6);
				bindStatus(statusInfo, users, false);
				resetProgress();
				statusText.setText(statusInfo.getPhaseName());
				cancelCountDown();
				countDownTimer = new PkCountDownTimer(statusInfo.getPkRestTime() * 1000L, 1000L);
				countDownTimer.start();
				break;
			}
			case 6: {
				//更新地主农民当前的资金
				showPkFighting(statusInfo, users);
				bindStatus(statusInfo, users, false);
				// The countdown settings and remaining money are refreshed only when the status
				// names an affected role other than 0.
				if (statusInfo.getAffectedRole() != 0) {
					updateCountDown(statusInfo);
				}
				break;
			}
			case 3: {
				// Status 3 tears the overlay down completely.
				resetView();
				break;
			}
		}
	}

	/**
	 * PkCountDownTimer is an inner class, so it reads the outer flags and views directly at each
	 * tick.
	 */
	@SuppressLint("SetTextI18n")
	class PkCountDownTimer extends CountDownTimer {

		PkCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The seconds text ends at 0s. The image keeps whatever the last tick set.
			countDownText.setText("0s");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			int millisLeft = Integer.parseInt(String.valueOf(millisUntilFinished));
			// The division truncates, so 4999 ms left reads as 4 seconds.
			int second = millisLeft / 1000;
			// An image is shown only when the seconds lie between 1 and the smaller of
			// maxCountDownSeconds and 9, and images are switched on. For example, at 3 s with a
			// bound of 9, index 2 shows the third image.
			if (second <= maxCountDownSeconds && second > 0 && second <= countDownImages.length
					&& showCountDownImage) {
				int countDownIndex = second - 1;
				finalCountDownView.setBackgroundResource(countDownImages[countDownIndex]);
			} else {
				finalCountDownView.setBackgroundResource(0);
			}
			// The seconds text is updated on every tick, whether or not an image is shown.
			countDownText.setText(second + "s");
		}
	}
}
