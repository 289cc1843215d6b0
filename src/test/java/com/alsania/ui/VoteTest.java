package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alsania.ui.activity.VoteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * VoteActivity (no screen opens it: started by its manifest intent with the contestant and event
 * its code reads): the free vote once, a package paid in coins (the coins shown go down), and a
 * package the coins cannot pay (the code's own question).
 */
public class VoteTest extends GuideStart {

    @Test
    public void votesForAContestant() throws Exception {
        Activity home = startToHome();
        Activity vote = open(new Intent(home, VoteActivity.class).putExtra("fuid", 20001).putExtra("aid", 301));
        View coins = vote.findViewById(com.hilive.live.R.id.tv_product_my_money);
        ListView list = vote.findViewById(com.hilive.live.R.id.lv_system_product);
        waitShown(coins, "My coins1000");
        waitShown(list, "Free vote");
        save(vote, "packages");
        rowButton(list, "Free vote").performClick();
        waitFor(() -> "Voted".equals(ShadowToast.getTextOfLatestToast()) ? list : null);
        rowButton(list, "Cheer").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(coins, "My coins900");
        waitFor(() -> shows(list, "Free vote") ? null : list); // used: no longer offered
        save(vote, "after-votes");
        rowButton(list, "Big cheer").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog noMoney = waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), vote.getString(com.hilive.live.R.string.no_money_alert)) ? d : null;
        });
        save(noMoney.getWindow().getDecorView(), "no-money");
        assertEquals(true, shows(coins, "My coins900"));
    }

    /** The action button of the package row that shows the name. */
    private static View rowButton(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i).findViewById(com.hilive.live.R.id.button1);
            }
        }
        throw new AssertionError("no package " + name);
    }
}
