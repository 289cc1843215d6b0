/*
 * Opens the voice-room chat menu dialog and, from a chosen chat entry, a user card dialog, and
 * passes activity results and refresh requests on to an optional overlay. Each show method builds
 * a new dialog only when none of its kind is showing, so repeated taps never stack dialogs.
 */
package app.cylara.ui;

import android.content.Intent;

import com.alsania.domain.MessageUserInfo;
import com.alsania.show.view.ChatMenuView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.ChatView;
import com.alsania.view.ChatMenuDialog;
import com.alsania.view.UserCardDialog;

import app.result.ActivityResultHandler;

/*
语音房间 对话菜单
 */
public class ShowMenuController {
    private final AudioShowActivity activity;
    private ChatMenuDialog menuDialog;//聊天菜单
    private UserCardDialog userInfoDialog;//查看用户信息
    private ChatMenuView chatMenu;
    private ActivityResultHandler overlay;

    public ShowMenuController(AudioShowActivity activity) {
        this.activity = activity;
    }

    private void showUserInfoDialog(MessageUserInfo userInfo) {
        // A new card is built only when none is showing, so rapid taps open one card, and a card
        // that is already open is not switched to the new user.
        if (userInfoDialog == null || !userInfoDialog.isShowing()) {
            userInfoDialog = new UserCardDialog(userInfo);
            userInfoDialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    public void dismissMenu() {
        // Exceptions from dismiss are swallowed, so this can be called whatever state the dialog
        // is in.
        try {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
        } catch (Exception ignored) {

        }

    }

    public boolean isMenuShowing() {
        if (menuDialog == null) {
            return false;
        }
        return menuDialog.isShowing();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the overlay only when one is set; otherwise they are dropped.
        if (overlay != null) {
            overlay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pauseOverlays() {
        // A ChatView overlay gets its messages reloaded, and a visible chat menu is refreshed.
        if (overlay != null && overlay instanceof ChatView) {
            ((ChatView) overlay).reloadMessages();
        }
        if (chatMenu != null && chatMenu.isShown()) {
            chatMenu.refresh();
        }
    }

    public void showMenu() {
        if (menuDialog == null || !menuDialog.isShowing()) {
            menuDialog = new ChatMenuDialog();
            // Choosing an entry opens the user card with that entry's id, nickname, avatar and
            // official flag.
            menuDialog.setOnChatItemSelectedListener(new ChatMenuView.OnChatItemSelectedListener() {
                @Override
                public void onChatItemSelected(MessageUserInfo userInfo) {
                    showUserInfo(userInfo.getFuid(), userInfo.getNickname(), userInfo.getAvatar(), userInfo.getIsOfficial());
                }

            });
            menuDialog.show(activity.getSupportFragmentManager(), "");
        }

    }

    public void showUserInfo(int userId, String nickName, String avatar, String isOfficial) {
        MessageUserInfo userInfo = new MessageUserInfo();
        userInfo.setFuid(userId);
        userInfo.setAvatar(avatar);
        userInfo.setNickname(nickName);
        // Gender is always set to 1 here, whatever the chosen user's own value is.
        userInfo.setGender(1);
        userInfo.setIsOfficial(isOfficial);
        showUserInfoDialog(userInfo);

    }
}
