/*
 * Shows a list of ranked users in one of two row styles fixed by the type given at construction:
 * type 1 rows draw a strip of glory icons from the user's count, type 2 rows show an
 * age-and-gender badge and a constellation. Tapping a row's avatar opens CardActivity for that
 * user's uid. Tapping a type 1 strip shows a popup image beside it and draws a copy of the strip
 * in the activity's fl_gray frame at the same screen spot; the popup's dismiss listener removes
 * that copy and hides the frame. addStars builds the icons for both the row and the copy.
 */
package app.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GloryUserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;

import java.util.List;

public class GloryAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<GloryUserInfo> gloryUsers;
	/**
	 * Fixed for the adapter's lifetime: recycled rows are reused without checking which layout
	 * they came from, so all rows share one layout and holder shape.
	 */
	private int type;
	private PopupWindow popupWindow;
	public GloryAdapter(BaseActivity activity, List<GloryUserInfo> gloryUsers, int type) {
		this.activity = activity;
		this.gloryUsers = gloryUsers;
		this.type = type;
	}


	/**
	 * Replaces only the list reference; rows show the new data once the adapter is next notified.
	 */
	public void setGloryUsers(List<GloryUserInfo> gloryUsers) {
		this.gloryUsers = gloryUsers;
	}

	@Override
	public int getCount() {
		return gloryUsers == null ? 0 : gloryUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return gloryUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Type 1 holders leave ageGenderText and startText null and type 2 holders leave
			// starsLayout null; the binding below only touches the fields of its own type.
			if (type == 1){
				convertView = View.inflate(activity, R.layout.avenue_of_stars_secondary_item_a, null);
				viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_glory_avatar);
				viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_glory_nickname);
				viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_glory_num);
				viewHolder.starsLayout = (LinearLayout) convertView.findViewById(R.id.ll_glory_ivstarts);
				
			}else if (type == 2){
				convertView = View.inflate(activity, R.layout.avenue_of_stars_secondary_item_b, null);
				viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_glory_avatar);
				viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_glory_nickname);
				viewHolder.numText = (TextView) convertView.findViewById(R.id.tv_glory_num);
				viewHolder.ageGenderText = (TextView) convertView.findViewById(R.id.tv_glory_age_and_gender);
				viewHolder.startText = (TextView) convertView.findViewById(R.id.tv_glory_start);
				
			}
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GloryUserInfo gloryUser = gloryUsers.get(index);
		viewHolder.nicknameText.setText(gloryUser.getNickname());
		viewHolder.numText.setText(gloryUser.getNum() + gloryUser.getUnit());
		ImageLoader2.loadImage(gloryUser.getAvatar(), viewHolder.avatarImage);
		// A new listener bound to the current index is set on each bind, so a recycled avatar
		// opens the user now shown rather than the previous one.
		viewHolder.avatarImage.setOnClickListener(new ItemClickListener(index));
		if (type == 1){
			viewHolder.starsLayout.setOnClickListener(new ItemClickListener(index));
			// Clears the icons left by the previous user first, otherwise a recycled row would
			// accumulate them.
			viewHolder.starsLayout.removeAllViews();
			addStars(gloryUser.getNum(), viewHolder.starsLayout);
		}else if (type == 2){
			int gender = gloryUser.getGender();
			int age = Utils.getAge(gloryUser.getBirthday());
			String start = Utils.getConstellation(gloryUser.getBirthday());
			// Gender 1 gets the male badge and symbol; any other value gets the female one.
			if (gender == 1) {
				viewHolder.ageGenderText.setBackgroundResource(R.drawable.male_age_bg);
				viewHolder.ageGenderText.setText(age + " \u2642");
			}else {
				viewHolder.ageGenderText.setBackgroundResource(R.drawable.female_age_bg);
				viewHolder.ageGenderText.setText(age + " \u2640");
			}
			viewHolder.startText.setBackgroundResource(R.drawable.female_star_bg);
			viewHolder.startText.setText(start);
		}
		return convertView;
	}

	// 125 stars make one level, 25 one sun, 5 one moon
	private void addStars(int num, ViewGroup parentLayout) {
		// Splits num greedily from the largest unit down and adds icons left to right in that
		// order. For 163: 163/125 gives 1 level with 38 left, 38/25 gives 1 sun with 13 left, 13/5
		// gives 2 moons and 3 stars, seven icons in all. Zero or a negative count adds nothing,
		// since every loop bound is then zero or below.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imageView;
		int level = num / 125;
		int levelRest = num % 125;
		int sunCount = levelRest / 25;
		int sunRest = levelRest % 25;
		int moonCount = sunRest / 5;
		int starCount = sunRest % 5;
		for (int i = 0; i < level; i++) {
			imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.glory_level);
			imageView.setLayoutParams(layoutParams);
			parentLayout.addView(imageView);
		}
		
		for (int i = 0; i < sunCount; i++) {
			imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.glory_sun);
			imageView.setLayoutParams(layoutParams);
			parentLayout.addView(imageView);
		}
		
		for (int i = 0; i < moonCount; i++) {
			imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.glory_moon);
			imageView.setLayoutParams(layoutParams);
			parentLayout.addView(imageView);
		}
		
		for (int i = 0; i < starCount; i++) {
			imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.glory_star);
			imageView.setLayoutParams(layoutParams);
			parentLayout.addView(imageView);
		}
	
	}
	
	private class ViewHolder {
		ImageView avatarImage;
		TextView nicknameText;
		TextView numText;
		LinearLayout starsLayout;
		TextView ageGenderText;
		TextView startText;
	}
	
	/**
	 * One class serves both clickable views, so onClick tells them apart by view id; the position
	 * is captured at bind time.
	 */
	private class ItemClickListener implements View.OnClickListener {

		private int position;
		
		public ItemClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.iv_glory_avatar){
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				intent.putExtra("id", gloryUsers.get(position).getUid());
				activity.startActivity(intent);
				
			}else if (id == R.id.ll_glory_ivstarts){
				ImageView imageView = new ImageView(activity);
				imageView.setBackgroundResource(R.drawable.glory_rank);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Measuring with unspecified bounds gives the image's natural size before it is
				// shown, which the placement below needs.
				imageView.measure(0, 0);
				int imgWidth = imageView.getMeasuredWidth();
				int imgHeight = imageView.getMeasuredHeight();
				popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable together with focus lets touches outside the popup or the
				// back key dismiss it, which triggers the cleanup listener.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				int []location = new int[2];
				view.getLocationInWindow(location);
				popupWindow.setClippingEnabled(false);
				popupWindow.setFocusable(true);
				Rect rect = new Rect();  
				// The visible frame's top is subtracted from the strip's window position so the
				// top padding lines the copy up with the strip on screen.
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect); 
				final FrameLayout grayLayout = (FrameLayout) activity.findViewById(R.id.fl_gray);
				final LinearLayout personLayout = new LinearLayout(activity);
				// The copy is sized to the tapped strip and filled by addStars from the same
				// count, so it matches the row.
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(view.getWidth(), view.getHeight());
				personLayout.setLayoutParams(linearLayoutParams);
				int num = gloryUsers.get(position).getNum();
				addStars(num, personLayout);
				grayLayout.setPadding(location[0], location[1] - rect.top, 0, 0);
				grayLayout.addView(personLayout);
				grayLayout.setVisibility(View.VISIBLE);
				Display display = activity.getWindowManager().getDefaultDisplay();
				// If the popup would run past the display's right edge it is pinned to that edge,
				// otherwise placed just right of the strip; either way it is raised by 0.375 of
				// its height. For a 1080-wide display, a strip at x 600 that is 300 wide and a
				// 250-wide image, 600+300+250 = 1150 exceeds 1080, so x becomes 830.
				if (location[0] + view.getWidth() + imgWidth > display.getWidth()) {
					popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, display.getWidth() - imgWidth, (int)(location[1] - imgHeight * 0.375));
				}else {
					popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] + view.getWidth(), (int)(location[1] - imgHeight * 0.375));
				}
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						grayLayout.removeView(personLayout);
						grayLayout.setVisibility(View.INVISIBLE);
					}
				});
			}
			
		}
		
	}

}
