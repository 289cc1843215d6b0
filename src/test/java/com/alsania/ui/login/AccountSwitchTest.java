package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alsania.ui.login.accountswitch.AccountSwitchActivity;

import org.junit.Test;

import app.util2.AppPrefs;

/**
 * Settings' Switch account: the device's accounts with the current one in use, an account added
 * by a phone login from there (its chat: another user's message arrives), and a tap on the first
 * account switching back to it.
 */
public class AccountSwitchTest extends AccountSteps {

    @Test
    public void anAddedAccountAndASwitchBack() throws Exception {
        Activity home = startToHome();
        int first = AppPrefs.loadLoginInfo(home).getUserId();
        String inUse = home.getString(com.hilive.live.R.string.have_use);
        Activity settings = settings(home);
        tap(settings, com.hilive.live.R.id.choose_account);
        Activity accounts = follow(settings);
        assertTrue(accounts instanceof AccountSwitchActivity);
        View list = accounts.findViewById(com.hilive.live.R.id.change_account_recycler);
        View firstRow = waitFor(() -> find(list, "user" + first + "\nID: " + first));
        assertTrue(shows((View) firstRow.getParent(), inUse));

        // Add account: the login list in its add mode (no tourist login), a phone login there.
        tap(accounts, com.hilive.live.R.id.rl_change_account_add);
        Activity list2 = follow(accounts);
        assertTrue(list2 instanceof LoginListActivity);
        assertTrue(!list2.findViewById(com.hilive.live.R.id.ivTouristLogin).isShown());
        agree(list2);
        tap(list2, com.hilive.live.R.id.tvOtherPhoneLogin);
        Activity phone = follow(list2);
        pin(phone, com.hilive.live.R.id.et_phone_reg_num, "5550188", com.hilive.live.R.id.btn_reg_get_pin, com.hilive.live.R.id.et_reg_pin);
        tap(phone, com.hilive.live.R.id.btn_phone_reg);
        waitFor(() -> phone.isFinishing() ? phone : null);
        int second = AppPrefs.loadLoginInfo(home).getUserId();
        assertTrue(second != first);
        View secondRow = waitFor(() -> find(list, "user" + second + "\nID: " + second));
        waitFor(() -> shows((View) secondRow.getParent(), inUse) ? secondRow : null);
        View old = find(list, "user" + first + "\nID: " + first);
        assertTrue(!shows((View) old.getParent(), inUse));
        save(accounts, "two-accounts");

        // The chat is the added account's: another user's message to it arrives in the messages tab,
        // also when the chat delivers before the device gets to the running service's start.
        messageArrives(home, "5550189", second, "Hello added account");
        services();
        save(home, "added-account-message");

        // A tap on the first account logs it in again with its kept token.
        pause();
        ((View) old.getParent()).performClick();
        services();
        waitFor(() -> AppPrefs.loadLoginInfo(home).getUserId() == first ? home : null);
        View back = waitFor(() -> find(list, "user" + first + "\nID: " + first));
        waitFor(() -> shows((View) back.getParent(), inUse) ? back : null);
        services();
        save(accounts, "switched-back");
        assertEquals(first, AppPrefs.loadLoginInfo(home).getUserId());
    }
}
