package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.StoreHtmlDisplayActivity;
import com.alsania.view.UpdateNoticeDialog;
import com.hilive.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AppPrefs;

/**
 * Web pages: the corner image the server pushes to the live tab opens its page in WebDialog; the
 * page's app links (showself://webview/..., showself://webviewnotitle/...) go through the app's
 * link router to HtmlDisplayActivity and StoreHtmlDisplayActivity, each loading the stand-in's
 * page at the signed URL the code builds; two H5 notices pushed over chat show one after the
 * other over the live tab.
 */
public class WebPagesTest extends StoreStart {

    private String host;

    @Test
    public void opensTheServersPages() throws Exception {
        Activity home = startToHome();
        host = System.getProperty("hilive.server");
        int me = AppPrefs.loadLoginInfo(home).getUserId();

        // two H5 notices, one after the other, over the live tab
        long until = System.currentTimeMillis() / 1000 + 3600;
        for (String notice : new String[] {"welcome", "week"}) {
            push(me, new JSONObject().put("type", 1003).put("location", "hall").put("h5url", host + "/h5/notice/" + notice)
                    .put("closeable", true).put("validTime", until).put("countDownTime", 0));
        }
        String first = noticeShown();
        saveDialog(dialog(), "notice-1");
        dialog().findViewById(R.id.h5_common_dialog_iv_close).performClick();
        String second = waitFor(() -> {
            try {
                String url = noticeShown();
                return url.equals(first) ? null : url;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        saveDialog(dialog(), "notice-2");
        List<String> shown = new ArrayList<>(List.of(first.replaceAll("\\?.*", ""), second.replaceAll("\\?.*", "")));
        java.util.Collections.sort(shown);
        assertEquals(List.of(host + "/h5/notice/week", host + "/h5/notice/welcome"), shown);
        for (Dialog d; (d = dialog()) != null && d.findViewById(R.id.h5_common_dialog_iv_close) != null; ) {
            d.findViewById(R.id.h5_common_dialog_iv_close).performClick();
        }
        // a notice for versions 1.0 to 1.1 shows on this 1.0.0 build
        push(me, new JSONObject().put("type", 1003).put("location", "hall").put("h5url", host + "/h5/notice/week").put("closeable", true)
                .put("validTime", until).put("countDownTime", 0).put("version", new org.json.JSONArray("[{\"andvermin\": \"1.0\", \"andvermax\": \"1.1\"}]")));
        noticeShown();
        dialog().findViewById(R.id.h5_common_dialog_iv_close).performClick();

        // the corner image and its page
        push(me, new JSONObject().put("type", 1004).put("bg", host + "/img/corner.png").put("ref", host + "/h5/event"));
        View corner = waitFor(() -> tagged(home.getWindow().getDecorView(), host + "/h5/event"));
        waitFor(() -> ((android.widget.ImageView) corner).getDrawable());
        save(home, "corner-image");
        Thread.sleep(600); // past the double tap guard
        corner.performClick();
        Dialog web = dialog();
        WebView page = web.findViewById(R.id.web_dialog);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(host + "/h5/event?activity="));
        saveDialog(web, "web-dialog");

        // the page's two app links, through the router
        List<String> links = links(get(loaded));
        assertEquals(2, links.size());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(0));
        Activity prizes = follow(home);
        assertTrue(prizes instanceof HtmlDisplayActivity);
        assertEquals("Prizes", ((android.widget.TextView) prizes.findViewById(R.id.tv_nav_title)).getText().toString());
        String signed = shadowOf(webView(prizes)).getLastLoadedUrl();
        assertTrue(signed, signed.startsWith(host + "/h5/event/prizes?activity=") && signed.contains("sign="));
        assertTrue(get(signed).contains("<h1>Prizes</h1>"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, links.get(1));
        Activity shop = follow(home);
        assertTrue(shop instanceof StoreHtmlDisplayActivity);
        String shopUrl = shadowOf(webView(shop)).getLastLoadedUrl();
        assertTrue(shopUrl, shopUrl.startsWith(host + "/h5/event/shop?"));
        assertTrue(get(shopUrl).contains("<h1>Event shop</h1>"));
        web.findViewById(R.id.iv_close).performClick();
        idle();

        // an update notice pushed over chat, then the screen under it closes: the notice goes with it
        Activity top = BaseActivity.getTopActivity();
        push(me, new JSONObject().put("type", 1010).put("message", new JSONObject().put("framePicUrl", host + "/h5/notice/week").toString()));
        live(() -> UpdateNoticeDialog.getInstance().isDialogShowing() ? true : null);
        top.finish();
        ReflectionHelpers.callInstanceMethod(Activity.class, top, "performDestroy"); // as the device ends a finished screen
        idle();
        assertFalse(UpdateNoticeDialog.getInstance().isDialogShowing());
    }

    /** The URL the H5 notice dialog showing now loaded. */
    private static String noticeShown() throws InterruptedException {
        WebView w = waitFor(() -> dialog() == null ? null : dialog().findViewById(R.id.h5_common_dialog_webView));
        return waitFor(() -> shadowOf(w).getLastLoadedUrl());
    }

    private static WebView webView(Activity a) throws InterruptedException {
        return waitFor(() -> (WebView) firstView(a.getWindow().getDecorView(), v -> v instanceof WebView));
    }

    private static List<String> links(String html) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }
}
