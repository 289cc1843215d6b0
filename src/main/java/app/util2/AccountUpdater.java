/*
 * Copies avatar, username and grade from a fetched user page into the matching entry of the
 * locally stored account list, then saves the whole list back as JSON.
 */
package app.util2;

import android.text.TextUtils;

import com.enmoli.core.util.JsonUtil;
import com.alsania.domain.AccountInfo;
import com.alsania.domain.UserPageInfo;

public class AccountUpdater {
    public static void updateLocalAccount(UserPageInfo userInfo) {
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        String account = (String) loginPrefs.getLoginParams(loginPrefs.getLoginType()).get("account");
        //更新本地保存的用户信息
        AccountInfo accountInfo = JsonUtil.fromJson(AppPrefs.getValsatiaLoginInfoArray(), AccountInfo.class);
        AccountInfo.DataBean localAccount = null;
        for (int i = 0; i < accountInfo.data.size(); i++) {
            // Matching uses the account from the current login type's parameters; an empty or null
            // account matches no entry.
            if (!TextUtils.isEmpty(account) && account.equals(accountInfo.data.get(i).account)) {
                localAccount = accountInfo.data.get(i);
                break;
            }
        }
        if (localAccount != null) {
            localAccount.avatar = userInfo.getAvatar();
            localAccount.userName = userInfo.getUsername();
            localAccount.wealth = userInfo.getGrade();
        }
        // The list is written back even when no entry matched, so it is then saved unchanged.
        AppPrefs.saveValsatiaLoginInfoArray(JsonUtil.toJson(accountInfo));
    }
}
