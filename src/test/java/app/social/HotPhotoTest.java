package app.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.profile.ProfileStart;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.OtherUser;
import com.hilive.live.R;

/**
 * The hot photos (HotPhotoFragment), which only the app link showself://hotshow opens: the live
 * tab's corner image, pushed by the operator, opens the stand-in's page whose link goes through
 * the app's link router. Women's photos by default, newest first, with their praises; the
 * filter's men and all; the most praised category first lists the photo praised.
 */
public class HotPhotoTest extends ProfileStart {

    @Test
    public void listsTheHotPhotosByGender() throws Exception {
        Activity home = startToHome();
        OtherUser self = OtherUser.appUser();
        OtherUser lena = OtherUser.login("5550811");
        OtherUser max = OtherUser.login("5550812");
        lena.call("POST", "v2/users/" + lena.uid + "/detailinfo", "gender", 2);
        max.call("POST", "v2/users/" + max.uid + "/detailinfo", "gender", 1);
        int lake = lena.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/lake.jpg", "note", "Lake")
                .getJSONObject("data").getJSONObject("photo").getInt("pid");
        lena.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/dunes.jpg", "note", "Dunes");
        max.call("GET", "task/1005", "imagePath", "/sdcard/DCIM/mountain.jpg", "note", "Mountain");
        self.call("GET", "task/10021", "pid", lake, "type", "praisephoto");

        // the operator's corner image on the live tab, its page and the page's link
        String host = System.getProperty("hilive.server");
        push(self.uid, new JSONObject().put("type", 1004).put("bg", host + "/img/corner.png").put("ref", host + "/h5/hotshow"));
        View corner = waitFor(() -> tagged(home.getWindow().getDecorView(), host + "/h5/hotshow"));
        Thread.sleep(600);
        corner.performClick();
        Dialog web = waitFor(ShadowDialog::getLatestDialog);
        WebView page = web.findViewById(R.id.web_dialog);
        String loaded = waitFor(() -> shadowOf(page).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(get(loaded));
        assertTrue(link.find());
        assertEquals("showself://hotshow/1", link.group(1));
        save(web.getWindow().getDecorView(), "page");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        Activity hot = follow(home);
        assertTrue(hot instanceof FragmentContainerActivity);

        // women's photos by default, newest first, with the praise made
        ListView list = hot.findViewById(R.id.lv_hotphoto_album);
        waitFor(() -> showsPart(list, "Dunes") && showsPart(list, "Lake") ? list : null);
        assertFalse(showsPart(list, "Mountain"));
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.rl_show_item1), "Dunes"));
        assertTrue(shows(list.getChildAt(0).findViewById(R.id.rl_show_item2), "1"));
        save(hot, "women");
        // the filter: men, then all
        filter(hot, R.id.btn_two);
        waitFor(() -> showsPart(list, "Mountain") && !showsPart(list, "Lake") ? list : null);
        assertEquals(hot.getString(R.string.select_gender_boy), ((android.widget.TextView) hot.findViewById(R.id.btn_nav_right)).getText().toString());
        save(hot, "men");
        filter(hot, R.id.btn_three);
        waitFor(() -> showsPart(list, "Mountain") && showsPart(list, "Lake") && showsPart(list, "Dunes") ? list : null);
        save(hot, "all");
        // the most praised first: the praised Lake leads
        android.widget.Gallery categories = hot.findViewById(R.id.gl_title);
        categories.setSelection(categories.getSelectedItemPosition() + 1);
        waitFor(() -> list.getChildCount() > 0 && shows(list.getChildAt(0).findViewById(R.id.rl_show_item1), "Lake") ? list : null);
        save(hot, "most-praised");
    }

    private static void filter(Activity hot, int choice) throws Exception {
        Thread.sleep(600);
        hot.findViewById(R.id.btn_nav_right).performClick();
        Dialog sheet = waitFor(ShadowDialog::getLatestDialog);
        sheet.findViewById(choice).performClick();
        idle();
    }
}
