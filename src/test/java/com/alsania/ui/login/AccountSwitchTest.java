package com.alsania.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alsania.ui.OtherUser;
import com.alsania.ui.login.accountswitch.AccountSwitchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.listener.ChatCounter;
import app.util2.AppPrefs;

/**
 * Settings' Switch account: the device's accounts with the current one in use, an account added
 * by a phone login from there (its chat: another user's message arrives, the popup gives the
 * unread count), and a tap on the first account switching back to it (a line to the added account
 * before its chat closes stays the added account's).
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
        // The chat popup over the account screen gives the unread count.
        Dialog popup = waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(com.hilive.live.R.id.tv_text) != null).findFirst().orElse(null));
        assertTrue(((TextView) popup.findViewById(com.hilive.live.R.id.tv_text)).getText().toString().matches("New messages: \\d+"));
        save(popup.getWindow().getDecorView(), "chat-popup");
        services();
        save(home, "added-account-message");

        // A tap on the first account logs it in again with its kept token.
        pause();
        ((View) old.getParent()).performClick();
        waitFor(() -> AppPrefs.loadLoginInfo(home).getUserId() == first ? home : null);
        // Until the device ends the stopped chat service, its connection is still the added
        // account's: a line to that account then is filed under it, not under the first one.
        OtherUser friend = OtherUser.login("5550189");
        friend.chatLogin();
        friend.say(second, "Before the stop");
        ChatCounter store = new ChatCounter();
        waitFor(() -> store.getMessages(first, friend.uid, 0, 9).size() + store.getMessages(second, friend.uid, 0, 9).size() > 1 ? home : null);
        assertEquals("Before the stop", store.getMessages(second, friend.uid, 0, 1).get(0).getMessage());
        friend.chatLogout();
        services();
        View back = waitFor(() -> find(list, "user" + first + "\nID: " + first));
        waitFor(() -> shows((View) back.getParent(), inUse) ? back : null);
        services();
        save(accounts, "switched-back");
        assertEquals(first, AppPrefs.loadLoginInfo(home).getUserId());
        assertNull(row(messagesTab(home), "Before the stop"));
        save(home, "first-account-messages");
    }
}
