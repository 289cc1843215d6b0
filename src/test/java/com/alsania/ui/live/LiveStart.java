package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.hilive.live.R;
import com.alsania.ui.AppStart;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.show.PushStreamActivity;

import app.util2.AppPrefs;

/** AppStart with what the live, audio room and service job tests share. */
public abstract class LiveStart extends AppStart {

    /** Opens the screen that the app started from its top activity (ActivityUtils.startActivity). */
    protected Activity followApp() throws Exception {
        return open(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    /** The me tab, its profile come, and its go-live button. */
    protected TextView meTab(Activity home) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        TextView goLive = shownView(home, R.id.go_live_button);
        assertEquals("Go live", goLive.getText().toString());
        String id = "ID:  " + AppPrefs.getLoginInfo().getUserId();
        waitFor(() -> shows(goLive.getRootView(), id) ? true : null);
        save(home, "me");
        return goLive;
    }

    /**
     * A user who is not an anchor taps go-live: the host verification page opens, the user fills
     * in its form for the kind of show (1 video, 2 voice; first without the ID number, when
     * refused), and the page's link takes the app to the anchor's new room.
     */
    protected Activity verify(Activity home, TextView goLive, int showType, boolean refused) throws Exception {
        goLive.performClick();
        Activity verify = follow(home);
        assertTrue(verify instanceof HtmlDisplaySingleTopActivity);
        WebView web = (WebView) ((ViewGroup) verify.findViewById(R.id.setting_help_html)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        if (refused) {
            assertTrue(post(url, "realName=Nova&idNumber=&showType=" + showType).contains("Please enter your name and ID number."));
        }
        String page = post(url, "realName=Nova&idNumber=X1234567&showType=" + showType);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // the user taps the page's link: the web view hands it to the screen's client
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        finishTo(home, verify);
        Activity push = follow(home);
        assertTrue(push instanceof PushStreamActivity);
        return push;
    }

    /** The form posted as the page's web view posts it; the answer page's HTML. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The room's own threads run on for a while, the device's clock going on with them. */
    protected static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            pass(100);
            Thread.sleep(50);
        }
    }
}
