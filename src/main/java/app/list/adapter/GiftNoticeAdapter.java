/*
 * Lists received-gift notices with sender avatar, name, gift icon, price, value changes, date and
 * an optional animated avatar frame. One shared click listener finds each row's GiftNotice through
 * a view tag. Tapping the avatar reports the sender and opens CardActivity. The action button
 * opens ChatActivity with a thank-you message ready to send. The action button appears only when
 * the logged-in user's id equals the id given to the constructor.
 */
package app.list.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.LottieLoader;
import app.report.FansReporter;

public class GiftNoticeAdapter extends BaseAdapter {
	private final Activity context;
	private final ArrayList<GiftNotice> giftDetails;
	private final LayoutInflater inflater;
	/**
	 * Holds the logged-in user's id from AppPrefs, not the constructor argument named userid.
	 */
	private final int userid;
	/**
	 * Holds the constructor's userid argument. getView compares it with the logged-in id.
	 */
	private final int flag;
	/**
	 * Passed unchanged to FansReporter.report when an avatar is tapped.
	 */
	private final int mode;

	public GiftNoticeAdapter(ArrayList<GiftNotice> giftDetails, Activity context, int userid, int mode) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.giftDetails = giftDetails;
		this.flag = userid;
		this.mode = mode;
		this.userid = AppPrefs.loadLoginInfo(context).getUserId();
	}

	/**
	 * Stops any running animation first, so a recycled row does not keep playing the previous
	 * notice's frame. An empty or null url hides the view; otherwise LottieLoader.load is given
	 * the url.
	 */
	private void bindAvatarFrame(LottieAnimationView imageView, String url) {
		if (imageView.isAnimating()) {
			imageView.cancelAnimation();
		}
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(View.GONE);
		} else {
			LottieLoader.load(imageView, url);
		}
	}

	@Override
	public GiftNotice getItem(int position) {
		return giftDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return giftDetails.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gift_notification_cell, null);
			holder = new ViewHolder();
			holder.avatarView=convertView.findViewById(R.id.iv_gift_notification_send_avatar);
			holder.nameView=convertView.findViewById(R.id.tv_gift_send_name);
			holder.iconView=convertView.findViewById(R.id.iv_gift_icon);
			holder.priceView=convertView.findViewById(R.id.tv_gift_name_price);
			holder.beautyView=convertView.findViewById(R.id.tv_gift_beauty_change);
			holder.wealthView=convertView.findViewById(R.id.tv_gift_wealth_change);
			holder.dateView=convertView.findViewById(R.id.tv_gift_send_dateline);
			holder.actionButton=convertView.findViewById(R.id.btn_action);
			holder.frameView=convertView.findViewById(R.id.lav_avatar_frame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftNotice giftNotice=getItem(position);
		ImageLoader2.loadImage(giftNotice.avatar,holder.avatarView);
		// The notice is stored under R.id.ann_content so clickListener can recover it. The view id
		// tells which control was tapped.
		holder.avatarView.setTag(R.id.ann_content,giftNotice);
		holder.avatarView.setOnClickListener(clickListener);
		holder.nameView.setText(giftNotice.nickname);
		// dateline is passed straight to new Date, which takes epoch milliseconds.
		holder.dateView.setText(Utils.formatDate(new Date(giftNotice.dateline)));
		ImageLoader2.loadImage(giftNotice.pic_url,holder.iconView);
		holder.actionButton.setTag(R.id.ann_content,giftNotice);
		holder.actionButton.setOnClickListener(clickListener);
		// The thank-you action makes sense only when the listed notices belong to the logged-in
		// user.
		if (userid == flag) {
			holder.actionButton.setVisibility(View.VISIBLE);
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}
		holder.priceView.setText(giftNotice.name + context.getString(R.string.gift_price) + giftNotice.price);
		holder.beautyView.setText(StringUtils.getString(R.string.gift_notice_adapter_line_108_match_1) + giftNotice.add_value);
		holder.wealthView.setText(StringUtils.getString(R.string.gift_notice_adapter_line_109_match_1) + giftNotice.num);
		bindAvatarFrame(holder.frameView, giftNotice.avatarFrame);
		return convertView;
	}
	/**
	 * One listener serves every row and branches on the tapped view's id. Views with other ids do
	 * nothing.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			GiftNotice item =(GiftNotice) v.getTag(R.id.ann_content);
			Intent intent;
			int id = v.getId();
			if (id == R.id.iv_gift_notification_send_avatar) {
				FansReporter.report(mode,item.fuid);
				intent = new Intent(context, CardActivity.class);
				intent.putExtra("id", item.fuid);
				context.startActivity(intent);
			} else if (id == R.id.btn_action) {
				intent = new Intent(context, ChatActivity.class);
				intent.putExtra("fuid", item.fuid);
				intent.putExtra("favatar", item.avatar);
				intent.putExtra("fnickname", item.nickname);
				intent.putExtra("f_gender", item.gender);
				// The chat screen receives the localized thanks text under the autosend extra.
				intent.putExtra("autosend", context.getString(R.string.gift_for_thanks));
				context.startActivity(intent);
			}
		}
	};


	private class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private ImageView iconView;
		private TextView priceView;
		private TextView beautyView;
		private TextView wealthView;
		private TextView dateView;
		private Button actionButton;
		private LottieAnimationView frameView;
	}
}
