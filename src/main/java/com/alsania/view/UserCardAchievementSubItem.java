/*
 * Shows one achievement row: a name and icon, current and next level images, and a progress bar
 * toward the next level. bind reads the level data from a JSONObject, loads the images, and sizes
 * the bar through updateProgress. It also keeps grade, shortScore, type and title in fields, which
 * onClick later uses to open a help page in HtmlDisplayActivity.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageLayoutCallback;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;

import org.json.JSONObject;

public class UserCardAchievementSubItem extends RelativeLayout implements
		View.OnClickListener {
	private ImageView presentLevelIcon;
	private ImageView nextLevelIcon;
	private TextView progressBgView;
	private TextView progressView;
	private ImageView achievementIcon;
	private ImageView helpIcon;
	private TextView nameView;
	private TextView gapView;
	private int screenWidth;
	private View bottomLine;

	private String title;
	private Context context;
	private int type;
	private int grade;
	private long shortScore;

	public UserCardAchievementSubItem(Context context, AttributeSet attr) {
		super(context, attr, 0);
		initView(context);
	}

	/**
	 * Half opacity marks the next-level icon as not yet reached.
	 */
	@SuppressLint("NewApi")
	private void dimImage(ImageView iv) {
		iv.setAlpha(0.5f);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.item_user_card_achieve, this, true);

		presentLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_presentlevel);
		nextLevelIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_nextlevel);

		progressBgView = (TextView) findViewById(R.id.tv_card_user_progress_bg);

		achievementIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_icon);

		nameView = (TextView) findViewById(R.id.tv_usercard_achievement_name);
		progressView = (TextView) findViewById(R.id.tv_card_user_progress);
		gapView = (TextView) findViewById(R.id.tv_card_user_gap);
		helpIcon = (ImageView) findViewById(R.id.iv_usercard_achievement_help);
		bottomLine = findViewById(R.id.line_bottom);

		screenWidth = Utils.getScreenWidth();
	}

	/**
	 * @param curScore
	 *            当前分数
	 * @param scoreUp
	 *            等级上限
	 */
	private void updateProgress(long curScore, long scoreUp, long minScore,
			int type) {
		// Nothing is resized unless some score is still needed. Once minScore is positive, step <=
		// 0 makes gap negative, so the division below cannot have a zero divisor.
		if (minScore > 0) {

			String typeStr = null;
			switch (type) {
			case 1:
				typeStr = context.getString(R.string.lezuan);
				break;
			case 2:
				typeStr = context.getString(R.string.lebi);
				break;
			case 3:
			case 4:
				typeStr = context.getString(R.string.flower);
				break;
			}

			gapView.setText(StringUtils.getString(R.string.user_card_achievement_sub_item_line_143_match_1) + minScore + typeStr);

			// The track width is the screen width minus two level icons and 160dp. For example, a
			// 1080px screen with 90px icons at density 3 gives 1080 - 180 - 480 = 420px.
			int maxWidth = screenWidth
					- context.getResources().getDimensionPixelSize(
							R.dimen.level_icon_max_width) * 2
					- DensityUtils.dp2px(160.0F);

			RelativeLayout.LayoutParams viewLP = (RelativeLayout.LayoutParams) progressBgView.getLayoutParams();
			viewLP.width = maxWidth;
			progressBgView.setLayoutParams(viewLP);

			long step = scoreUp - curScore;
			long gap = step - minScore;
			if (gap <= 0) {
				progressView.setVisibility(View.GONE);
				return;
			}

			progressView.setVisibility(View.VISIBLE);
			// The filled share is gap over step. For example, scoreUp 1000, curScore 200 and
			// minScore 300 give step 800 and gap 500, so the bar fills 0.625 of maxWidth.
			int width = (int) (((float) gap / step) * maxWidth);
			progressView.setWidth(width);
		}
	}

	/**
	 * Types 3 and 4 derive both icons from the grade and the grade plus one. Type 2 loads its
	 * icons with a layout callback, and other types load plain image URLs from the JSON.
	 */
	public void bind(String title, int iconId, JSONObject jo, int type,
			boolean isShowHelp) {
		this.type = type;
		this.title = title;
		String curIcon;
		String nextIcon;
		if (type == 3) {
			int userLvl = jo.optInt("grade");
			curIcon = Utils.getUserLevelIcon(userLvl);
			nextIcon = Utils.getUserLevelIcon(userLvl + 1);
		} else if (type == 4) {
			int anchorLvl = jo.optInt("grade");
			curIcon = Utils.getAnchorLevelIcon(anchorLvl);
			nextIcon = Utils.getAnchorLevelIcon(anchorLvl + 1);
		} else if (type == 2) {
			curIcon = jo.optString("image");
			nextIcon = jo.optString("next_image");
			ImageLoader2.loadBitmap(curIcon, presentLevelIcon,
					new ImageLayoutCallback(presentLevelIcon,
							3, context));
			ImageLoader2.loadBitmap(nextIcon, nextLevelIcon,
					new ImageLayoutCallback(nextLevelIcon,
							3, context));
		} else {
			curIcon = jo.optString("image");
			nextIcon = jo.optString("next_image");
		}
		long curScore = jo.optLong("score");
		long scoreUp = jo.optLong("score_up");
		long minScore = jo.optLong("short_score");

		// grade and shortScore are kept for the help-page query that onClick builds.
		grade = jo.optInt("grade");
		shortScore = minScore;

		nameView.setText(title);
		achievementIcon.setImageResource(iconId);
		if (type != 2) {
			ImageLoader2.loadImage(curIcon, presentLevelIcon);
			ImageLoader2.loadImage(nextIcon, nextLevelIcon);
		}

		dimImage(nextLevelIcon);
		updateProgress(curScore, scoreUp, minScore, type);
		// The row-wide click listener is attached only when help is shown. Hiding help does not
		// remove a listener set by an earlier bind.
		if (isShowHelp) {
			this.helpIcon.setVisibility(VISIBLE);
			setOnClickListener(this);
		} else {
			this.helpIcon.setVisibility(INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Each type selects its own help page, and type 2 reports one level below the stored
		// grade. For example, grade 5 is sent as 4.
		int level = grade;
		String htmlName = null;
		switch (type) {
		case 1:
			// starlevel
			htmlName = "starLevel.html";
			break;
		case 2:
			htmlName = "moneyLevel.html";
			level = grade - 1;
			break;
		case 3:
			htmlName = "flo_roomLevel.html";
			break;
		case 4:
			htmlName = "flowerLevel.html";
			break;
		default:
			break;
		}
		String url = "https://www.site.example/sresource/html/level/"
				+ htmlName + "?grade=" + level + "&count=" + shortScore;

		Intent intent = new Intent();
		intent.setClass(context, HtmlDisplayActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("currentType", 2);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setLineVisibility(int visibility) {
		// The null check guards against a layout without the bottom line view.
		if (this.bottomLine != null) {
			bottomLine.setVisibility(visibility);
		}

	}

	public UserCardAchievementSubItem(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		initView(context);
	}
}
