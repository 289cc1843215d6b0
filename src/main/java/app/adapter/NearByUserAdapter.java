/*
 * Lays out nearby users in rows of four square cards, so the row count is the user count divided
 * by four, rounded up. Row p shows users 4p through 4p+3, and any slot past the end of the list is
 * hidden. Card size comes once from the display width minus three margins, split four ways, and
 * the two `LayoutParams` objects built in the constructor are shared by every row. Each card shows
 * an avatar, a distance in km and a colored gender symbol. Tapping a card opens `CardActivity`
 * with that user's uid under "id".
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.domain.NearByUser;
import com.alsania.ui.CardActivity;
import com.alsania.view.CustomTextView;

import app.util.ImageLoader2;

import java.util.List;

public class NearByUserAdapter extends BaseAdapter {

	private List<NearByUser> users;
	private Context context;
	LayoutInflater inflater;
	/**
	 * Used for the leftmost card of every row; unlike `columnParams` it has no left margin, so the
	 * row starts flush with its edge.
	 */
	LinearLayout.LayoutParams firstColumnParams;
	LinearLayout.LayoutParams columnParams;

	public NearByUserAdapter(Context context, List<NearByUser> users) {
		this.context = context;
		this.users = users;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int dlw = context.getResources().getDimensionPixelOffset(
				R.dimen.album_margin);
		// four columns separated by three margins
		int view_drawable_with = (wm.getDefaultDisplay().getWidth() - (dlw * 3)) / 4;
		// For example, a 1080 px wide display with an 8 px margin gives (1080 - 24) / 4 = 264 px
		// per square card.
		firstColumnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstColumnParams.width = view_drawable_with;
		firstColumnParams.height = view_drawable_with;
		firstColumnParams.topMargin = dlw;

		columnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		columnParams.width = view_drawable_with;
		columnParams.height = view_drawable_with;
		columnParams.topMargin = dlw;
		// Only the three right-hand cards get a left margin, so a row fills the width exactly,
		// e.g. 4 * 264 + 3 * 8 = 1080.
		columnParams.leftMargin = dlw;
	}

	@Override
	public int getCount() {
		// The list must be non-null. Nine users give 9 % 4 = 1, so 9 / 4 + 1 = 3 rows, while eight
		// users give exactly 2 rows.
		int count = users.size();

		if (count % 4 == 0) {
			count = count / 4;
		} else {
			count = count / 4 + 1;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// The position is used as a user index directly, not as a row index.
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CardHolder holder = null;
		View v = convertView;
		// All sixteen child views are looked up and sized only on inflation; recycled rows reuse
		// them from the holder in the tag.
		if (v == null) {
			v = inflater.inflate(R.layout.nearby_lv_item, null);
			holder = new CardHolder();

			holder.photo1 = (ImageView) v
					.findViewById(R.id.iv_card_photo1);

			holder.photo2 = (ImageView) v
					.findViewById(R.id.iv_card_photo2);

			holder.photo3 = (ImageView) v
					.findViewById(R.id.iv_card_photo3);

			holder.photo4 = (ImageView) v
					.findViewById(R.id.iv_card_photo4);

			holder.distance1 = (CustomTextView) v
					.findViewById(R.id.tv_user1);

			holder.distance2 = (CustomTextView) v
					.findViewById(R.id.tv_user2);

			holder.distance3 = (CustomTextView) v
					.findViewById(R.id.tv_user3);

			holder.distance4 = (CustomTextView) v
					.findViewById(R.id.tv_user4);

			holder.gender1 = (CustomTextView) v
					.findViewById(R.id.tv_user1_gender);

			holder.gender2 = (CustomTextView) v
					.findViewById(R.id.tv_user2_gender);

			holder.gender3 = (CustomTextView) v
					.findViewById(R.id.tv_user3_gender);

			holder.gender4 = (CustomTextView) v
					.findViewById(R.id.tv_user4_gender);

			holder.container1 = (RelativeLayout) v
					.findViewById(R.id.rl_user1);

			holder.container2 = (RelativeLayout) v
					.findViewById(R.id.rl_user2);

			holder.container3 = (RelativeLayout) v
					.findViewById(R.id.rl_user3);

			holder.container4 = (RelativeLayout) v
					.findViewById(R.id.rl_user4);
			// The same two `LayoutParams` instances are assigned to containers in every inflated
			// row.
			holder.container1.setLayoutParams(firstColumnParams);
			holder.container2.setLayoutParams(columnParams);
			holder.container3.setLayoutParams(columnParams);
			holder.container4.setLayoutParams(columnParams);
			
			v.setTag(holder);

		} else {
			holder = (CardHolder) v.getTag();
		}
		int malecolor = Color.parseColor("#2a92fd");
		int femalecolor = Color.parseColor("#ff85b6");
		// Row position maps to the first user index, e.g. position 2 covers users 8 to 11; with 9
		// users only the first slot shows and the other three are set to `GONE`.
		int firstPos = position * 4;
		if (firstPos < users.size()) {
			NearByUser user = users.get(firstPos);
			// Each slot is reset because a recycled row may have hidden it.
			holder.container1.setVisibility(View.VISIBLE);
			
			ImageLoader2.loadImage(user.getAvatar(), holder.photo1);
			// A gender of 2 gets the female symbol in pink, and every other value, 0 included,
			// gets the male symbol in blue.
			if (user.getGender() == 2) {
				// The distance is printed as returned by `getDistance`, followed by "km ".
				holder.distance1.setText(user.getDistance() + "km ");
				holder.gender1.setText("♀");
				holder.gender1.setTextColor(femalecolor);
			} else {
				holder.distance1.setText(user.getDistance() + "km ");
				holder.gender1.setText("♂");
				holder.gender1.setTextColor(malecolor);
			}
			// The listener captures the uid at bind time, replacing any listener left from a
			// recycled row.
			holder.container1
					.setOnClickListener(new CardClickListener(user.getUid()));
		} else {
			// A `GONE` slot is not drawn and takes no taps, so a stale listener on it is never
			// reached.
			holder.container1.setVisibility(View.GONE);
		}
		
		if (firstPos + 1 < users.size()) {
			NearByUser user2 = users.get(firstPos + 1);
			holder.container2.setVisibility(View.VISIBLE);
			
			ImageLoader2.loadImage(user2.getAvatar(), holder.photo2);
			if (user2.getGender() == 2) {
				holder.distance2.setText(user2.getDistance() + "km ");
				holder.gender2.setText("♀");
				holder.gender2.setTextColor(femalecolor);
			} else {
				holder.distance2.setText(user2.getDistance() + "km ");
				holder.gender2.setText("♂");
				holder.gender2.setTextColor(malecolor);
			}
			holder.container2
					.setOnClickListener(new CardClickListener(user2.getUid()));
		} else {
			holder.container2.setVisibility(View.GONE);
		}
		if (firstPos + 2 < users.size()) {
			NearByUser user3 = users.get(firstPos + 2);
			holder.container3.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(user3.getAvatar(), holder.photo3);
			if (user3.getGender() == 2) {
				holder.distance3.setText(user3.getDistance() + "km ");
				holder.gender3.setText("♀");
				holder.gender3.setTextColor(femalecolor);
			} else {
				holder.distance3.setText(user3.getDistance() + "km ");
				holder.gender3.setText("♂");
				holder.gender3.setTextColor(malecolor);
			}
			holder.container3
					.setOnClickListener(new CardClickListener(user3.getUid()));
		} else {
			holder.container3.setVisibility(View.GONE);
		}
		// Mirrors the three slots above for the fourth card.
		if (firstPos + 3 < users.size()) {
			NearByUser user4 = users.get(firstPos + 3);
			holder.container4.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(user4.getAvatar(), holder.photo4);
			if (user4.getGender() == 2) {
				holder.distance4.setText(user4.getDistance() + "km ");
				holder.gender4.setText("♀");
				holder.gender4.setTextColor(femalecolor);
			} else {
				holder.distance4.setText(user4.getDistance() + "km ");
				holder.gender4.setText("♂");
				holder.gender4.setTextColor(malecolor);

			}
			holder.container4
					.setOnClickListener(new CardClickListener(user4.getUid()));
		} else {
			holder.container4.setVisibility(View.GONE);
		}
		return v;
	}

	private class CardHolder {
		ImageView photo1;
		ImageView photo2;
		ImageView photo3;
		ImageView photo4;

		CustomTextView distance1;
		CustomTextView distance2;
		CustomTextView distance3;
		CustomTextView distance4;

		CustomTextView gender1;
		CustomTextView gender2;
		CustomTextView gender3;
		CustomTextView gender4;

		RelativeLayout container1;
		RelativeLayout container2;
		RelativeLayout container3;
		RelativeLayout container4;
	}

	/**
	 * Carries only the uid, which `CardActivity` receives under the "id" extra.
	 */
	private class CardClickListener implements View.OnClickListener {
		private int userId;

		public CardClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);

		}

	}
}
