/*
 * Shows the comments on one photo as list rows and decides what tapping a comment does, based on
 * how the logged-in user relates to it. getView binds the avatar, the name, an addressed note and
 * the date. It routes taps on the note to showCommentDialog with kind 1 when the user wrote the
 * comment, 3 when the comment is addressed to the user, and 2 otherwise. The dialog either queues
 * request 10065 with the adapter's type and the comment id on the activity, or opens
 * AddPhotoCommentActivity. The reply area leads to the host's reply input, and the avatar leads to
 * the author's card.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.TextFormatter;
import app.task.RequestTask;

import java.util.HashMap;
import java.util.List;

public class PhotoCommentAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<ActivityMessageInfo> comments;
	LayoutInflater inflater;
	/**
	 * Logged-in user id, read once in the constructor and compared in getView with each comment's
	 * author and addressee.
	 */
	private int userId;
	/**
	 * pid is passed to the comment screens as the photo id. type is the adapter-level value sent
	 * with requests; the dialog method's parameter of the same name shadows it.
	 */
	private int pid,type;
	private int fromUserId;
	/**
	 * Kept in a field so the button listeners can cancel it; each call to showCommentDialog
	 * replaces it with a new dialog.
	 */
	private Dialog dialog;

	public PhotoCommentAdapter(BaseActivity c, List<ActivityMessageInfo> list, int id,
			int fuid,int t) {
		activity = c;
		comments = list;
		fromUserId = fuid;
		pid = id;
		type = t;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = AppPrefs.loadLoginInfo(activity).getUserId();
	}

	/**
	 * The parameter type here is the kind of dialog, while PhotoCommentAdapter.this.type reads the
	 * field. Kind 1 shows only the second button, which sends the request. Kind 2 shows only the
	 * first button. Kind 3 wires both buttons and leaves their visibility as the freshly inflated
	 * layout declares it.
	 */
	private void showCommentDialog(final ActivityMessageInfo comment,final int type) {
		dialog = new Dialog(activity, R.style.dialog);
		View dialogView = LayoutInflater.from(activity).inflate(
				R.layout.discuss_dialog, null);
		Button one = (Button) dialogView.findViewById(R.id.btn_one);
		Button two = (Button) dialogView.findViewById(R.id.btn_two);
		Button cancel = (Button) dialogView.findViewById(com.sobot.chat.R.id.btn_cancel);
		switch (type) {
		case 1:
			two.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			two.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
			        // The request carries the adapter's type and the comment's mid, and it is
			        // queued on the activity rather than run here.
			        HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", PhotoCommentAdapter.this.type);
			        map.put("comment_id", comment.getMid());
			        RequestTask task = new RequestTask(10065, map);
			        activity.addTask(task, activity);
				}
			});
			break;
		case 2:
			// When the adapter type is 1, the first button only closes the dialog. Otherwise it
			// opens the add-comment screen addressed to the comment's author.
			if (PhotoCommentAdapter.this.type == 1) {
				two.setVisibility(View.GONE);
				one.setVisibility(View.VISIBLE);
				one.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			} else {
				two.setVisibility(View.GONE);
				one.setVisibility(View.VISIBLE);
				one.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.cancel();
						Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
						intent.putExtra("pid", pid);
						intent.putExtra("fuid", fromUserId);
						intent.putExtra("buid", comment.getaUid());
						intent.putExtra("bnickname", comment.getaNickname());
						activity.startActivity(intent);
					}
				});
			}
			break;
		case 3:
			one.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.cancel();
					Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
					// Unlike kind 2, this path also passes the adapter type to the add-comment
					// screen.
					intent.putExtra("type", PhotoCommentAdapter.this.type);
					intent.putExtra("pid", pid);
					intent.putExtra("fuid", fromUserId);
					intent.putExtra("buid", comment.getaUid());
					intent.putExtra("bnickname", comment.getaNickname());
					activity.startActivity(intent);
				}
			});
			two.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.cancel();
			        HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("type", PhotoCommentAdapter.this.type);
			        map.put("comment_id", comment.getMid());
			        RequestTask task = new RequestTask(10065, map);
			        activity.addTask(task, activity);
				}
			});
			break;
		default:
			break;
		}
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// The dialog is shown as a full-width sheet pinned to the bottom with the given animation,
		// and a touch outside it cancels it.
		dialog.setContentView(dialogView);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public int getCount() {
		if(comments != null)
			return comments.size();
		return 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = inflater.inflate(R.layout.photo_comment_cell, null);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_photo_comment_cell_avatar);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_name);
			viewHolder.noteView = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_note);
			viewHolder.datelineView = (TextView) convertView
					.findViewById(R.id.tv_photo_comment_dateline);
			viewHolder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_photo_comment);
			viewHolder.btnReply = (Button) convertView
					.findViewById(R.id.btn_photo_comment_revert);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		// Binds only when position indexes the list; otherwise the view is returned unchanged.
		if (comments != null && comments.size() > 0 && position < comments.size()) {
			final ActivityMessageInfo comment = comments.get(position);
			ImageLoader2.loadCircleImage(comment.getaAvatar(), viewHolder.avatarView);
			viewHolder.nameView.setText(comment.getaNickname());
			// The note is cleared first because append would otherwise add to text left by a
			// recycled row. It then reads the discuss-to string, the addressee's nickname in
			// parentheses, the say string and the formatted comment text.
			viewHolder.noteView.setText("");
			viewHolder.noteView.append(activity.getString(R.string.discuss_to)
					+ "(" + comment.getbNickname() + ")"
					+ activity.getString(R.string.say));
			viewHolder.noteView
					.append(TextFormatter.getInstance().format(
							comment.getText()));
			viewHolder.datelineView.setText(Utils.formatDateline(comment
					.getDateline()));
			
			// The author is checked before the addressee, so a comment the user addressed to
			// themselves gets kind 1.
			if(comment.getaUid() == userId){
				viewHolder.noteView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						showCommentDialog(comment, 1);
					}
				});
				viewHolder.btnReply.setVisibility(View.GONE);
				// Clears any reply listener a recycled row carried, since the user's own comments
				// get no reply action.
				viewHolder.replyLayout.setOnClickListener(null);
			}else if(comment.getbUid() == userId){
				viewHolder.noteView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						showCommentDialog(comment, 3);
					}
				});
				viewHolder.btnReply.setVisibility(View.VISIBLE);
				viewHolder.replyLayout.setFocusable(true);
				viewHolder.replyLayout.requestFocus();
				// A new listener on each bind ties the reply to this row's comment.
				viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(comment));
			}else{
				viewHolder.noteView.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						showCommentDialog(comment, 2);
					}
				});
				viewHolder.btnReply.setVisibility(View.VISIBLE);
				viewHolder.replyLayout.setFocusable(true);
				viewHolder.replyLayout.requestFocus();
				viewHolder.replyLayout.setOnClickListener(new ReplyClickListener(comment));
			}
			// Opens the author's card, passing the author's uid as the id extra.
			viewHolder.avatarView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,CardActivity.class);
					intent.putExtra("id", comment.getaUid());
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class CommentViewHolder {
		private ImageView avatarView;
		private TextView nameView, noteView, datelineView;
		private LinearLayout replyLayout;
		private Button btnReply;
	}
	
	/**
	 * Re-reads the login user id at click time. It opens the reply input only when the author is
	 * someone else and the host is a PhotoCommentsActivity; otherwise the click does nothing.
	 */
	private class ReplyClickListener implements OnClickListener{
		private ActivityMessageInfo comment;
		public ReplyClickListener(ActivityMessageInfo c){
			comment = c;
		}
		@Override
		public void onClick(View v) {
			if(comment.getaUid() != AppPrefs.loadLoginInfo(activity).getUserId()){
				if(activity instanceof PhotoCommentsActivity)
					((PhotoCommentsActivity)activity).showReplyInput(pid, fromUserId, comment.getaUid(), comment.getaNickname());
			}
		}
		
	}
}
