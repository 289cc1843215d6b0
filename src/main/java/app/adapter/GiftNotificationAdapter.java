/*
 * Lists received gifts, one row per GiftInfo. Each row shows the sender's avatar and name, the
 * send time, the gift's icon, name and price, and a line that adds either service time or a charm
 * value. A single click listener serves every row: each bind stores the row's GiftInfo on the
 * avatar and the action button under the R.id.ann_content key, and the listener reads it back. The
 * button opens a chat with the sender that carries a thank-you message to send automatically; the
 * avatar opens the sender's card.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import app.util.ImageLoader2;

import java.util.List;

/**
 * 收到的礼物消息适配器
 *
 */

public class GiftNotificationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GiftInfo> gifts;
	public GiftNotificationAdapter(Context context,
			List<GiftInfo> gifts) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so changes to it show once the list is notified.
		this.gifts = gifts;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Context context;
	/**
	 * Shared by all rows; the gift comes from the clicked view's keyed tag, set in getView, since
	 * the listener itself holds no row state.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			GiftInfo giftInfo = (GiftInfo) v.getTag(R.id.ann_content);
			switch (v.getId()) {
			case R.id.btn_action:
				// Extras give the chat screen the sender's uid, avatar, nickname and gender, and
				// put the gift_for_thanks text under "autosend".
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("fuid", giftInfo.getFuid());
				intent.putExtra("favatar", giftInfo.getFavatar());
				intent.putExtra("fnickname", giftInfo.getFusername());
				intent.putExtra("f_gender", giftInfo.getGender());
				intent.putExtra("autosend", context.getString(R.string.gift_for_thanks));
				context.startActivity(intent);
				break;
			case R.id.iv_gift_notification_send_avatar:
				intent = new Intent(context,CardActivity.class);
				intent.putExtra("id", giftInfo.getFuid());
				context.startActivity(intent);
				break;
			default:
				break;
			}
		
		}
	};
	

	@Override
	public int getCount() {
		// A null list counts as empty.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GiftInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftNotificationHolder giftNotificationHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.gift_notification_cell, null);
			giftNotificationHolder = new GiftNotificationHolder();
			giftNotificationHolder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_gift_notification_send_avatar);
			giftNotificationHolder.sendNameText = (TextView) convertView
					.findViewById(R.id.tv_gift_send_name);
			giftNotificationHolder.giftIcon = (ImageView) convertView
					.findViewById(R.id.iv_gift_icon);
			giftNotificationHolder.giftNamePriceText = (TextView) convertView
					.findViewById(R.id.tv_gift_name_price);
			giftNotificationHolder.beautyChangeText = (TextView) convertView
					.findViewById(R.id.tv_gift_beauty_change);
			giftNotificationHolder.wealthChangeText = (TextView) convertView
					.findViewById(R.id.tv_gift_wealth_change);
			giftNotificationHolder.sendDatelineText = (TextView) convertView
					.findViewById(R.id.tv_gift_send_dateline);
			giftNotificationHolder.actionButton = (Button) convertView
					.findViewById(R.id.btn_action);
			convertView.setTag(giftNotificationHolder);
		} else {
			giftNotificationHolder = (GiftNotificationHolder) convertView.getTag();
		}
		GiftInfo gift = gifts.get(position);
		ImageLoader2.loadImage(gift.getFavatar(),
				giftNotificationHolder.avatarImage);
		// Retagged on every bind because a recycled row may now show another gift, and the
		// listener must open the current one.
		giftNotificationHolder.avatarImage.setTag(R.id.ann_content, gift);
		giftNotificationHolder.avatarImage.setOnClickListener(clickListener);
		giftNotificationHolder.sendNameText.setText(gift.getFusername());
		giftNotificationHolder.sendDatelineText.setText(Utils.formatTime(gift.getGivetime()));
		ImageLoader2.loadImage(gift.getImage(),
				giftNotificationHolder.giftIcon);
		giftNotificationHolder.actionButton.setTag(R.id.ann_content, gift);
		giftNotificationHolder.actionButton.setOnClickListener(clickListener);
		// Set visible on each bind so a recycled row always shows the button.
		giftNotificationHolder.actionButton.setVisibility(View.VISIBLE);

		giftNotificationHolder.giftNamePriceText.setText(gift.getName() + context.getString(R.string.gift_price) + gift.getMoney());

        // A non-empty desc1 shows the service_time_add text followed by desc1. Otherwise the line
        // shows the beauty_add text followed by the beauty value, and the wealth line is hidden
        // either way.
        if (gift.getDesc1()!=null && !"".equals(gift.getDesc1())){
            giftNotificationHolder.beautyChangeText.setText(convertView.getResources().getString(R.string.service_time_add) + gift.getDesc1());
            giftNotificationHolder.wealthChangeText.setVisibility(View.GONE);
        }else {
            giftNotificationHolder.beautyChangeText.setText(convertView.getResources().getString(R.string.beauty_add) + gift.getBeautyValue());
            giftNotificationHolder.wealthChangeText.setVisibility(View.GONE);
        }

		return convertView;
	}

	
	private class GiftNotificationHolder {
		private ImageView avatarImage;// 头像
		private TextView sendNameText;// 名字
		private ImageView giftIcon;// 礼物logo图片
		private TextView giftNamePriceText;// 礼物名称及价格
		private TextView beautyChangeText; // 魅力值变化
		private TextView wealthChangeText;// 财富值变化
		private TextView sendDatelineText;// 赠送时间
		private Button actionButton;// 行为按钮
	}

}
