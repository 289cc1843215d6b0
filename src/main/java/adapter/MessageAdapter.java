package adapter;

import android.app.Activity;

import com.alsania.domain.MessageInfo;

import java.util.List;

/**
 * The rows of a private chat, drawn as ChatAdapter draws them, with this chat's actions: a failed
 * message is sent again and a long-pressed one deleted through the listener.
 */
public class MessageAdapter extends ChatAdapter {

    public interface MessageActionListener {
        void onBuyProp(int adminPid);

        void onResend(String content, int type, boolean clearCard);

        void onDelete(String messageId, long chatTime);
    }

    public MessageAdapter(Activity activity, List<MessageInfo> messages, String targetAvatar, final MessageActionListener listener) {
        super(activity, messages, targetAvatar, new ChatAdapter.MessageActionListener() {
            @Override
            public void onGiftClick(int giftId) {
            }

            @Override
            public void onResend(String sentence, int msgType, boolean trim) {
                listener.onResend(sentence, msgType, trim);
            }

            @Override
            public void onDelete(String rowId, long time) {
                listener.onDelete(rowId, time);
            }
        });
    }

    public void setOfficial(String isOfficial) {
        setOfficialFlag(isOfficial);
    }

    /**
     * Called when the chat closes: the rows stop reaching the activity's actions.
     */
    public void release() {
        setListener(null);
    }
}
