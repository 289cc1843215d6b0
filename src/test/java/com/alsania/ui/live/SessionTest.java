package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import com.hilive.live.R;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.OtherUser;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;

import app.util2.AppPrefs;

/**
 * HomeActivity starts the preload service (DownloadService) with the chat service; when the
 * same phone logs in on another device and removes the account, the next screen that asks the
 * server (the me tab) finds the session gone (-100) and SessionExpiredReceiver logs the user out:
 * the code's message, the login screen, both services stopped.
 */
public class SessionTest extends LiveStart {

    private static final String PHONE = "5550100";

    @Test
    public void anAccountRemovedElsewhereEndsTheSession() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new TeeStream(out, log), true));
        Activity home;
        try {
            home = startToHome();
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("service " + DownloadService.class.getName()));
        int me = AppPrefs.getLoginInfo().getUserId();

        // the other device: the same phone signs in and removes the account
        OtherUser device = OtherUser.login(PHONE);
        String code = pin(PHONE, () -> device.data("v2/users/delete/smsVerify/send", "phone", PHONE));
        device.data("v2/users/delete/" + me + "/delete", "phone", PHONE, "code", code);

        // here, the next screen that asks the server: the me tab, whose profile needs the user
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        Intent login = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LoginListActivity.class.getName(), login.getComponent().getClassName());
        Intent expired = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            expired = "VALSATIA_SESSION_EXPIRED_ACTION".equals(sent.getAction()) ? sent : expired;
        }
        assertEquals("Your session has expired, please log in again", expired.getStringExtra("message"));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(expired.getStringExtra("message"))); // the receiver's
        List<String> stopped = new ArrayList<>();
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(s.getComponent().getClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(ShowselfService.class.getName()) && stopped.contains(DownloadService.class.getName()));
        open(login);
    }

    /** Writes to two streams. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }
    }
}
