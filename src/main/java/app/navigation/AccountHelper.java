package app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.alsania.domain.AccountInfo;
import com.alsania.ui.login.LoginListActivity;

import app.launch.LoginModel;
import mb.EnterRoomTask;
import pb.UiUtils;

/**
 * Logging in and out for the account switch screen. Adding an account opens the login screen in
 * its add-account mode; switching ends the current session and logs the chosen account in with
 * its saved token, then runs the screen's EnterRoomTask.
 */
public class AccountHelper {
    private boolean addAccountMode;
    private EnterRoomTask enterRoomTask;

    /** The login screen as for an added account: Back only closes it, and a login does not enter home again. */
    public void startLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("accountLoginType", "SwitchAccountAdd");
        activity.startActivity(intent);
    }

    public void logout() {
        LoginModel.logout(null);
    }

    /** After a successful login the task of the account screen last opened runs; a failed one shows the server's message. */
    public void login(AccountInfo.DataBean account) {
        LoginModel.loginByToken(12, account.loginToken, (success, code, message, response) -> {
            if (success) {
                if (enterRoomTask != null) {
                    enterRoomTask.run();
                }
            } else {
                UiUtils.dismissProgress();
                UiUtils.showToast(message);
            }
            return null;
        });
    }

    public void setEnterRoomTask(EnterRoomTask task) {
        this.enterRoomTask = task;
    }

    public void setAddAccountMode(boolean addAccountMode) {
        this.addAccountMode = addAccountMode;
    }
}
