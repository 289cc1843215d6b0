package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import com.alsania.ui.ArmyActivity;
import com.alsania.ui.OtherUser;
import com.alsania.ui.TaskAwardActivity;
import com.hilive.live.R;

import app.util2.AppPrefs;

/**
 * Joining Bob's army: the task rewards' "Join a team" opens room 501, whose function box's My team
 * lists the armies to join, where I ask to join his; the army page's menu (a visitor's) lists them
 * too (a second ask the server says waits); the search lists the popular
 * armies, tells that none matches a name no army has, and finds his by name, whose page shows my
 * request waiting (no join button). Once Bob approves it, the page shows me a member (the check-in
 * button, two members), the army page's menu is a member's and the room's My team opens my army.
 */
public class ArmyJoinTest extends ArmyStart {

    @Test
    public void askAndJoin() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        OtherUser bob = OtherUser.login("5550821");
        JSONObject made = bob.call("GET", "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "armyName", "飞鹰", "announcement", "Bob's fans",
                "armyIconUrl", "data:image/png;base64,", "createUid", bob.uid);
        int army = made.getJSONObject("data").getJSONObject("armycreate").getInt("armyGroupId");
        // the task rewards' "Join a team" opens room 501, whose box's My team lists the armies to join
        Activity rewards = open(new Intent(home, TaskAwardActivity.class));
        ListView tasks = rewards.findViewById(R.id.lv_store_content);
        waitFor(() -> row(tasks, "Join a team")).performClick();
        Activity room = follow(rewards);
        waitFor(() -> shows(room.findViewById(R.id.rl_root), "Mia") ? room : null); // the enter answer: the room takes taps
        boxItem(room, "My team");
        Activity join = follow(room);
        ListView armies = join.findViewById(R.id.lv_store_content);
        waitFor(() -> shows(armies, "飞鹰") ? armies : null);
        save(join, "armies");
        View ask = row(armies, "飞鹰").findViewById(R.id.tv_team_group_join);
        assertEquals(join.getString(R.string.army_team_apply_success_tip), said(ask));
        join.findViewById(R.id.btn_nav_left).performClick();
        back(room, join);
        // ArmyActivity's opener (OwnCardFragment) is on no screen: its intent, with no extras
        Activity armyPage = open(new Intent(home, ArmyActivity.class));
        Activity joinAgain = menu(armyPage, R.id.layout_dialog_army_function_member, null);
        ListView armiesAgain = joinAgain.findViewById(R.id.lv_store_content);
        waitFor(() -> shows(armiesAgain, "飞鹰") ? armiesAgain : null);
        assertEquals("Your request is waiting for approval", said(row(armiesAgain, "飞鹰").findViewById(R.id.tv_team_group_join)));
        joinAgain.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, joinAgain);

        Activity search = menu(armyPage, R.id.layout_dialog_army_function_search, null);
        ListView found = search.findViewById(R.id.lv_store_content);
        TextView tip = search.findViewById(R.id.tv_search_army_tip);
        waitFor(() -> shows(found, "飞鹰 Guards(" + army + ")") && search.getString(R.string.hot_army).contentEquals(tip.getText()) ? found : null);
        save(search, "popular");
        EditText text = search.findViewById(R.id.et_search_army);
        text.setText("老虎");
        search.findViewById(R.id.btn_nav_right).performClick();
        TextView none = search.findViewById(R.id.tv_search_no_army_tip);
        waitFor(() -> none.isShown() && "No team matches \"老虎\"".contentEquals(none.getText()) ? none : null);
        save(search, "no-match");
        OtherUser dan = OtherUser.login("5550822"); // a name in other case: "hawk" finds Dan's "Hawk Nest"
        int hawk = dan.call("GET", "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "armyName", "Hawk Nest", "announcement", "",
                "armyIconUrl", "data:image/png;base64,", "createUid", dan.uid).getJSONObject("data").getJSONObject("armycreate").getInt("armyGroupId");
        text.setText("hawk");
        search.findViewById(R.id.btn_nav_right).performClick();
        waitFor(() -> shows(found, "Hawk Nest Guards(" + hawk + ")") && !shows(found, "飞鹰 Guards(" + army + ")") ? found : null);
        save(search, "found-other-case");
        text.setText("飞鹰");
        search.findViewById(R.id.btn_nav_right).performClick();
        waitFor(() -> shows(found, "飞鹰 Guards(" + army + ")") && search.getString(R.string.search_result).contentEquals(tip.getText()) ? found : null);
        save(search, "found");
        row(found, "飞鹰 Guards(" + army + ")").performClick();
        Activity page = follow(search);
        View root = page.getWindow().getDecorView();
        View sign = page.findViewById(R.id.tv_team_join_or_sign);
        waitFor(() -> shows(root, "飞鹰") && shows(root, "Bob's fans") && sign.getVisibility() == View.INVISIBLE ? root : null);
        save(page, "waiting");

        // Bob approves on his phone; his army's page, opened again, shows me in
        assertEquals("0", bob.call("GET", "armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do", "armyGroupId", army,
                "uids", AppPrefs.loadLoginInfo(home).getUserId(), "status", 1, "disposeUid", bob.uid).getJSONObject("status").getString("statuscode"));
        page.findViewById(R.id.btn_nav_left).performClick();
        back(search, page);
        Thread.sleep(600);
        row(found, "飞鹰 Guards(" + army + ")").performClick();
        Activity again = follow(search);
        View againRoot = again.getWindow().getDecorView();
        waitFor(() -> shows(againRoot, again.getString(R.string.army_team_sign)) && shows(againRoot, "Members: 2/20") ? againRoot : null);
        save(again, "member");
        again.findViewById(R.id.btn_nav_left).performClick();
        back(search, again);
        search.findViewById(R.id.btn_nav_left).performClick();
        back(armyPage, search);
        Activity mine = menu(armyPage, R.id.layout_dialog_army_function_mine, null);
        View mineRoot = mine.getWindow().getDecorView();
        waitFor(() -> shows(mineRoot, "飞鹰 Guards") ? mineRoot : null);
        // the room's My team now opens my army's page
        boxItem(room, "My team");
        View team = follow(room).getWindow().getDecorView();
        waitFor(() -> shows(team, "飞鹰") && shows(team, "Members: 2/20") ? team : null);
        save(team, "room-team");
    }
}
