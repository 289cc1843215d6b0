/*
 * Shows glory notifications, one row per GloryNewsInfo, with an avatar, a name, a formatted date,
 * text and an action button. Rows keep their child views in a GloryViewHolder tag. The avatar and
 * the button share one click listener. Each of them carries its row's item as a tag under the key
 * R.id.ad_list, so the listener reads the item from the tapped view rather than from a position,
 * and a rebound recycled row points to its current item.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GloryNewsInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;

import java.util.List;

/**荣誉通知的Adapter*/
public class GloryNewsAdapter extends BaseAdapter {
	private List<GloryNewsInfo> items;
	LayoutInflater inflater;
	private Context context;
	
	public GloryNewsAdapter(Context context, List<GloryNewsInfo> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GloryViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.notifbox_glory_item, null);
			
			holder = new GloryViewHolder();

			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_glory_notification);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_glory_notification_name);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_glory_desc);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_glory_notification_dateline);
			holder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
			
			convertView.setTag(holder);
		} else {
			holder = (GloryViewHolder) convertView.getTag();
		}
		
		GloryNewsInfo item = items.get(position);
		
		ImageLoader2.loadImage(item.getAvatar(), holder.iconImage);
		
		holder.iconImage.setTag(R.id.ad_list, item);
		holder.iconImage.setOnClickListener(clickListener);
		holder.nameText.setText(item.getNickname());
		holder.dateText.setText(Utils.formatDateline(item.getDateline()));
		holder.descText.setText(item.getContent());
		holder.actionButton.setTag(R.id.ad_list, item);
		holder.actionButton.setOnClickListener(clickListener);
		// Text and visibility are set on every bind, so a recycled row shows the same button as a
		// fresh one.
		holder.actionButton.setText(R.string.congratulate_ta);
		holder.actionButton.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item was set by getView under R.id.ad_list on both clickable views.
			GloryNewsInfo data = (GloryNewsInfo) v.getTag(R.id.ad_list);

			// The button opens ChatActivity with the sender's id, avatar, nickname and gender; the
			// avatar opens CardActivity with the same id under "id". Other ids do nothing.
			switch (v.getId()) {
			case R.id.btn_action:
				Intent chat = new Intent(context, ChatActivity.class);
				chat.putExtra("fuid", data.getFuid());
				chat.putExtra("favatar", data.getAvatar());
				chat.putExtra("fnickname", data.getNickname());
				chat.putExtra("f_gender", data.getGender());
				context.startActivity(chat);
				break;
			case R.id.iv_glory_notification:
				Intent card = new Intent(context, CardActivity.class);
				card.putExtra("id", data.getFuid());
				context.startActivity(card);
				break;
			}
		}
	};
	
	/**荣誉Item的ViewHolder*/
	private class GloryViewHolder {
		private ImageView iconImage;
		private TextView nameText;
		private TextView descText;
		private TextView dateText;
		private Button actionButton;
	}
	
}
