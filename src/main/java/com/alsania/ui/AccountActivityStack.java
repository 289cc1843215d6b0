package com.alsania.ui;

import com.alsania.ui.login.accountswitch.AccountSwitchActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * The account switch screens left open under a room: they are closed when a room is entered.
 */
public class AccountActivityStack {

    public static void finishAccount() {
        ActivityUtils.finishActivity(AccountSwitchActivity.class);
    }
}
