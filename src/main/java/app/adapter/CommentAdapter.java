/*
 * Backs a list of photo and video comment notifications. getView fills each recycled row from the
 * CommentInfo at its position and wires three kinds of taps. The avatar opens the commenter's
 * card. The thumbnail goes through PhotoClickListener to the photo viewer. The action area opens a
 * bottom dialog built by showDiscussDialog. The signed-in user id is read once in the constructor.
 * It decides whether that dialog offers the second action and which photo type the viewer is
 * opened with. setComments swaps the backing list and refreshes the views.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.photo.AddPhotoCommentActivity;

import app.task.RequestTask;
import app.util.ImageLoader2;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Holds the dialog shown most recently; the button listeners cancel it through this field, so
	 * each showDiscussDialog call replaces it.
	 */
	private Dialog dialog;
	private List<CommentInfo> comments;
	LayoutInflater inflater;
	/**
	 * Read from the saved login info only when the adapter is built; a later change of account is
	 * not seen until a new adapter is created.
	 */
	private int currentUserId;

	public CommentAdapter(Activity activity, List<CommentInfo> comments) {
		this.activity = activity;
		this.comments = comments;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = AppPrefs.loadLoginInfo(activity).getUserId();
	}

	/**
	 * Builds and shows a full-width dialog anchored to the bottom, then attaches listeners to its
	 * buttons. type is the comment's type: 1 for a photo comment, 5 for a video comment.
	 * isMyPhotoComment is true only when the signed-in user owns the commented item.
	 */
	private void showDiscussDialog(final int type, final int videoId,
			final int commentId, final int photoId, final int uid,
			final String bnickname, boolean isMyPhotoComment) {
		dialog = new Dialog(activity, R.style.dialog);
		View coyView = LayoutInflater.from(activity).inflate(
				R.layout.discuss_dialog, null);
		Button one = (Button) coyView.findViewById(R.id.btn_one);
		Button two = (Button) coyView.findViewById(R.id.btn_two);
		Button cancel = (Button) coyView.findViewById(com.sobot.chat.R.id.btn_cancel);
		// The second button is kept only for the owner's own items, so non-owners can only reply
		// or cancel.
		if (!isMyPhotoComment) {
			two.setVisibility(View.GONE);
		}

		dialog.setContentView(coyView);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The reply target depends on the type: a photo comment (type 1) passes photoId, a
				// video comment (type 5) passes videoId, and any other type passes -1.
				int pid = -1;
				if (type == 1) {
					pid = photoId;
				} else if (type == 5) {
					pid = videoId;
				}
				Intent add = new Intent(activity, AddPhotoCommentActivity.class);
				add.putExtra("pid", pid);
				add.putExtra("fuid", uid);
				add.putExtra("buid", uid);
				add.putExtra("bnickname", bnickname);
				activity.startActivity(add);
			}
		});
		two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Sends request 10065 with the comment id, adding type 1 only for video comments.
				// The cast means this button works only when the adapter's activity is a
				// DiscussNotificationAcitvity; any other activity would throw ClassCastException
				// here.
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("comment_id", commentId);
				if (type == 5)
					map.put("type", 1);
				RequestTask task = new RequestTask(10065, map);
				((DiscussNotificationAcitvity) activity).addTask(task,
						activity);

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentViewHolder holder = null;
		// Standard view-holder reuse: inflate and look up the child views once, then on later
		// calls take them back from the row's tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_notification_comment_avatar);
			holder.nicknameView = (TextView) convertView
					.findViewById(R.id.tv_notification_comment_nickname);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_notification_comment_content);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.iv_notification_comment_item_photo);
			holder.audioTimeView = (TextView) convertView
					.findViewById(R.id.tv_audio_time);
			holder.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.linearLayout3);
			holder.priceTipView = (TextView) convertView
					.findViewById(R.id.tv_comment_pricrible);
			holder.videoPlayIcon = (ImageView) convertView
					.findViewById(R.id.iv_comment_notification_video_play);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		// Captured as final so that the click listeners created below refer to this row's comment,
		// not to whatever the recycled view shows later.
		final CommentInfo comment = comments.get(position);
		// The duration label is shown only when there is an audio URL, as the duration followed by
		// a double-quote mark; for example, 12 becomes 12".
		if (TextUtils.isEmpty(comment.getAudio_url())) {
			holder.audioTimeView.setVisibility(View.GONE);
		} else {
			holder.audioTimeView.setVisibility(View.VISIBLE);
			holder.audioTimeView.setText(comment.getDuration() + "\"");
		}
		// Reset on every bind because a recycled row may have come from a video comment; only the
		// type 5 branch turns it back on.
		holder.videoPlayIcon.setVisibility(View.GONE);
		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", comment.getA_uid());
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// Type 1 rows show the photo thumbnail. Type 5 rows show the video cover image and the
		// play icon. The content text is built the same way for both: the discuss_to string, the
		// other user's nickname in parentheses, the say string, then the comment text.
		if (comment.getType() == 1) {
			ImageLoader2.loadImage(comment.getA_avatar(), holder.avatarView);
			holder.priceTipView.setText(R.string.discuss_photo);
			holder.nicknameView.setText(comments.get(position).getA_nickname());
			holder.contentView.setText(activity
					.getString(R.string.discuss_to)
					+ "("
					+ comments.get(position).getB_nickname() + ")"
					+ activity.getString(R.string.say)
					+ comments.get(position).getComment());
			ImageLoader2.loadImage(comments.get(position).getPhoto_url(),
					holder.photoView);
			holder.photoView.setOnClickListener(new PhotoClickListener(comment));
		} else if (comment.getType() == 5) {
			holder.videoPlayIcon.setVisibility(View.VISIBLE);
			holder.priceTipView.setText(R.string.discuss_video);
			ImageLoader2.loadImage(comment.getA_avatar(), holder.avatarView);
			holder.nicknameView.setText(comment.getA_nickname());

			holder.contentView.setText(activity
					.getString(R.string.discuss_to)
					+ "("
					+ comment.getB_nickname()
					+ ")"
					+ activity.getString(R.string.say)
					+ comment.getComment());
			ImageLoader2.loadImage(comment.getVedio_image(), holder.photoView);
			holder.photoView.setOnClickListener(new PhotoClickListener(comment));
		}
		// The two branches differ only in the last argument. It tells showDiscussDialog whether
		// the signed-in user owns the commented item.
		if (currentUserId == comment.getOwner_uid()) {
			holder.actionLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDiscussDialog(comment.getType(),
							comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),
							comment.getA_nickname(), true);
				}
			});
		} else {
			holder.actionLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDiscussDialog(comment.getType(),
							comment.getVedio_id(), comment.getComment_id(),
							comment.getPhoto_id(), comment.getA_uid(),
							comment.getA_nickname(), false);
				}
			});
		}
		return convertView;
	}

	/**
	 * Dispatches a thumbnail tap by comment type: type 1 opens the photo viewer, type 5 goes to
	 * handleVideoComment, and other types do nothing.
	 */
	class PhotoClickListener implements OnClickListener {
		private CommentInfo info;

		public PhotoClickListener(CommentInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View v) {

			switch (info.getType()) {
			case 1: {
				openPhotoScroll(info);
				break;
			}
			case 5: {
				handleVideoComment(info);
				break;
			}
			}
		}
	}

	private void handleVideoComment(CommentInfo info) {

	}

	/**
	 * 启动相册滚动浏览显示照片
	 */
	private void openPhotoScroll(CommentInfo comment) {
		// Copies the photo fields of the comment into a single PhotoInfo. It stores a one-item
		// list in PhotoCache, which the viewer is expected to read, then opens PhotoScrollActivity
		// at index 0.
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		PhotoInfo photoInfo = new PhotoInfo();

		photoInfo.setUid(comment.getOwner_uid());
		photoInfo.setNickName(comment.getOwner_nickname());

		photoInfo.setUrl(comment.getPhoto_url());
		photoInfo.setBigUrl(comment.getPhoto_bigurl());
		photoInfo.setPid(comment.getPhoto_id());
		photoInfo.setPraiseNum(comment.getPraise_num());
		photoInfo.setCommentNum(comment.getComment_num());
		photoInfo.setGender(comment.getOwner_gender());
		photoInfo.setActionid(comment.getIs_praise());
		photoInfo.setAudio_url(comment.getAudio_url());
		photoInfo.setDuration(comment.getDuration());
		photoInfo.setNote(comment.getNote());
		photoInfo.setTags(comment.getTags());

		photos.add(photoInfo);
		// Must happen before startActivity, since the intent carries only index 0 and not the
		// photo data itself.
		PhotoCache.setPhotoList(photos);

		int photoType = 1;
		int relation = 3;
		Intent bigIntent = new Intent();
		bigIntent.setClass(activity, PhotoScrollActivity.class);
		bigIntent.putExtra("index", 0);
		// phototype is 1 when the signed-in user owns the photo and 2 otherwise; relation is
		// always passed as 3.
		if (currentUserId == comment.getOwner_uid()) {
			photoType = 1;
		} else {
			photoType = 2;
		}
		bigIntent.putExtra("phototype", photoType);
		bigIntent.putExtra("relation", relation);
		bigIntent.putExtra("fnickname", photoInfo.getNickName());
		bigIntent.putExtra("fuid", photoInfo.getUid());
		bigIntent.putExtra("gender", photoInfo.getGender());
		bigIntent.putExtra("favatar", photoInfo.getAvatar());
		activity.startActivity(bigIntent);
	}

	private class CommentViewHolder {
		ImageView photoView;
		ImageView avatarView;
		TextView audioTimeView;
		TextView priceTipView;
		TextView nicknameView;
		TextView contentView;
		LinearLayout actionLayout;
		ImageView videoPlayIcon;
	}

	/**
	 * Replaces the backing list rather than copying it and redraws the list; later changes made by
	 * the caller to that list are visible to getCount and getView.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}
}
