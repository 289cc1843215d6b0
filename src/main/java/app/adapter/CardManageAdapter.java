/*
 * Shows a list of UserManager entries two to a row, with the entry at index position*2 in the left
 * cell and position*2+1 in the right cell. Cell sizes are worked out once in the constructor from
 * the screen width and the mode. Mode 1 also shows the two buttons on each cell. Every button
 * shares the caller's click listener and carries its UserManager as the view tag, so the listener
 * reads the entry from the clicked view. setManagers must run before any row appears, because the
 * count stays zero while the list is null.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.UserManager;

import java.util.List;

import app.util.ImageLoader2;
import app.util2.LoginPrefs;

public class CardManageAdapter extends BaseAdapter {

	private List<UserManager> managers;
	private Activity activity;
	private View.OnClickListener clickListener;
	private LoginPrefs session;
	/**
	 * The same two LayoutParams instances are applied to every inflated row; no row gets its own
	 * copy.
	 */
	LinearLayout.LayoutParams leftParams;
	LinearLayout.LayoutParams rightParams;
	/**
	 * Only the value 1 is tested. It gives taller cells and visible use and cancel buttons, while
	 * any other value gives shorter cells with the buttons hidden.
	 */
	private int mode;
	private int screenWidth;

	public CardManageAdapter(Activity activity, int mode,
			View.OnClickListener listener) {
		this.clickListener = listener;
		this.activity = activity;
		this.mode = mode;
		this.session = LoginPrefs.getInstance();
		// Width in pixels, read once here; the cell sizes below derive from it and are not
		// recomputed later.
		this.screenWidth = this.activity.getWindowManager().getDefaultDisplay()
				.getWidth();

		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each cell is half the screen less 15 px, and the right cell adds a 10 px gap. On a 1080
		// px screen, mode 1 gives 525 x 540 cells and any other mode gives 525 x 500.
		if (mode == 1) {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2;
			rightParams.leftMargin = 10;
		} else {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2 - 40;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2 - 40;
			rightParams.leftMargin = 10;
		}
	}

	/**
	 * Stores the caller's list reference itself, with no copy made here, and asks the list to
	 * redraw.
	 */
	public void setManagers(List<UserManager> managers) {
		this.managers = managers;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows needed at two entries each, rounded up: 5 managers give 5/2+1 = 3 rows and 4 give
		// 2. A null list gives 0 rows, so getView is not reached before setManagers.
		if (managers != null) {
			if (managers.size() % 2 == 0) {
				return managers.size() / 2;
			} else {
				return managers.size() / 2 + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int id) {
		// Returns the row position boxed as an Integer rather than a UserManager, since one row
		// covers two entries.
		return id;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ManageItemHolder holder = null;
		if (convertView == null) {
			holder = new ManageItemHolder();
			convertView = View.inflate(activity.getApplicationContext(),
					R.layout.card_show_manage_list_item, null);
			// 左边
			holder.leftContainer = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring1);
			holder.leftAvatar = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftUserIcon = (ImageView) convertView
					.findViewById(R.id.tv_isuser_motoring1);
			holder.leftNameView = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name1);
			holder.leftUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use1);
			holder.leftCancelButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser1);
			// 右边
			holder.rightContainer = (RelativeLayout) convertView
					.findViewById(R.id.rl_motoring2);
			holder.rightAvatar = (ImageView) convertView
					.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightUserIcon = (ImageView) convertView
					.findViewById(R.id.tv_isuser_motoring2);
			holder.rightNameView = (TextView) convertView
					.findViewById(R.id.rv_card_motoring_name2);
			holder.rightUseButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_use2);
			holder.rightCancelButton = (TextView) convertView
					.findViewById(R.id.user_card_motoring_cancleuser2);
			
			// Sizes are applied only when a row is first inflated. Recycled rows keep them, and
			// the params are not changed after the constructor.
			holder.leftContainer.setLayoutParams(leftParams);
			holder.rightContainer.setLayoutParams(rightParams);
			convertView.setTag(holder);
		} else {
			holder = (ManageItemHolder) convertView.getTag();
		}

		// The left cell shows entry position*2 and is hidden for rows past the data. getView
		// relies on managers being non-null, which holds whenever getCount is above zero.
		if (position * 2 < managers.size()) {
			holder.leftContainer.setVisibility(View.VISIBLE);
			UserManager manager = managers.get(position * 2);
			holder.leftUseButton.setText(R.string.enter_room_str);
			holder.leftUserIcon.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(manager.getAnchorAvatar(), holder.leftAvatar);
			// The name view is hidden when the entry has no name, so it does not keep a recycled
			// row's text.
			if (!TextUtils.isEmpty(manager.getAnchorName())) {
				holder.leftNameView.setVisibility(View.VISIBLE);
				holder.leftNameView.setText(manager.getAnchorName());
			} else {
				holder.leftNameView.setVisibility(View.GONE);
			}
			holder.leftUseButton.setOnClickListener(clickListener);
			// Both buttons get the same listener and the same UserManager tag. The listener must
			// tell them apart by the clicked view and read the entry from its tag.
			holder.leftUseButton.setTag(manager);
			holder.leftCancelButton.setOnClickListener(clickListener);
			holder.leftCancelButton
					.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
			holder.leftCancelButton.setTag(manager);
			if (mode == 1) {
				holder.leftUseButton.setVisibility(View.VISIBLE);
				holder.leftCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftUseButton.setVisibility(View.GONE);
				holder.leftCancelButton.setVisibility(View.GONE);
			}
		} else {
			holder.leftContainer.setVisibility(View.GONE);
		}

		// The right cell shows entry position*2+1. With 5 entries, row 2 shows entry 4 on the left
		// and hides the right cell, because 5 is not below 5.
		if (position * 2 + 1 < managers.size()) {
			holder.rightContainer.setVisibility(View.VISIBLE);
			UserManager manager = managers.get(position * 2 + 1);

			holder.rightUseButton.setText(R.string.enter_room_str);
			holder.rightUserIcon.setVisibility(View.VISIBLE);
			ImageLoader2.loadImage(manager.getAnchorAvatar(), holder.rightAvatar);
			if (!TextUtils.isEmpty(manager.getAnchorName())) {
				holder.rightNameView.setVisibility(View.VISIBLE);
				holder.rightNameView.setText(manager.getAnchorName());
			} else {
				holder.rightNameView.setVisibility(View.GONE);
			}
			holder.rightUseButton.setOnClickListener(clickListener);
			holder.rightUseButton.setTag(manager);
			holder.rightCancelButton.setOnClickListener(clickListener);
			holder.rightCancelButton
					.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
			holder.rightCancelButton.setTag(manager);
			if (mode == 1) {
				holder.rightUseButton.setVisibility(View.VISIBLE);
				holder.rightCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightUseButton.setVisibility(View.GONE);
				holder.rightCancelButton.setVisibility(View.GONE);
			}
		} else {
			holder.rightContainer.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Caches the twelve child views looked up at inflation, six per side, so recycled rows skip
	 * findViewById.
	 */
	private class ManageItemHolder {
		RelativeLayout leftContainer;
		ImageView leftAvatar;
		ImageView leftUserIcon;
		TextView leftNameView;
		TextView leftUseButton ;
		TextView leftCancelButton;
		RelativeLayout rightContainer;
		ImageView rightAvatar;
		ImageView rightUserIcon;
		TextView rightNameView ;
		TextView rightUseButton;
		TextView rightCancelButton;
	}
}
