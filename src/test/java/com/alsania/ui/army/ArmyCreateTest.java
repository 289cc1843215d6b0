package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import com.alsania.ui.ArmyActivity;
import com.alsania.ui.OtherUser;
import com.hilive.live.R;

import app.util2.AppPrefs;

/**
 * Two users' armies: Bob's (made on his phone) and mine, made from the army page's menu with the
 * form's checks (no name, a name that is not two Chinese characters, no logo) and the code's own
 * messages, a name, a logo picked in the gallery and an introduction. My army's page shows them;
 * its captain renames it, gives it a new logo and an announcement, each shown when the page comes
 * back, and calls the team to room 501 from its function box (whose payout record has none, and
 * whose video goes fullscreen and back); the army page's lists hold both armies, and mine no more
 * once its captain disbands it.
 */
public class ArmyCreateTest extends ArmyStart {

    @Test
    public void createArmy() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        OtherUser bob = OtherUser.login("5550801");
        assertEquals("0", bob.call("GET", "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "armyName", "雄鹰", "announcement", "Bob's fans",
                "armyIconUrl", "data:image/png;base64,", "createUid", bob.uid).getJSONObject("status").getString("statuscode"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.permission.PermissionManager.getStoragePermissions());
        // ArmyActivity's opener (OwnCardFragment) is on no screen: its intent, with no extras
        Activity army = open(new Intent(home, ArmyActivity.class));
        Activity create = menu(army, R.id.layout_dialog_army_function_mine, null);
        View createButton = create.findViewById(R.id.button_army_create);
        EditText name = create.findViewById(R.id.editText_army_create_name);
        assertEquals(create.getString(R.string.army_create_noname), said(createButton));
        name.setText("AB");
        assertEquals(create.getString(R.string.army_create_notext), said(createButton));
        assertEquals("", name.getText().toString());
        name.setText("雄鹰");
        assertEquals(create.getString(R.string.army_create_noav), said(createButton));
        pickLogo(create, R.id.imageView_army_create_icon, 0xFF3060C0);
        ((EditText) create.findViewById(R.id.editText_army_notic)).setText("We watch every show");
        save(create, "form");
        assertEquals("This team name is taken", said(createButton));
        name.setText("战狼");
        Thread.sleep(600);
        shadowOf(create).clearNextStartedActivities(); // the gallery's pick, last on the list until the answer starts the army's page
        createButton.performClick();
        Activity page = follow(create);
        View root = page.getWindow().getDecorView();
        waitFor(() -> shows(root, "战狼") && shows(root, "We watch every show") && shows(root, "Members: 1/20") ? root : null);
        ImageView logo = page.findViewById(R.id.iv_team_person_icon);
        int firstLogo = waitFor(() -> colour(logo));
        assertTrue(near(0xFF3060C0, firstLogo)); // the logo picked
        save(page, "army-page");

        // the captain's menu: a new name (two Chinese characters), then a new logo
        Activity rename = manage(page, R.id.btn_change_army_nickname);
        EditText newName = rename.findViewById(R.id.editText_army_create_name);
        newName.setText("Tigers");
        assertEquals(rename.getString(R.string.army_create_notext), said(rename.findViewById(R.id.button_army_create)));
        newName.setText("猛虎");
        save(rename, "rename");
        assertEquals(rename.getString(R.string.change_success), said(rename.findViewById(R.id.button_army_create)));
        back(page, rename);
        waitFor(() -> shows(root, "猛虎") && shows(root, "猛虎 Guards") ? root : null);
        Activity relogo = manage(page, R.id.btn_change_army_logo);
        assertEquals(relogo.getString(R.string.army_create_noav), said(relogo.findViewById(R.id.button_army_create)));
        pickLogo(relogo, R.id.imageView_army_create_icon, 0xFFC03060);
        assertEquals(relogo.getString(R.string.change_success), said(relogo.findViewById(R.id.button_army_create)));
        back(page, relogo);
        waitFor(() -> colour(logo) != null && near(0xFFC03060, colour(logo)) ? logo : null);

        // the announcement: none refused, then one
        Thread.sleep(600);
        page.findViewById(R.id.iv_team_person_announcement_update).performClick();
        Activity notice = follow(page);
        assertEquals(notice.getString(R.string.army_create_noannount), said(notice.findViewById(R.id.button_army_announcement)));
        ((EditText) notice.findViewById(R.id.editText_army_announcement)).setText("Gather at 8 pm");
        save(notice, "announcement");
        assertEquals(notice.getString(R.string.army_team_update_success_tip), said(notice.findViewById(R.id.button_army_announcement)));
        back(page, notice);
        waitFor(() -> shows(root, "Gather at 8 pm") ? root : null);
        save(page, "changed");

        // from room 501's box, the captain's team call: a blank room number refused, then this room's sent; the page lists it
        shadowOf(home).clearNextStartedActivities(); // the gallery picks above, which Robolectric lists for every screen
        waitFor(() -> home.<View>findViewById(R.id.lv_store_content_cr).<View>findViewById(R.id.room_theme_rl1)).performClick();
        Activity room = follow(home);
        waitFor(() -> shows(room.findViewById(R.id.rl_root), "Mia") ? room : null); // the enter answer: the room takes taps
        boxItem(room, "Team call");
        Dialog call = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_mass_room) != null ? ShadowDialog.getLatestDialog() : null);
        EditText roomNumber = call.findViewById(R.id.et_mass_room);
        roomNumber.setText(" ");
        assertEquals(room.getString(R.string.mass_input_room_num), said(call.findViewById(R.id.btn_send_mass)));
        roomNumber.setText("501");
        save(call.getWindow().getDecorView(), "team-call");
        assertEquals(room.getString(R.string.army_start_assemble), said(call.findViewById(R.id.btn_send_mass)));
        waitFor(() -> call.isShowing() ? null : call);
        boxItem(room, "Team payouts"); // the room's payout record: Mia has no team
        WebView record = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wv_show_poster_show));
        assertTrue(get(shadowOf(record).getLastLoadedUrl()).contains("No payouts yet"));
        // a video of the page goes fullscreen in its place (a second request meanwhile refused), and back
        ViewGroup slot = (ViewGroup) record.getParent();
        WebChromeClient chrome = shadowOf(record).getWebChromeClient();
        View video = new View(room);
        boolean[] refused = {false};
        chrome.onShowCustomView(video, () -> { });
        chrome.onShowCustomView(new View(room), () -> refused[0] = true);
        assertTrue(video.getParent() == slot && record.getParent() == null && refused[0]);
        chrome.onHideCustomView();
        assertTrue(record.getParent() == slot && video.getParent() == null);
        room.finish();
        back(page, room);
        waitFor(() -> showsPart(root, "Mia(501)") ? root : null);
        save(page, "called");

        // the army page's lists: both captains by guardians, both armies of all time
        page.findViewById(R.id.btn_nav_left).performClick();
        back(army, page);
        View armyRoot = army.getWindow().getDecorView();
        ListView list = army.findViewById(R.id.viewPager_army_list);
        String me = AppPrefs.loadLoginInfo(home).getUserName();
        waitFor(() -> shows(list, me) && shows(list, bob.nickname) ? list : null);
        save(army, "guardians");
        ViewGroup segments = army.findViewById(R.id.cs_army_select_bar_segment);
        segments.getChildAt(3).performClick();
        waitFor(() -> shows(list, "猛虎") && shows(list, "雄鹰") && !shows(list, "战狼") ? armyRoot : null);
        save(army, "all-time");
        // Guardians, then All-time again before the guardians' page answers: All-time lists the armies
        segments.getChildAt(0).performClick();
        segments.getChildAt(3).performClick();
        View titleRight = army.findViewById(R.id.layout_army_title_right);
        waitFor(() -> titleRight.isClickable() && shows(list, "猛虎") && !shows(list, me) ? list : null);

        // the captain disbands 猛虎: the confirm's button labelled Disband; the list then misses it
        Activity mine = menu(army, R.id.layout_dialog_army_function_mine, null);
        waitFor(() -> shows(mine.getWindow().getDecorView(), "猛虎") ? mine : null);
        Thread.sleep(600);
        mine.findViewById(R.id.btn_nav_right).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btn_dismiss_quit_army);
        Dialog confirm = ShadowDialog.getLatestDialog();
        save(confirm.getWindow().getDecorView(), "disband");
        find(confirm.getWindow().getDecorView(), "Disband").performClick();
        back(army, mine);
        segments.getChildAt(3).performClick();
        waitFor(() -> shows(list, "雄鹰") && !shows(list, "猛虎") ? list : null);
    }

    /** The army page's management menu (the title bar's right button) and a row of it; the screen it opens. */
    private Activity manage(Activity page, int row) throws Exception {
        Thread.sleep(600);
        page.findViewById(R.id.btn_nav_right).performClick();
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        save(menu.getWindow().getDecorView(), "manage");
        menu.findViewById(row).performClick();
        idle();
        return follow(page);
    }

    /** The colour in the middle of the image the view shows, once it shows a loaded one. */
    private static Integer colour(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof android.graphics.drawable.TransitionDrawable) { // the fade from the placeholder
            d = ((android.graphics.drawable.TransitionDrawable) d).getDrawable(((android.graphics.drawable.TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** True when the colours differ by at most 2 in each channel (the image decoder's rounding). */
    private static boolean near(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 2) {
                return false;
            }
        }
        return true;
    }

    /** A tap on the logo opens the gallery, where the user picks a picture of the colour. */
    private void pickLogo(Activity form, int logo, int colour) throws Exception {
        ImageView icon = form.findViewById(logo);
        Drawable before = icon.getDrawable();
        Thread.sleep(600);
        icon.performClick();
        idle();
        Intent gallery = waitFor(() -> shadowOf(form).peekNextStartedActivityForResult()).intent;
        shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo-" + Integer.toHexString(colour) + ".png");
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> icon.getDrawable() != before ? icon : null);
    }
}
