package app.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;

import app.util2.AppPrefs;

/**
 * "Contact us" on the me tab opens the customer-service chat (the resource package's service uids
 * and name): a question reaches the service's first agent over the chat server and his answer shows.
 */
public class ServiceChatTest extends AppStart {

    @Test
    public void contactUsTalksWithTheCustomerService() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        OtherUser agent = OtherUser.chatAccount(1000100, "agent-1000100");
        try {
            Thread.sleep(600);
            home.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
            idle();
            home.findViewById(com.hilive.live.R.id.live_button).performClick();
            Activity chat = follow(home);
            TextView title = chat.findViewById(com.hilive.live.R.id.tv_nav_title);
            waitFor(() -> "Customer service".contentEquals(title.getText()) ? title : null);

            ListView lines = chat.findViewById(com.hilive.live.R.id.lv_chat_context);
            EditText input = chat.findViewById(com.hilive.live.R.id.et_chat_context);
            input.setText("My coins did not arrive");
            chat.findViewById(com.hilive.live.R.id.btn_chat_send).performClick();
            waitFor(() -> shows(lines, "My coins did not arrive") ? lines : null);
            assertEquals("My coins did not arrive", agent.heard(me, 10_000));

            agent.say(me, "We are looking into it");
            waitFor(() -> shows(lines, "We are looking into it") ? lines : null);
            save(chat, "service");
        } finally {
            agent.chatLogout();
        }
    }
}
