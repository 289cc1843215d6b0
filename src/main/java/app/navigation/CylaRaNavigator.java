package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.AccountInfo;
import com.alsania.domain.LoginResultInfo;
import com.enmoli.core.util.JsonUtil;

import app.util2.AppPrefs;
import ob.AccountChangeListener;

/**
 * The accounts kept on this device (AppPrefs' multiple-login list): which one is current, and the
 * account switch screen that lists them.
 */
public class CylaRaNavigator {

    private static CylaRaNavigator instance;

    private Context context;
    private String currentShowId;
    private AccountChangeListener accountChangeListener;
    private final AccountHelper accountHelper = new AccountHelper();

    public static synchronized CylaRaNavigator getInstance() {
        if (instance == null) {
            instance = new CylaRaNavigator();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The current account is read again from the saved login (after an account was added or changed). */
    public void reset() {
        LoginResultInfo info = AppPrefs.getLoginInfo();
        currentShowId = info == null ? null : String.valueOf(info.getShowid());
        notifyChanged();
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.accountChangeListener = null;
            instance.currentShowId = null;
        }
    }

    /** The account deleted on the server: its state here is dropped and it leaves the device's list. */
    public static void release(String showId) {
        release();
        removeAccountById(showId);
    }

    /** The account logged out keeps its row but no token: choosing it again needs a new login. */
    public static void onLogout(String showId) {
        AccountInfo accounts = loadAccounts();
        for (AccountInfo.DataBean account : accounts.data) {
            if (account.showId != null && account.showId.equals(showId)) {
                account.loginToken = null;
                account.isLogin = false;
            }
        }
        AppPrefs.saveValsatiaLoginInfoArray(JsonUtil.toJson(accounts));
    }

    public static void removeAccountById(String showId) {
        AccountInfo accounts = loadAccounts();
        for (int i = accounts.data.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(accounts.data.get(i).showId, showId)) {
                accounts.data.remove(i);
            }
        }
        AppPrefs.saveValsatiaLoginInfoArray(JsonUtil.toJson(accounts));
        getInstance().notifyChanged();
    }

    /** Opens the account switch screen; roomId is the room to go back to (0: none). */
    public static void open(Activity activity, boolean showAddAccount, int roomId) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.alsania.ui.login.accountswitch.AccountSwitchActivity");
        intent.putExtra("showAddAccount", showAddAccount);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    public static void openRoomList(Activity activity, boolean showAddAccount, int roomId) {
        open(activity, showAddAccount, roomId);
    }

    public AccountHelper getAccountHelper() {
        return accountHelper;
    }

    public void setAccountChangeListener(AccountChangeListener listener) {
        this.accountChangeListener = listener;
    }

    public void setCurrentUser(String showId) {
        this.currentShowId = showId;
    }

    public String getCurrentShowId() {
        return currentShowId;
    }

    private void notifyChanged() {
        if (accountChangeListener != null) {
            accountChangeListener.onChanged();
        }
    }

    private static AccountInfo loadAccounts() {
        String json = AppPrefs.getValsatiaLoginInfoArray();
        AccountInfo accounts = TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, AccountInfo.class);
        if (accounts == null) {
            accounts = new AccountInfo();
        }
        if (accounts.data == null) {
            accounts.data = new java.util.ArrayList<>();
        }
        return accounts;
    }
}
