package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.show.PushStreamActivity;

import app.pk2.PkMatchDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.GiftArea;

/**
 * An anchor's PK: live in their own room, the room's PK button opens the PK start dialog; a random
 * match looks for an opponent until cancelled; they invite Mia's room from the live anchors (the
 * stand-in plays Mia, who accepts), start the PK, and the PK bar shows both sides; a viewer's gifts
 * raise this side's score and show as its contributor; when the PK's minutes are up the bar shows
 * the result, and the PK button then offers to stop it, which ends it.
 */
public class PkTest extends LiveStart {

    @Test
    public void anInvitedPkRunsToItsResult() throws Exception {
        Activity home = startToHome();
        PushStreamActivity push = goLive(home);
        int roomId = push.getRoomId();
        int me = app.util2.AppPrefs.getLoginInfo().getUserId();

        // The PK button: no PK yet, the start dialog; its invite slots, then the live anchors.
        push.findViewById(R.id.rl_show_pk).performClick();
        Dialog start = live(() -> showing(R.id.rl_invite_pk));
        save(start.getWindow().getDecorView(), "pk-start");
        // Random PK: the match dialog (this room's standing) looks for an opponent for its seconds;
        // the PK button shows the search still running; Cancel stops it.
        tap(start.findViewById(R.id.rl_hai_zhan_pk));
        Dialog match = live(() -> ShadowDialog.getLatestDialog() instanceof PkMatchDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(shows(match.getWindow().getDecorView(), "Grade 1 · Power 0 · 0 wins"));
        tap(find(match.getWindow().getDecorView(), "Start"));
        live(() -> shows(match.getWindow().getDecorView(), "Matching…") ? true : null);
        save(match.getWindow().getDecorView(), "pk-matching");
        match.dismiss();
        Thread.sleep(600);
        push.findViewById(R.id.rl_show_pk).performClick();
        Dialog again = live(() -> ShadowDialog.getLatestDialog() instanceof PkMatchDialog && ShadowDialog.getLatestDialog() != match
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Matching…") ? ShadowDialog.getLatestDialog() : null);
        tap(find(again.getWindow().getDecorView(), "Cancel ("));
        live(() -> shows(again.getWindow().getDecorView(), "Start") ? true : null);
        again.dismiss();
        tap(start.findViewById(R.id.rl_invite_pk));
        Dialog invite = live(() -> showing(R.id.ll_invite_first));
        tap(invite.findViewById(R.id.ll_invite_first));
        Dialog anchors = live(() -> showing(R.id.online_anchor_recycler));
        View mia = live(() -> find(anchors.findViewById(R.id.online_anchor_recycler), "Mia"));
        save(anchors.getWindow().getDecorView(), "pk-anchors");
        tap(row(mia).findViewById(R.id.tv_invite_button));
        // The invite is out: Mia's slot waits, then she accepts.
        live(() -> shows(invite.getWindow().getDecorView(), "Accepted") ? true : null);
        save(invite.getWindow().getDecorView(), "pk-accepted");
        tap(invite.findViewById(R.id.tv_start_pk));

        // The PK bar: Mia opposite, both sides at 0.
        View bar = push.findViewById(R.id.rl_pk_container);
        live(() -> shows(bar, "Mia") ? true : null);
        save(push, "pk-started");
        // A viewer sends a Kiss (50) and a Heart (10) to this room's anchor: this side leads, the viewer is its contributor.
        Visitor viewer = new Visitor();
        viewer.enter(roomId);
        viewer.gift(roomId, 3, me);
        viewer.gift(roomId, 2, me);
        ViewGroup contributors = push.findViewById(R.id.ll_pk_regals_self);
        live(() -> contributors.getChildCount() == 1 ? true : null);
        live(() -> shows(bar, "60") ? true : null);
        save(push, "pk-scores");

        // The PK's 5 minutes pass, on the device and on the server: this side wins.
        GiftArea.passTime(5 * 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        live(() -> shows(bar, "Win") ? true : null);
        save(push, "pk-result");
        viewer.leave();

        // The PK button in the show time: the PK's rooms, and stop, which ends the PK.
        Thread.sleep(600);
        push.findViewById(R.id.rl_show_pk).performClick();
        Dialog decided = live(() -> showing(R.id.accept_button));
        save(decided.getWindow().getDecorView(), "pk-decided");
        tap(decided.findViewById(R.id.accept_button));
        live(() -> bar.findViewById(R.id.pk_progress_view).getVisibility() == View.GONE ? true : null);
        assertEquals(View.GONE, bar.findViewById(R.id.rl_opponent).getVisibility());
        save(push, "pk-ended");
    }

    /** The latest dialog, once it is showing and holds the view. */
    private static Dialog showing(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown() ? d : null;
    }

    private static void tap(View view) throws Exception {
        Thread.sleep(600); // apart from the last tap, as the app tells a double tap by the wall clock
        view.performClick();
        idle();
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown TextView whose text is, or for a text ending in "(", starts with, the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && (text.contentEquals(((TextView) view).getText())
                || text.endsWith("(") && ((TextView) view).getText().toString().startsWith(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The me tab's Go live: the host verification page's form, then the start panel and the show. */
    private PushStreamActivity goLive(Activity home) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        TextView goLive = waitFor(() -> {
            TextView v = home.findViewById(R.id.go_live_button);
            return v != null && v.isShown() ? v : null;
        });
        String id = "ID:  " + app.util2.AppPrefs.getLoginInfo().getUserId();
        waitFor(() -> shows(goLive.getRootView(), id) ? true : null);
        goLive.performClick();
        Activity verify = follow(home);
        WebView web = (WebView) ((ViewGroup) verify.findViewById(R.id.setting_help_html)).getChildAt(0);
        String page = post(shadowOf(web).getLastLoadedUrl(), "realName=Nova&idNumber=X1234567&showType=1");
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        finishTo(home, verify);
        PushStreamActivity push = (PushStreamActivity) follow(home);
        push.onWindowFocusChanged(true);
        Thread.sleep(600);
        ((View) push.findViewById(R.id.floating_layout).getParent()).findViewById(R.id.btn_start).performClick();
        Dialog limit = waitFor(ShadowDialog::getLatestDialog);
        limit.findViewById(R.id.time_limit_off).performClick();
        limit.findViewById(R.id.submit).performClick();
        waitFor(() -> limit.isShowing() ? null : true);
        live(() -> push.showStarted ? true : null);
        assertEquals(View.VISIBLE, push.findViewById(R.id.rl_show_pk).getVisibility());
        return push;
    }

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
}
