/*
 * Binds a list of praise notifications to rows showing the sender's avatar, name and date, plus
 * the praised item. Rows of type 1 show a praised photo with an optional audio duration, and rows
 * of type 5 show a video thumbnail with a play overlay. Each bind attaches fresh listeners. One
 * listener class opens the sender's profile from the avatar, or a chat from the thanks button. The
 * other opens a single-photo viewer through the shared PhotoCache list, and both launch activities
 * from the context given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PraiseNotificationAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Context context;
	private List<FriendInfo> friends;

	public PraiseNotificationAdapter(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		if (friends != null) {
			return friends.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the FriendInfo, so callers get no item data from
		// here.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class PraiseViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView datelineView;
		private TextView audioTimeView;
		private ImageView photoView;
		private TextView statementsView;
		private Button thanksButton;
		private ImageView videoPlayView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PraiseViewHolder holder;
		// The holder lookups run once per inflated row; recycled rows reuse the views stored in
		// the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.parise_notification_cell, null);
			holder = new PraiseViewHolder();
			holder.avatarView = (ImageView) view
					.findViewById(R.id.iv_parise_notification_avatar);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_parise_notification_name);
			holder.datelineView = (TextView) view
					.findViewById(R.id.tv_parise_notification_dateline);
			holder.audioTimeView = (TextView)view.findViewById(R.id.tv_audio_time);
			holder.photoView = (ImageView) view
					.findViewById(R.id.iv_parise_notification_photo);
			holder.statementsView = (TextView) view
					.findViewById(R.id.tv_parise_notification_statements);
			holder.thanksButton = (Button) view
					.findViewById(R.id.bt_parise_back_thanks);
			holder.videoPlayView = (ImageView) view
					.findViewById(R.id.iv_parise_notification_video_play);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PraiseViewHolder) view.getTag();
		}
		//默认把语音时间控件隐藏，当语音不为空时显示
		holder.audioTimeView.setVisibility(View.GONE);
		// Positions at or past the list size are left unbound, and the view is returned as
		// inflated or as last recycled.
		if (friends != null && friends.size() > 0 && position < friends.size()) {
			FriendInfo friend = friends.get(position);
			if (friend.getType() == 1) {
				holder.videoPlayView.setVisibility(View.GONE);
				ImageLoader2.loadImage(friend.getAvatar(), holder.avatarView);
				holder.nameView.setText(friend.getUsername());
				if(!TextUtils.isEmpty(friend.getPraisePhoto().getAudio_url())){
					holder.audioTimeView.setVisibility(View.VISIBLE);
					// Shows the duration followed by a double-quote mark, so a duration of 12
					// appears as 12".
					holder.audioTimeView.setText(friend.getPraisePhoto().getDuration()+"\"");
				}else {
					holder.audioTimeView.setVisibility(View.GONE);
				}
				holder.statementsView.setText(R.string.parise_photo);
				holder.datelineView.setText(Utils.formatDate(friend
						.getActionDay()));
				ImageLoader2.loadImage(friend.getPraisePhoto().getUrl(),holder.photoView);
				holder.photoView.setOnClickListener(new PhotoClickListener(
						friend));
			} else if (friend.getType() == 5) {
				// Video rows reuse the photo view for the thumbnail. Their photo listener does
				// nothing on click, since PhotoClickListener only acts on type 1.
				holder.videoPlayView.setVisibility(View.VISIBLE);
				ImageLoader2.loadImage(friend.getAvatar(), holder.avatarView);
				holder.nameView.setText(friend.getUsername());
				holder.statementsView.setText(R.string.parise_video);
				holder.datelineView.setText(Utils.formatDate(friend
						.getActionDay()));
				ImageLoader2.loadImage(friend.getVedio_image(), holder.photoView);
				holder.photoView.setOnClickListener(new PhotoClickListener(
						friend));
			}
			// Types other than 1 and 5 skip the content binding above but still get these
			// listeners. Such rows keep whatever a recycled view held, apart from the hidden audio
			// label.
			holder.thanksButton.setOnClickListener(new FriendClickListener(
					friend));
			holder.avatarView.setOnClickListener(new FriendClickListener(friend));
		}
		return view;
	}

	/**
	 * One listener class serves both the avatar and the thanks button, so the click is routed by
	 * view id. The avatar opens CardActivity with the sender's uid. The thanks button opens
	 * ChatActivity with the uid, avatar, name and gender.
	 */
	private class FriendClickListener implements View.OnClickListener {
		private FriendInfo info;

		public FriendClickListener(FriendInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.iv_parise_notification_avatar) {
				Intent intent = new Intent();
				intent.setClass(context, CardActivity.class);
				intent.putExtra("id", info.getUid());
				context.startActivity(intent);
			}else if (viewId == R.id.bt_parise_back_thanks) {
				Intent backThanks = new Intent(context, ChatActivity.class);
				backThanks.putExtra("fuid", info.getUid());
				backThanks.putExtra("favatar", info.getAvatar());
				backThanks.putExtra("fnickname", info.getUsername());
				backThanks.putExtra("f_gender", info.getGender());
				context.startActivity(backThanks);

			}
		}

	}

	private class PhotoClickListener implements View.OnClickListener {
		private FriendInfo info;
		private int userId; // 用于判断是否为自己点赞的照片。

		public PhotoClickListener(FriendInfo info) {
			this.info = info;
			// Read from the stored login info each time a row is bound, since every bind builds a
			// new listener.
			userId = AppPrefs.loadLoginInfo(context).getUserId();
		}

		@Override
		public void onClick(View v) {
			// Replaces the PhotoCache list with just the praised photo, then opens
			// PhotoScrollActivity at index 0 of that list.
			if (info.getType() == 1) {
				List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
				photos.add(info.getPraisePhoto());
				PhotoCache.setPhotoList(photos);
				Intent intent = new Intent();
				intent.setClass(context, PhotoScrollActivity.class);
				intent.putExtra("index", 0);
				// phototype is 1 when the logged-in user owns the praised photo and 2 otherwise;
				// relation is always sent as 3.
				if (userId == info.getPraisePhoto().getUid()) {
					intent.putExtra("phototype", 1);
				} else {
					intent.putExtra("phototype", 2);
				}
				intent.putExtra("relation",3);
				intent.putExtra("fnickname", info.getPraisePhoto().getNickName());
				intent.putExtra("fuid", info.getPraisePhoto().getUid());
				intent.putExtra("favatar", info.getPraisePhoto().getAvatar());
				intent.putExtra("gender", info.getPraisePhoto().getGender());
				context.startActivity(intent);
			}
		}
	}
}
