package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.ArmyActivity;
import com.alsania.ui.OtherUser;
import com.alsania.view.PullToRefreshView;
import com.hilive.live.R;

import app.util2.AppPrefs;

/**
 * A captain's army: two users ask to join; the army page's menu counts the requests, whose screen
 * lists them, and the captain approves one and declines the other, each row then saying so; the
 * members' screen lists the one let in, whom the captain makes a manager there and gives a reward
 * from the army's pool (one fewer left after). The captain checks in on the army's page (a second
 * time is refused with the code's message) and hides the army's badge there, which the page,
 * loaded again, shows; the page and the contribution ranking show what the check-in brought. The
 * captain calls the team to a room (none given, one that does not exist, one that does), and the
 * team news lists the call.
 */
public class ArmyMembersTest extends ArmyStart {

    @Test
    public void membersSignInAndCalls() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        // my army, as made on the form (ArmyCreateTest)
        OtherUser self = OtherUser.appUser();
        int army = self.call("GET", "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "armyName", "雄鹰", "announcement", "",
                "armyIconUrl", "data:image/png;base64,", "createUid", me).getJSONObject("data").getJSONObject("armycreate").getInt("armyGroupId");
        OtherUser carol = OtherUser.login("5550811");
        OtherUser dave = OtherUser.login("5550812");
        carol.call("GET", "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "uid", carol.uid, "armyGroupId", army);
        dave.call("GET", "armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", "uid", dave.uid, "armyGroupId", army);

        Activity armyPage = open(new Intent(home, ArmyActivity.class));
        Activity approve = menu(armyPage, R.id.layout_dialog_army_function_approve, "2");
        ListView requests = approve.findViewById(R.id.listView_army_approveadd);
        waitFor(() -> shows(requests, carol.nickname) && shows(requests, dave.nickname) ? requests : null);
        save(approve, "requests");
        row(requests, carol.nickname).findViewById(R.id.button_item_army_approveadd_yes).performClick();
        waitFor(() -> shows(row(requests, carol.nickname), approve.getString(R.string.army_approved_state2)) ? requests : null);
        row(requests, dave.nickname).findViewById(R.id.button_item_army_approveadd_no).performClick();
        waitFor(() -> shows(row(requests, dave.nickname), approve.getString(R.string.army_approved_state3)) ? requests : null);
        save(approve, "answered");
        approve.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, approve);

        Activity members = menu(armyPage, R.id.layout_dialog_army_function_member, null);
        ListView memberList = members.findViewById(R.id.lv_store_content);
        waitFor(() -> shows(memberList, carol.nickname) && shows(memberList, AppPrefs.loadLoginInfo(home).getUserName()) ? memberList : null);
        assertFalse(shows(memberList, dave.nickname));
        save(members, "members");
        // the captain makes Carol a manager from her row's actions; the list then shows her one
        row(memberList, carol.nickname).findViewById(R.id.rl_team_manager_id).performClick();
        View makeManager = waitFor(() -> {
            View carolRow = row(memberList, carol.nickname);
            return carolRow != null && carolRow.findViewById(R.id.team_undo_btn1).isShown() ? carolRow.findViewById(R.id.team_undo_btn1) : null;
        });
        save(members, "member-actions");
        assertEquals(members.getString(R.string.add_manmager_army_succeed), said(makeManager));
        waitFor(() -> row(memberList, carol.nickname) != null && shows(row(memberList, carol.nickname), members.getString(R.string.army_guard_manager))
                ? memberList : null);
        save(members, "manager");
        // a reward from the army's pool to her: ten Roses, one given, nine left
        View rewardButton = row(memberList, carol.nickname).findViewById(R.id.team_sendgift_btn1);
        if (!rewardButton.isShown()) {
            Thread.sleep(600);
            row(memberList, carol.nickname).findViewById(R.id.rl_team_manager_id).performClick();
        }
        for (String left : new String[] {"10", "9"}) {
            View reward = waitFor(() -> row(memberList, carol.nickname).findViewById(R.id.team_sendgift_btn1).isShown()
                    ? row(memberList, carol.nickname).findViewById(R.id.team_sendgift_btn1) : null);
            Thread.sleep(600);
            reward.performClick();
            View pool = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && rose(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : null);
            assertEquals(left, ((TextView) rose(pool).findViewById(R.id.tv_show_gift_count)).getText().toString());
            save(pool, "reward-" + left);
            if (left.equals("9")) {
                break;
            }
            Thread.sleep(600);
            rose(pool).performClick();
            assertEquals(members.getString(R.string.army_reward_send_succeed), said(pool.findViewById(R.id.btn_army_reward_send)));
        }
        members.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, members);

        // check in on my army's page
        Activity page = menu(armyPage, R.id.layout_dialog_army_function_mine, null);
        View root = page.getWindow().getDecorView();
        TextView sign = page.findViewById(R.id.tv_team_join_or_sign);
        waitFor(() -> shows(root, page.getString(R.string.army_team_sign)) ? root : null);
        assertEquals(page.getString(R.string.army_team_sign_success_tip), said(sign));
        waitFor(() -> shows(root, page.getString(R.string.army_team_already_sign))
                && "10".contentEquals(((TextView) page.findViewById(R.id.tv_team_person_rank_contribution2)).getText()) ? root : null);
        assertEquals(page.getString(R.string.army_team_already_sign_tip), said(sign));
        // my badge shown (the switch on), then hidden: the page, loaded again, shows it off
        View badge = page.findViewById(R.id.team_badge_use);
        assertEquals(R.drawable.team_person_close, shadowOf(badge.getBackground()).getCreatedFromResId());
        assertEquals(page.getString(R.string.army_team_update_success_tip), said(badge));
        waitFor(() -> shadowOf(badge.getBackground()).getCreatedFromResId() == R.drawable.team_person_open ? badge : null);
        page.findViewById(R.id.sv_army_group).scrollTo(0, ((View) page.findViewById(R.id.rl_team_person_rank_more).getParent()).getTop());
        save(page, "checked-in");
        page.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, page);
        // the contribution ranking: me first with my check-in's 10, Carol second with none
        Activity ranking = menu(armyPage, R.id.layout_dialog_army_function_contribution, null);
        View top = ranking.getWindow().getDecorView();
        String myName = AppPrefs.loadLoginInfo(home).getUserName();
        waitFor(() -> ranking.findViewById(R.id.tv_name_ranked_first)); // the top three's row comes with the ranking's answer
        waitFor(() -> myName.contentEquals(((TextView) ranking.findViewById(R.id.tv_name_ranked_first)).getText())
                && "10".contentEquals(((TextView) ranking.findViewById(R.id.tv_num_ranked_first)).getText())
                && carol.nickname.contentEquals(((TextView) ranking.findViewById(R.id.tv_name_ranked_second)).getText()) ? top : null);
        save(ranking, "contribution");
        // Carol leaves: the ranking pulled again empties her slot, and a tap there opens nothing
        carol.call("GET", "armyservice/armygroupinfo/exitarmygroup.do", "uid", carol.uid, "armyGroupId", army);
        ((PullToRefreshView) ranking.findViewById(R.id.refresh_activity_armycontribution)).startRefreshing();
        waitFor(() -> ((TextView) ranking.findViewById(R.id.tv_name_ranked_second)).getText().length() == 0 ? top : null);
        ranking.findViewById(R.id.ll_ranked_second).performClick();
        ranking.findViewById(R.id.btn_nav_left_contribution).performClick();
        back(armyPage, ranking);

        // a team call: no room, a room that is not there, room 501
        Activity call = menu(armyPage, R.id.layout_dialog_army_function_gather, null);
        View send = call.findViewById(R.id.tv_send_mass);
        assertEquals(call.getString(R.string.army_send_empty), said(send));
        ((EditText) call.findViewById(R.id.et_send_mass_roomid)).setText("999");
        assertEquals("No room 999", said(send));
        ((EditText) call.findViewById(R.id.et_send_mass_roomid)).setText("501");
        save(call, "call");
        assertEquals(call.getString(R.string.army_start_assemble), said(send));
        call.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, call);
        Activity news = menu(armyPage, R.id.layout_dialog_army_function_state, null);
        ListView calls = news.findViewById(R.id.lv_store_content);
        waitFor(() -> shows(calls, news.getString(R.string.army_assemble_at) + "501") ? calls : null);
        save(news, "team-news");
    }

    /** The Rose's cell of the reward pool, or null. */
    private static View rose(View pool) {
        if (pool.getId() == R.id.ll_show_gift && shows(pool, "Rose")) {
            return pool;
        }
        for (int i = 0; pool instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) pool).getChildCount(); i++) {
            View found = rose(((android.view.ViewGroup) pool).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
