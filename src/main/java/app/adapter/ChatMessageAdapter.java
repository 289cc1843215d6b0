/*
 * Binds a list of discussion messages to chat rows for a list view, using one row layout that
 * holds both a "you" block and a "me" block. getView reuses a recycled row through the holder
 * stored in its tag, then shows exactly one block per message. For that block it loads the avatar,
 * wires a tap that opens the sender's card page, and writes the nickname, a localized "say" string
 * and the formatted note. The message list is kept as passed, not copied.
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
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.ui.CardActivity;

import app.util2.TextFormatter;
import app.util.ImageLoader2;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;

    private List<ActivityDisscussMessage> messages;

    LayoutInflater inflater;

    public ChatMessageAdapter(Context context, List<ActivityDisscussMessage> messages) {
        this.context = context;
        this.messages = messages;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the adapter can be built before any messages exist.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so that a recycled row is rebound without repeating the
     * findViewById lookups.
     */
    private class ChatViewHolder {
        View youLayout;
        ImageView youAvatar;
        TextView youText;
        TextView youSendText;
        View meLayout;
        Button stateButton;
        TextView meText;
        ImageView meAvatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChatViewHolder();
            convertView = inflater.inflate(R.layout.chat_lv_item, null);
            viewHolder.youLayout = convertView.findViewById(R.id.ll_chat_you);
            viewHolder.youAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_chat_you_avatar);
            viewHolder.youText = (TextView) convertView
                    .findViewById(R.id.tv_chat_you_context);
            viewHolder.youSendText = (TextView) convertView
                    .findViewById(R.id.btn_chat_you_send);
            // The send label and, further down, the state button are hidden only here at
            // inflation. Binding never touches them again, so they stay hidden every time the row
            // is reused.
            viewHolder.youSendText.setVisibility(View.GONE);
            viewHolder.meLayout = convertView.findViewById(R.id.ll_chat_me);
            viewHolder.stateButton = (Button) convertView
                    .findViewById(R.id.btn_chat_state_tv);
            viewHolder.stateButton.setVisibility(View.GONE);
            viewHolder.meText = (TextView) convertView
                    .findViewById(R.id.tv_chat_me_context);
            viewHolder.meAvatar = (ImageView) convertView
                    .findViewById(R.id.iv_chat_me_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }

        // A null entry skips all binding and returns the row as it was inflated or recycled.
        if (messages.get(position) != null) {
            ActivityDisscussMessage mes = messages.get(position);
            // join_flag 0 shows only the "you" block and any other value shows only the "me"
            // block. Both visibilities are set on every bind because a recycled row may still
            // carry the opposite state.
            if (mes.getJoin_flag() == 0) {
                viewHolder.meLayout.setVisibility(View.GONE);
                viewHolder.youLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(mes.getAvatar(), viewHolder.youAvatar);
                // A new listener is created on each bind to capture this message's uid, replacing
                // whatever listener the recycled row had.
                viewHolder.youAvatar.setOnClickListener(new UserCardClickListener(mes.getUid()));
                // The text is cleared before the two appends; otherwise a recycled row would
                // accumulate text from earlier messages. The result reads nickname, then the "say"
                // string, then the formatted note.
                viewHolder.youText.setText("");
                viewHolder.youText.append(mes.getNickname() + context.getString(R.string.say));
                viewHolder.youText.append(TextFormatter.getInstance().format(mes.getNote()));
            } else {
                viewHolder.meLayout.setVisibility(View.VISIBLE);
                viewHolder.youLayout.setVisibility(View.GONE);
                ImageLoader2.loadImage(mes.getAvatar(), viewHolder.meAvatar);
                viewHolder.meAvatar.setOnClickListener(new UserCardClickListener(mes.getUid()));
                viewHolder.meText.setText("");
                viewHolder.meText.append(mes.getNickname() + context.getString(R.string.say));
                viewHolder.meText.append(TextFormatter.getInstance().format(mes.getNote()));
            }
        }
        return convertView;
    }

    /**
     * Opens CardActivity for the uid captured at bind time, passed under the "id" extra and
     * started from the adapter's context.
     */
    private class UserCardClickListener implements View.OnClickListener {
        private int userId;

        public UserCardClickListener(int userId) {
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
