package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.TaskActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.OtherUser;
import com.alsania.ui.show.PullStreamActivity;
import com.hilive.live.R;

/**
 * Tasks and their rewards: the tasks screen shows today's login done, its reward to claim, and
 * the others in progress; the claim's dialog tells the reward and the task then reads claimed.
 * Once I follow a host, the task rewards screen offers that task's reward, whose claim the
 * server confirms and which then shows claimed, as does the login; a task in progress, tapped,
 * opens the room where it is done; the tasks screen, opened again, shows both claimed.
 */
public class TaskTest extends ArmyStart {

    @Test
    public void claimRewards() throws Exception {
        Activity home = startToHome();
        messagesFirst(home);
        // TaskActivity's opener (StoreFragment's title button) is on no shown screen: its intent, with no extras
        Activity tasks = open(new Intent(home, TaskActivity.class));
        pass(300); // the screen starts its first load a moment after it opens
        ListView list = tasks.findViewById(R.id.lv_my_task);
        String claim = tasks.getString(R.string.get_reward);
        String running = tasks.getString(R.string.get_rewarding);
        String claimed = tasks.getString(R.string.get_rewarded);
        waitFor(() -> status(list, "Log in today") != null && status(list, "Follow a host") != null ? list : null);
        assertEquals(claim, status(list, "Log in today").getText().toString());
        assertEquals(running, status(list, "Follow a host").getText().toString());
        assertEquals(running, status(list, "Join a team").getText().toString());
        save(tasks, "tasks");
        status(list, "Log in today").performClick();
        Dialog award = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null
                ? ShadowDialog.getLatestDialog() : null);
        View awardView = award.getWindow().getDecorView();
        waitFor(() -> shows(awardView, "Log in today") && shows(awardView, "10 coins") ? awardView : null);
        save(awardView, "award");
        award.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> status(list, "Log in today") != null && claimed.contentEquals(status(list, "Log in today").getText()) ? list : null);
        save(tasks, "claimed");
        tasks.findViewById(R.id.btn_nav_left).performClick();

        // a host followed (the follow job, FollowTest); the task rewards screen: no opener either, its intent
        OtherUser.appUser().call("GET", "task/10052", "fuid", 20001, "type", 1);
        Activity rewards = open(new Intent(home, TaskAwardActivity.class));
        ListView rewardList = rewards.findViewById(R.id.lv_store_content);
        waitFor(() -> row(rewardList, "Follow a host") != null ? rewardList : null);
        View follow = row(rewardList, "Follow a host").findViewById(R.id.get_task_award);
        View login = row(rewardList, "Log in today").findViewById(R.id.get_task_award);
        assertNull(login.getBackground()); // claimed: no button
        assertEquals(Integer.valueOf(11), follow.getTag()); // the claim button, with the task's id
        save(rewards, "rewards");
        assertEquals("Reward claimed: 50 coins", said(follow));
        waitFor(() -> row(rewardList, "Follow a host").findViewById(R.id.get_task_award).getBackground() == null ? rewardList : null);
        save(rewards, "reward-claimed");
        Thread.sleep(600); // past the row's fast-click guard
        row(rewardList, "Join a team").performClick(); // in progress: its row opens the room, whose team button joins one
        Activity room = follow(rewards);
        assertTrue(room instanceof PullStreamActivity);
        waitFor(() -> room.findViewById(R.id.rl_root).isShown() && shows(room.findViewById(R.id.rl_root), "501") ? room : null);
        save(room, "task-room");
        room.finish();
        Thread.sleep(600);

        Activity again = open(new Intent(home, TaskActivity.class));
        pass(300);
        ListView againList = again.findViewById(R.id.lv_my_task);
        waitFor(() -> status(againList, "Follow a host") != null && claimed.contentEquals(status(againList, "Follow a host").getText())
                && claimed.contentEquals(status(againList, "Log in today").getText()) ? againList : null);
        save(again, "tasks-again");
    }

    /** The status button of the task's row. */
    private static Button status(ListView list, String task) {
        View row = row(list, task);
        return row == null ? null : row.findViewById(R.id.tv_status);
    }
}
