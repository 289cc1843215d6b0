/*
 * Binds a list of ActivityMessageInfo entries to ListView rows, each showing the author's avatar,
 * nickname, a floor number, the addressed text and the time. getView reuses rows through a view
 * holder kept in the row tag. It attaches a fresh ItemClickListener on each bind, so taps use the
 * row's current position. Tapping the avatar opens CardActivity for the author. Tapping the reply
 * button starts LeaveMessageActivity for a result on the host activity, passing the message along
 * with the activity and user ids given to the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.activity.LeaveMessageActivity;
import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.List;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.TextFormatter;

public class ActivityMessageAdapter extends BaseAdapter {

    /**
     * Shared by getView and the click listener; both setters replace the reference rather than
     * filling the existing list.
     */
    private List<ActivityMessageInfo> messages;
    private Context context;
    LayoutInflater inflater;
    int currentUserId = 0;
    int activityId = 0;
    int fromUserId = 0;
    private Activity activity;

    public ActivityMessageAdapter(Context context, List<ActivityMessageInfo> messages, Activity activity, int aid, int fuid) {
        this.context = context;
        this.messages = messages;
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here, so a login change after construction does not change which rows show the
        // reply button.
        currentUserId = AppPrefs.loadLoginInfo(context).getUserId();
        // activityId and fromUserId are only used as the aid and fuid extras sent to the reply
        // screen.
        activityId = aid;
        fromUserId = fuid;
    }

    public void setMessages(List<ActivityMessageInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying, so the ListView keeps showing the old rows until a later
     * notifyDataSetChanged. If the size changed, ListView expects that notification before its
     * next layout.
     */
    public void setMessagesSilently(List<ActivityMessageInfo> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityViewHolder holder;
        if (convertView == null) {
            holder = new ActivityViewHolder();
            // Inflated with a null parent, so the root layout params of acperson_lvitem are not
            // resolved against the ListView.
            convertView = inflater.inflate(R.layout.acperson_lvitem, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_acperson_item_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_acperson_item_nickname);
            holder.floor = (TextView) convertView.findViewById(R.id.tv_acperson_item_floor);
            holder.content = (TextView) convertView.findViewById(R.id.tv_acperson_item_shuoshuo);
            holder.time = (TextView) convertView.findViewById(R.id.tv_acperson_item_time);
            holder.talkButton = (TextView) convertView.findViewById(R.id.tv_acperson_item_talk);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }
        ImageLoader2.loadImage(messages.get(position).getaAvatar(), holder.avatar);
        holder.nickname.setText(messages.get(position).getaNickname());
        // Floors count from one: position 0 shows 1F and position 4 shows 5F.
        holder.floor.setText(position + 1 + "F");
        // Clearing first matters because a recycled row still holds the previous message text, and
        // the next two calls append to it.
        holder.content.setText("");
        holder.content.append(StringUtils.getString(R.string.to_person_say, messages.get(position).getbNickname()));
        holder.content.append(TextFormatter.getInstance().format(messages.get(position).getText()));

        holder.time.setText(Utils.formatDate(messages.get(position).getDateline()));

        // A new listener on each bind captures this position; the recycled row's old listener
        // would point at another message.
        holder.avatar.setOnClickListener(new ItemClickListener(position));
        if (currentUserId != messages.get(position).getaUid()) {
            // 自己的活动留言不能回复自己
            holder.talkButton.setVisibility(View.VISIBLE);
            holder.talkButton.setOnClickListener(new ItemClickListener(position));
        } else {
            // A GONE button cannot be tapped, so the listener from an earlier bind does no harm
            // here.
            holder.talkButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ActivityViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView floor;
        TextView content;
        TextView time;
        TextView talkButton;
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            // The avatar and the reply button share this class, so the tapped view's id picks the
            // action.
            switch (view.getId()) {
                case R.id.iv_acperson_item_avatar:
                    Intent intent = new Intent(context, CardActivity.class);
                    intent.putExtra("id", messages.get(position).getaUid());
                    context.startActivity(intent);
                    break;
                case R.id.tv_acperson_item_talk:
                {
                    Intent intentReply = new Intent(activity, LeaveMessageActivity.class);
                    Bundle mBundle = new Bundle();
                    // The cast requires the runtime ActivityMessageInfo to implement Serializable;
                    // otherwise it throws ClassCastException.
                    mBundle.putSerializable("messageInfo", (Serializable) messages.get(position));
                    mBundle.putInt("aid", activityId);
                    mBundle.putInt("fuid", fromUserId);
                    intentReply.putExtras(mBundle);
                    // Started through the Activity rather than the Context, so the result with
                    // request code 666 is delivered to that activity's onActivityResult.
                    activity.startActivityForResult(intentReply, 666);
                }
                break;
                default:
                    break;
            }
        }
    }

}
