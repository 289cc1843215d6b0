package com.alsania.ui.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import app.net2.JsonParser;
import app.profile.ProfileStart;
import app.util2.AppPrefs;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.OtherUser;
import com.alsania.ui.ProfileActivity;
import com.hilive.live.R;

/**
 * The user's own page details (ProfileActivity, which no shown screen opens: the own card, which
 * nothing creates, opens it with the user's page): the nickname through EditActivity and the
 * height through ProfileSelectActivity, saved and shown, and shown again when it opens again.
 */
public class ProfileDetailsTest extends ProfileStart {

    @Test
    public void editsTheNicknameAndHeight() throws Exception {
        Activity home = startToHome();
        // gifts of 300 coins make the user's grade 4 (userGrades), whose nickname may have 20 letters, not 10
        OtherUser.appUser().data("v2/yrooms/501/userSendGift", "giftId", 3, "giftNum", 6, "receiveUserList", "[20001]");
        // the me tab's credit icon: the image of that grade
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        waitFor(() -> ((android.widget.ImageView) home.findViewById(R.id.credit_icon)).getDrawable());
        save(home, "me");
        Activity page = openPage(home);
        // the nickname, through the text editor
        Thread.sleep(600);
        page.findViewById(R.id.rl_profile_item_nickname).performClick();
        Activity edit = follow(page);
        EditText nickname = edit.findViewById(R.id.et_edit_contxt);
        String name = "Marlow Quinn Ashford";
        nickname.setText(name);
        assertEquals(name, nickname.getText().toString());
        save(edit, "nickname");
        edit.findViewById(R.id.btn_nav_right).performClick();
        finishTo(page, edit);
        waitFor(() -> shows(page.getWindow().getDecorView(), name) ? page : null);
        // the height, through the list
        Thread.sleep(600);
        page.findViewById(R.id.rl_profile_item_hight).performClick();
        Activity select = follow(page);
        ListView list = select.findViewById(R.id.lv_profile_selsect);
        waitFor(() -> list.getChildCount() > 3 ? list : null);
        save(select, "heights");
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        finishTo(page, select);
        android.widget.TextView height = page.findViewById(R.id.tv_profile_hight);
        String cm = waitFor(() -> height.getText().toString().matches("\\d+cm") ? height.getText().toString() : null);
        save(page, "saved");
        page.finish();
        // opened again from the server's page
        Activity again = openPage(home);
        waitFor(() -> shows(again.getWindow().getDecorView(), name) && shows(again.getWindow().getDecorView(), cm) ? again : null);
        save(again, "again");
    }

    /** The page as the own card opens it: the user's page from the server (task 1004), with id, vip_status and v_url. */
    private Activity openPage(Activity home) throws Exception {
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        JSONObject data = OtherUser.appUser().call("GET", "task/1004", "fuid", me).getJSONObject("data");
        UserPageInfo info = (UserPageInfo) JsonParser.parseUserProfile(data.toString()).get("user");
        return open(new Intent(home, ProfileActivity.class).putExtra("id", me).putExtra("vip_status", 0)
                .putExtra("v_url", "").putExtra("pageInfo", info));
    }
}
