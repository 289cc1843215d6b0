/*
 * Turns a list of MessageInfo into chat rows from one reused layout, so each getView call resets
 * every view it touches: it hides the extra panels, decides the time line against the row above,
 * and then fills either the left or the right half. The half is chosen by comparing the sender
 * with the logged-in user's id, read once at construction. Row actions go out through the
 * listener: a retry from the failed mark and a delete from a long press. A subclass can swap or
 * clear that listener.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsania.domain.MessageInfo;
import com.hilive.live.R;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.ImageLoader2;
import app.util2.AppPrefs;

/**
 * The rows of a one-to-one chat: the other side's messages on the left with the friend's avatar,
 * the user's own on the right with a spinner while sending (state 2) and a retry mark when sending
 * failed (state 4). Type 2 is an image, type 8 a video drawn from its thumburl that plays on a tap,
 * any other type is text. A time line shows when more than five minutes passed since the row above.
 * A long press deletes the row.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Callbacks a row can raise; this class itself only ever calls onResend and onDelete.
     */
    public interface MessageActionListener {
        void onGiftClick(int giftId);

        void onResend(String sentence, int msgType, boolean trim);

        void onDelete(String rowId, long time);
    }

    protected final Activity activity;
    /**
     * Never null, because both the constructor and setMessages replace a null list with an empty
     * one, so getCount and getView need no check.
     */
    private List<MessageInfo> messages;
    private final String friendAvatar;
    private MessageActionListener listener;
    /**
     * Read once from the saved login in the constructor and final, so a later change of login is
     * not seen by this adapter.
     */
    private final int myUserId;
    private boolean official;
    private boolean banner;

    public ChatAdapter(Activity activity, List<MessageInfo> messages, String friendAvatar, MessageActionListener listener) {
        this.activity = activity;
        this.messages = messages != null ? messages : new ArrayList<>();
        this.friendAvatar = friendAvatar;
        this.listener = listener;
        this.myUserId = AppPrefs.loadLoginInfo(activity).getUserId();
    }

    /**
     * With refresh false the list is replaced but the view is not told, so the rows only redraw on
     * the next notifyDataSetChanged.
     */
    public void setMessages(List<MessageInfo> messages, boolean refresh) {
        this.messages = messages != null ? messages : new ArrayList<>();
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * "1" marks the other side as the official account: its rows are titled as customer service.
     */
    public void setOfficialFlag(String officialFlag) {
        official = "1".equals(officialFlag);
        notifyDataSetChanged();
    }

    /**
     * A banned user cannot send, so failed messages offer no retry.
     */
    public void setBanner(boolean banner) {
        this.banner = banner;
        notifyDataSetChanged();
    }

    protected void setListener(MessageActionListener listener) {
        this.listener = listener;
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
        // A recycled row keeps whatever the last message set, which is why each visibility below
        // is set on both branches rather than only when shown.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.chat_list_item, null);
        final MessageInfo message = messages.get(position);
        // None of these panels is filled here, so each one is hidden on every bind.
        for (int id : new int[]{R.id.ll_gift, R.id.tv_chat_violation_info, R.id.rl_prize, R.id.ll_icebreaking, R.id.rl_propguide}) {
            view.findViewById(id).setVisibility(View.GONE);
        }

        TextView timeText = view.findViewById(R.id.tv_chat_time);
        // Datelines are in seconds (they are multiplied by 1000 for Date below), so 300 is five
        // minutes. Example: rows at 1000 and 1250 differ by 250, so the second hides its time; at
        // 1000 and 1301 it shows. Row 0 always shows its time.
        if (position > 0 && message.getDateline() - messages.get(position - 1).getDateline() <= 300) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getDateline() * 1000L)));
        }

        // The side of the row depends only on whether the sender id equals the stored user id.
        boolean mine = message.getFrom() == myUserId;
        // Videos count as images here so that they share the picture view; bindContent then tells
        // the two types apart.
        boolean image = message.getType() == 2 || message.getType() == 8;
        View youLayout = view.findViewById(R.id.ll_chat_you);
        View meLayout = view.findViewById(R.id.ll_chat_me);
        youLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
        meLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
        if (mine) {
            // The user's own avatar is read from the saved login on every bind, not kept in a
            // field.
            ImageLoader2.loadCircleImage(AppPrefs.loadLoginInfo(activity).getAvatar(), (ImageView) view.findViewById(R.id.iv_chat_me_avatar));
            view.findViewById(R.id.fl_me_content_text).setVisibility(image ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.fl_me_content_img).setVisibility(image ? View.VISIBLE : View.GONE);
            bindContent(message, image, (TextView) view.findViewById(R.id.tv_chat_me_context), (ImageView) view.findViewById(R.id.tv_chat_me_bitmap));
            ProgressBar progress = view.findViewById(R.id.im_chat_me_bar);
            // State 2 shows the spinner and state 4 the retry mark; any other state shows neither.
            progress.setVisibility(message.getState() == 2 ? View.VISIBLE : View.GONE);
            View failed = view.findViewById(R.id.iv_chat_state_failed);
            failed.setVisibility(message.getState() == 4 && !banner ? View.VISIBLE : View.GONE);
            // The listener is set even when the mark is hidden, since a view that is GONE takes no
            // taps. Resend always passes false as the last flag.
            failed.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onResend(message.getMessage(), message.getType(), false);
                }
            });
        } else {
            // The message's own avatar is used when it is non-empty; otherwise the friend avatar
            // given at construction is used.
            String avatar = message.getAvatar() != null && !message.getAvatar().isEmpty() ? message.getAvatar() : friendAvatar;
            ImageLoader2.loadCircleImage(avatar, (ImageView) view.findViewById(R.id.iv_chat_you_avatar));
            TextView nickname = view.findViewById(R.id.tv_you_nickname);
            nickname.setVisibility(official ? View.VISIBLE : View.GONE);
            // The text is set every time but is only seen when the official flag has made the view
            // visible.
            nickname.setText(R.string.official_customer_service);
            view.findViewById(R.id.ll_chat_linearLayout1).setVisibility(image ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.rl_chat_you_bitmap).setVisibility(image ? View.VISIBLE : View.GONE);
            bindContent(message, image, (TextView) view.findViewById(R.id.tv_chat_you_context), (ImageView) view.findViewById(R.id.tv_chat_you_bitmap));
        }
        // Deletion is keyed by the message id and its dateline. The listener is read at press
        // time, so a cleared listener makes the press do nothing, but the press is still consumed
        // because true is returned.
        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onDelete(message.getId(), message.getDateline());
            }
            return true;
        });
        return view;
    }

    /**
     * Fills either the picture or the text, never both; the unused view keeps its old content but
     * has already been hidden by the caller.
     */
    private void bindContent(MessageInfo message, boolean image, TextView text, ImageView picture) {
        if (image) {
            // Type 8 shows its thumbnail and type 2 shows the full image URL.
            ImageLoader2.loadImage(message.getType() == 8 ? message.getThumburl() : message.getUrl(), picture);
            // The click listener and the clickable flag are both reset for type 2, so a recycled
            // video row does not keep playing on a tap.
            picture.setOnClickListener(message.getType() == 8 ? v -> VideoPlayActivity.start(activity, message.getUrl()) : null);
            picture.setClickable(message.getType() == 8);
        } else {
            text.setText(message.getMessage());
        }
    }
}
