package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * The settings screens that no row opens, by their manifest intents with their openers' extras:
 * feedback (an empty one gets the screen's hint, two are sent), the updater downloading the
 * release the version check names, the service centre page; then the account removal from the privacy page, by the pin
 * sent to the account's phone, after which the account is gone and the app logs out.
 */
public class AccountSettingsTest extends AppStart {

    @Test
    public void feedbackUpdateAndRemoval() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();

        // feedback, as Settings' feedback row opens it (type 1)
        for (String note : new String[] {"   ", "The gift panel is great", "Please add dark mode"}) {
            Activity advice = open(screen("com.alsania.ui.AdviceActivity").putExtra("type", 1));
            ((EditText) advice.findViewById(com.hilive.live.R.id.et_setting_advice)).setText(note);
            advice.findViewById(com.hilive.live.R.id.btn_nav_right).performClick();
            String said = waitFor(() -> ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            if (note.trim().isEmpty()) {
                assertEquals(advice.getString(com.hilive.live.R.string.input_your_suggest), said);
                save(advice, "feedback-empty");
            } else {
                assertEquals(advice.getString(com.hilive.live.R.string.feedback_uploaded_success), said);
                assertTrue(advice.isFinishing());
            }
        }

        // the updater downloads the release that the version check (task/10032) names
        String url = OtherUser.session(0, null).call("GET", "task/10032", "version_str", "1.0.0").getJSONObject("data").getString("downloadUrl");
        Activity updater = open(screen("com.alsania.ui.activity.UpdateAppActivity").putExtra("url", url).putExtra("zoomIn", false));
        TextView progress = updater.findViewById(com.hilive.live.R.id.tv_progress);
        waitFor(() -> "下载完成".contentEquals(progress.getText()) ? progress : null);
        save(updater, "downloaded");
        updater.finish();

        // the service centre page: its title (URL-encoded, as links carry it) and the customer page
        String page = System.getProperty("hilive.server") + "/h5/customer";
        Activity center = open(screen("com.alsania.ui.ServiceCenterActivity").putExtra("title", "Service%20centre").putExtra("url", page));
        assertEquals("Service centre", ((TextView) center.findViewById(com.hilive.live.R.id.tv_nav_title)).getText().toString());
        WebView web = (WebView) ((ViewGroup) center.findViewById(com.hilive.live.R.id.setting_help_html)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page + "?activity="));
        center.finish();

        // Settings' privacy row, then its account removal row
        Activity settings = settings(home);
        settings.findViewById(com.hilive.live.R.id.setting_privacy_set).performClick();
        Activity privacy = follow(settings);
        privacy.findViewById(com.hilive.live.R.id.rl_remove_account).performClick();
        Activity removal = follow(privacy);
        assertEquals("5550100", ((EditText) removal.findViewById(com.hilive.live.R.id.et_phone_number)).getText().toString());
        removal.findViewById(com.hilive.live.R.id.tv_remove_account).performClick();
        assertEquals(removal.getString(com.hilive.live.R.string.remove_account_read_prompt), ShadowToast.getTextOfLatestToast());
        removal.findViewById(com.hilive.live.R.id.ll_read_state).performClick();
        String pin = pin("5550100", () -> removal.findViewById(com.hilive.live.R.id.tv_get_verify_code).performClick());
        ((EditText) removal.findViewById(com.hilive.live.R.id.et_verify_code)).setText(pin);
        removal.findViewById(com.hilive.live.R.id.tv_remove_account).performClick();
        // the coins the account would lose, then continue
        TextView assets = waitFor(() -> ShadowDialog.getLatestDialog() != null
                ? (TextView) ShadowDialog.getLatestDialog().findViewById(com.hilive.live.R.id.tv_assets) : null);
        assertTrue(assets.getText().toString(), assets.getText().toString().startsWith(removal.getString(com.hilive.live.R.string.remove_account_current_assets)));
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "assets");
        ShadowDialog.getLatestDialog().findViewById(com.hilive.live.R.id.tv_continue).performClick();
        waitFor(() -> removal.isFinishing() ? removal : null);
        assertEquals(removal.getString(com.hilive.live.R.string.remove_account_activity_line_345_match_1), ShadowToast.getTextOfLatestToast());
        // the account is gone: its phone signs in as a new account
        assertNotEquals(me, OtherUser.login("5550100").uid);
    }

    private static Intent screen(String name) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
    }
}
