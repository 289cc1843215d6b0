package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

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
