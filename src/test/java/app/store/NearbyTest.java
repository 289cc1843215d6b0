package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.OtherUser;
import com.alsania.ui.PropFragment;
import com.alsania.ui.StorActivity;
import com.alsania.view.PullToRefreshView;
import com.hilive.live.R;

/**
 * Nearby users (NearbyUsersFragment, which only the app link showself://nearby opens): the device's
 * last known location, its permission granted, is the app's from its start; the operator's corner
 * image opens the stand-in's page whose link goes through the app's link router. The users whose
 * last coordinates lie near show, nearest first, by the gender filter, and see me in turn; the
 * list's store prompt opens the store, where an item bought shows under My items.
 */
public class NearbyTest extends StoreStart {

    @Test
    public void nearbyUsersAndTheStorePrompt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.40);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity home = startToHome();
        OtherUser self = OtherUser.appUser();
        // a woman 1.3 km away, a man 5.6 km away, a man in another city
        OtherUser lena = near("5550911", 2, 52.53, 13.41);
        near("5550912", 1, 52.56, 13.45);
        near("5550913", 1, 48.14, 11.58);

        // the operator's corner image on the live tab, its page's link to the nearby users
        String host = System.getProperty("hilive.server");
        push(self.uid, new JSONObject().put("type", 1004).put("bg", host + "/img/corner.png").put("ref", host + "/h5/nearby"));
        View corner = waitFor(() -> tagged(home.getWindow().getDecorView(), host + "/h5/nearby"));
        Thread.sleep(600);
        corner.performClick();
        WebView page = waitFor(ShadowDialog::getLatestDialog).findViewById(R.id.web_dialog);
        assertTrue(get(waitFor(() -> shadowOf(page).getLastLoadedUrl())).contains("href=\"showself://nearby\""));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showself://nearby");
        Activity nearby = follow(home);
        pass(300);
        ListView list = nearby.findViewById(R.id.lv_store_content);
        waitFor(() -> showsPart(list, "1.3km") && showsPart(list, "5.6km") ? list : null);
        assertTrue(showsPart(list.getChildAt(0).findViewById(R.id.rl_user1), "1.3km") && !showsPart(list, "503"));
        // she sees me in turn, 1.3 km away
        assertEquals(self.uid, lena.call("GET", "task/10056", "type", 3, "latitude", 52.53, "longitude", 13.41)
                .getJSONObject("data").getJSONArray("users").getJSONObject(0).getInt("uid"));
        save(nearby, "nearby");

        // the store prompt opens the store; an item bought there shows under My items
        Dialog prompt = waitFor(StoreStart::dialog);
        assertEquals(nearby.getString(R.string.nearby_alert), message(prompt));
        saveDialog(prompt, "store-prompt");
        button(prompt, AlertDialog.BUTTON_POSITIVE);
        Activity store = follow(nearby);
        pass(300); // its list refreshes 200 ms after it opens
        assertTrue(store instanceof StorActivity);
        Activity detail = detail(store, "Live notice");
        detail.findViewById(R.id.btn_buy).performClick();
        button(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "You bought Live notice for 200 coins".equals(toast()) ? detail : null);
        store.findViewById(R.id.tv_task).performClick();
        View mine = page(store, PropFragment.class).getView();
        ((PullToRefreshView) mine.findViewById(R.id.refresh_activity)).startRefreshing(); // pulled down: the tab loaded as the store opened
        waitText(mine, "Live notice");
        save(store, "my-items");
        detail.finish();
        store.finish();

        // back on the nearby users, the gender filter: the men, then the women
        filter(nearby, R.id.btn_two);
        waitFor(() -> showsPart(list, "5.6km") && !showsPart(list, "1.3km") ? list : null);
        save(nearby, "men");
        filter(nearby, R.id.btn_one);
        waitFor(() -> showsPart(list, "1.3km") && !showsPart(list, "5.6km") ? list : null);
        save(nearby, "women");
    }

    /** A user of the gender who sends the nearby users' request from the coordinates. */
    private static OtherUser near(String phone, int gender, double latitude, double longitude) throws Exception {
        OtherUser u = OtherUser.login(phone);
        u.call("POST", "v2/users/" + u.uid + "/detailinfo", "gender", gender);
        u.call("GET", "task/10056", "type", 3, "latitude", latitude, "longitude", longitude);
        return u;
    }

    private static void filter(Activity nearby, int choice) throws Exception {
        Thread.sleep(600);
        nearby.findViewById(R.id.btn_nav_right).performClick();
        waitFor(ShadowDialog::getLatestDialog).findViewById(choice).performClick();
        idle();
    }
}
