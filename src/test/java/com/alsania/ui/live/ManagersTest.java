package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import app.util2.NumberFormatter;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.OtherUser;
import com.hilive.live.R;

/**
 * Room managers: live in their own room, the anchor opens a viewer's card from the audience row;
 * its manage menu makes the viewer a manager (the audience dialog's managers tab lists them), and
 * the card opened again offers to make them audience again (the role the server keeps), which the
 * menu then does.
 */
public class ManagersTest extends LiveStart {

    @Test
    public void theAnchorMakesAViewerAManagerAndAudienceAgain() throws Exception {
        Activity home = startToHome();
        PushStreamActivity push = PkTest.startShow((PushStreamActivity) verify(home, meTab(home), 1, false));
        OtherUser viewer = OtherUser.visitor();
        viewer.enter(push.getRoomId());

        Dialog menu = menu(push);
        assertEquals(View.GONE, menu.findViewById(R.id.tv_user_profile_to_audience).getVisibility());
        save(menu.getWindow().getDecorView(), "menu-audience");
        PkTest.tap(menu.findViewById(R.id.tv_user_profile_to_manager));
        String manager = live(() -> String.valueOf(toast()).endsWith(" is a manager of the room now") ? toast() : null).split(" ")[0];
        assertEquals(viewer.nickname, manager); // the viewer, not the anchor first in the audience row
        // the audience dialog's managers tab counts and lists them
        PkTest.tap(push.findViewById(R.id.rl_audience_number));
        DialogFragment dialog = live(() -> (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("vip"));
        View sheet = dialog.getDialog().getWindow().getDecorView();
        PkTest.tap((View) live(() -> find(sheet, "Room managers(1)")).getParent().getParent());
        ViewPager pager = sheet.findViewById(R.id.pager);
        live(() -> shows(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), NumberFormatter.truncate(manager, 8)) ? true : null);
        runFor(1000); // the pager's scroll to the tab
        save(sheet, "managers");
        dialog.dismiss();

        Dialog again = menu(push);
        assertEquals(View.GONE, again.findViewById(R.id.tv_user_profile_to_manager).getVisibility());
        save(again.getWindow().getDecorView(), "menu-manager");
        PkTest.tap(again.findViewById(R.id.tv_user_profile_to_audience));
        live(() -> "No longer a manager of the room".equals(toast()) ? true : null);
        assertEquals(View.VISIBLE, menu(push).findViewById(R.id.tv_user_profile_to_manager).getVisibility());
        viewer.leave();

        // The room box's Room managers: the rooms I manage. Nova, live, makes me a manager of hers: her row, live; Leave takes it away.
        // Made one again, but unmade by her while the list shows her row, Leave is refused with the stand-in's message.
        OtherUser nova = OtherUser.login("5550802").named("Nova");
        int novaRoom = nova.goLive();
        int me = app.util2.AppPrefs.getLoginInfo().getUserId();
        nova.call("PUT", "v2/yrooms/" + novaRoom + "/managers", "fuid", me);
        View row = managedRoom(push, "(" + novaRoom + ")");
        assertTrue(shows(row, "Nova") && shows(row, "Live"));
        save(row.getRootView(), "managed-rooms");
        ListView list = (ListView) row.getParent();
        PkTest.tap(row.findViewById(R.id.btn_delete));
        live(() -> list.getAdapter().getCount() == 1 ? true : null); // the footer alone
        PkTest.showing(R.id.lv_room_manage).dismiss(); // back to the box
        nova.call("PUT", "v2/yrooms/" + novaRoom + "/managers", "fuid", me);
        View unmade = managedRoom(push, "(" + novaRoom + ")");
        nova.call("DELETE", "v2/yrooms/" + novaRoom + "/managers", "fuid", me);
        PkTest.tap(unmade.findViewById(R.id.btn_delete));
        live(() -> ("You are not a manager of room " + novaRoom).equals(toast()) ? true : null);
    }

    /** The room box's Room managers, once its list shows the room's row; the row. */
    private View managedRoom(Activity room, String roomId) throws Exception {
        boxItem(room, "Room managers");
        ListView list = live(() -> PkTest.showing(R.id.lv_room_manage)).findViewById(R.id.lv_room_manage);
        return live(() -> row(list, roomId));
    }

    /** The viewer's avatar in the audience row opens their card; its manage button, the menu. */
    private Dialog menu(Activity push) throws Exception {
        RecyclerView audience = push.findViewById(R.id.lv_horizontal_audience);
        View avatar = live(() -> audience.findViewHolderForAdapterPosition(0) == null ? null : audience.findViewHolderForAdapterPosition(0).itemView);
        PkTest.tap(avatar);
        Dialog card = live(() -> PkTest.showing(R.id.view_user_profile_manage));
        save(card.getWindow().getDecorView(), "card");
        PkTest.tap(card.findViewById(R.id.view_user_profile_manage));
        return live(() -> PkTest.showing(R.id.tv_user_profile_cancel));
    }
}
