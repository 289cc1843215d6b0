/*
 * Checks, without any screen, what the army and task screens depend on. Each parser turns a JSON
 * answer into a HashMap whose entries the tests cast to the bean types the screens use, pinning
 * both keys and types. A non-zero status code gives back the code but no data entry. The team-name
 * rule and the task status text are called on fresh objects that share no state.
 */
package com.alsania.ui.army;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.GetArmyRewardParser;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.TaskInfo;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.show.bean.TeamMassListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.ui.ArmyCreateActivity;

/**
 * What the army and task screens rest on: the answers read as the beans the screens cast them to
 * (a failed answer gives no data), the team name's rule, and a task's status as its button shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyAnswersTest {

    @Test
    public void answersReadAsTheScreensCastThem() {
        HashMap<?, ?> made = (HashMap<?, ?>) new CreateArmyParser().parseResponse(
                "{\"status\":{\"statuscode\":\"0\"},\"data\":{\"armycreate\":{\"armyGroupId\":3001}}}");
        assertEquals(3001, ((ArmyCreateBean) made.get("armycreate")).getArmyGroupId());
        // This refused answer still carries data, yet the parser leaves the data entry out, so a
        // screen gets only the statuscode entry.
        HashMap<?, ?> refused = (HashMap<?, ?>) new CreateArmyParser().parseResponse(
                "{\"status\":{\"statuscode\":\"-1\",\"message\":\"This team name is taken\"},\"data\":{\"armycreate\":{\"armyGroupId\":1}}}");
        // The code arrives as the string "-1" and comes back as the Integer -1.
        assertEquals(-1, refused.get("statuscode"));
        assertNull(refused.get("armycreate"));

        // One answer yields two entries: the team as a single bean, and the mass list as a list of
        // beans.
        HashMap<?, ?> page = (HashMap<?, ?>) new GetTeamPersonParser().parseResponse("{\"status\":{\"statuscode\":\"0\"},\"data\":{"
                + "\"teamperson\":{\"armyName\":\"战狼\",\"userStatus\":2,\"totalPerson\":\"3\"},"
                + "\"masslist\":[{\"roomID\":501,\"nickName\":\"Mia\",\"massData\":1700000000}]}}");
        assertEquals("战狼", ((TeamPersonBean) page.get("teamperson")).getArmyName());
        assertEquals(2, ((TeamPersonBean) page.get("teamperson")).getUserStatus());
        assertEquals(501, ((TeamMassListBean) ((List<?>) page.get("masslist")).get(0)).getRoomID());

        HashMap<?, ?> rewards = (HashMap<?, ?>) new GetArmyRewardParser().parseResponse(
                "{\"status\":{\"statuscode\":\"0\"},\"data\":{\"rewardlist\":[{\"id\":2,\"name\":\"Heart\",\"giftNum\":5}]}}");
        assertEquals(5, ((ArmyRewardBean) ((List<?>) rewards.get("rewardlist")).get(0)).getGiftNum());
    }

    @Test
    public void teamNamesAreChineseCharacters() {
        // isChineseName is an instance method, so an activity that was never started is enough to
        // call it.
        ArmyCreateActivity form = new ArmyCreateActivity();
        assertTrue(form.isChineseName("战狼"));
        // A mix of scripts, a Latin name and a space between the characters each fail the rule.
        assertFalse(form.isChineseName("战A"));
        assertFalse(form.isChineseName("AB"));
        assertFalse(form.isChineseName("战 狼"));
    }

    @Test
    public void aTaskStatusIsItsButton() {
        TaskInfo task = new TaskInfo();
        // The numbers do not follow progress: 0 can be claimed, 1 is in progress and 10 is
        // claimed.
        task.status = 0; // done: its reward to claim
        assertEquals("Claim", task.getStatus());
        task.status = 1;
        assertEquals("In progress", task.getStatus());
        task.status = 10;
        assertEquals("Claimed", task.getStatus());
    }
}
