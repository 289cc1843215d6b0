package app.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.utils.Utils;

import app.util.AppConstants;

/**
 * Opens the chat with the app's customer service (the users between the customer-service uids
 * of the resource package), and tells customer-service users from the others.
 */
public class ChatLauncher {
    private static final ChatLauncher instance = new ChatLauncher();

    public static ChatLauncher getInstance() {
        return instance;
    }

    public static boolean isCustomerService(int uid) {
        return uid >= AppConstants.getCustomerServiceUidMin() && uid <= AppConstants.getCustomerServiceUidMax();
    }

    /** The official account in the message list is the customer service. */
    public static boolean isOfficialUser(int uid) {
        return isCustomerService(uid);
    }

    /** A message of the open customer-service chat comes from a customer-service user. */
    public static boolean isChatTarget(int uid) {
        return isCustomerService(uid);
    }

    /** Opens the customer-service chat; source tells from where, showId is the user's. */
    public void launch(Activity activity, int source, int showId) {
        Intent intent = new Intent(activity, ChatServiceCenterActivity.class);
        intent.putExtra("fuid", AppConstants.getCustomerServiceUidMin());
        intent.putExtra("source", source);
        intent.putExtra("showid", showId);
        activity.startActivity(intent);
    }

    public void launch(Activity activity, int source, String showId) {
        launch(activity, source, showId == null || showId.isEmpty() ? 0 : Integer.parseInt(showId.trim()));
    }

    /** Opens the customer-service chat from a message; an empty text opens it as it is. */
    public void launch(Activity activity, String text) {
        Intent intent = new Intent(activity, ChatServiceCenterActivity.class);
        intent.putExtra("fuid", AppConstants.getCustomerServiceUidMin());
        intent.putExtra("text", text);
        activity.startActivity(intent);
    }

    public void open(Activity activity, int source) {
        launch(activity, source, 0);
    }

    public void openChat(Activity activity, int source, int showId) {
        launch(activity, source, showId);
    }

    public void openChat(Activity activity, int source, String showId) {
        launch(activity, source, showId);
    }

    /** Opens a QQ chat with the number in the QQ app, if it is installed. */
    public void openQQChat(Activity activity, String qq) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            Utils.showToast(activity, "QQ " + qq);
        }
    }
}
