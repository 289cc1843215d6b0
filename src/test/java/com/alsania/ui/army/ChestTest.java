package com.alsania.ui.army;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.show.InRoom;
import com.hilive.live.R;

/**
 * The newbie chests in a room: the box's Chest page links to showself://newbieChestDialog, which
 * shows the room's five chests, the first ready; a tap on the chests opens the ready one, which then
 * shows its gift, and the next one is ready; the second opened too, the chests shown again by the
 * page's link keep both open.
 */
public class ChestTest extends InRoom {

    @Test
    public void openNewbieChests() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        Activity room = enter(home);
        View chests = chests(room);
        save(chests, "chests");
        String[] gifts = {"Rose x5", "Heart x2"};
        for (String gift : gifts) {
            tap(chests.findViewById(R.id.overlay_view));
            live(() -> shows(chests, gift) ? chests : null);
            save(chests, "opened-" + gift);
        }
        ((Dialog) ShadowDialog.getLatestDialog()).dismiss();
        View again = chests(room);
        live(() -> shows(again, gifts[0]) && shows(again, gifts[1]) ? again : null);
        save(again, "chests-again");
    }

    /** The box's Chest page, its link followed, and the chests it shows, once they are loaded. */
    private View chests(Activity room) throws Exception {
        boxItem(room, "Chest");
        WebView page = live(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wv_show_poster_show));
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(get(live(() -> shadowOf(page).getLastLoadedUrl())));
        assertTrue(link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        return live(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.overlay_view) != null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
    }
}
