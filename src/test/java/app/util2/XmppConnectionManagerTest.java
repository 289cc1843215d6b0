/*
 * Tests that an account registered and logged in through the app can open a chat session with
 * XmppConnectionManager, using the chat settings from the login answer. Before each test, the
 * local chat server script must exit with 0, StandInServer is started, and a new account is
 * registered and logged in, with its saved login info kept in info. Registration and login both
 * report asynchronously, so await polls their results while running the main looper. After each
 * test, the shared singleton manager is disconnected so the next test begins with no session.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alsania.domain.LoginResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.launch.LoginModel;
import app.task.RequestTask;
import app.task.TaskHelper;
import standin.StandInServer;

/**
 * A user registered with the server stand-in and logged in through LoginModel logs in to the local
 * chat server (prosody, started by stubs/chat/prosody.sh) through XmppConnectionManager's Smack
 * connection, with the chat settings of the login answer.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectionManagerTest {

    private LoginResultInfo info;

    @Before
    public void registerAndLogIn() throws Exception {
        // A non-zero exit fails setup before any server or account work is done.
        assertEquals(0, new ProcessBuilder("stubs/chat/prosody.sh").inheritIO().start().waitFor());
        StandInServer.startForTests();
        info = registerAndLogInNew();
    }

    private static LoginResultInfo registerAndLogInNew() throws Exception {
        // A random UUID gives each call a new account, so the second call in the first test logs
        // in a different user.
        String account = "c" + UUID.randomUUID();
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", "secret");
        AtomicReference<Object> registered = new AtomicReference<>();
        TaskHelper.addTaskWithHandler(new RequestTask(10030, params), RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper(), msg -> { registered.set(msg.obj); return true; }));
        // Only the arrival of a reply is waited for; its content is not checked.
        await(registered);
        AtomicReference<Boolean> login = new AtomicReference<>();
        LoginModel.loginByPassword(account, "secret", 86, (success, code, message, response) -> {
            login.set(success);
            return null;
        });
        assertTrue(await(login));
        // This reads what loginByPassword stored, so it depends on the login having succeeded
        // above.
        return AppPrefs.loadLoginInfo(RuntimeEnvironment.getApplication());
    }

    @After
    public void disconnect() {
        XmppConnectionManager.getInstance().disconnect();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // The loop runs at most 200 rounds of 50 ms, about 10 s, and idling the main looper
        // delivers the Handler message and the callbacks posted there; on timeout it returns null,
        // which the callers' assertions fail on.
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void theLoggedInUserLogsInToTheChatServer() throws Exception {
        assertEquals("127.0.0.1", info.getXmppServer());
        XmppConnectionManager manager = XmppConnectionManager.getInstance();
        assertTrue(manager.connect(info.getUserId()));
        assertTrue(manager.isLoggedIn());
        assertEquals(1, manager.sendChatMessage(String.valueOf(info.getUserId()), "hello", RuntimeEnvironment.getApplication()));
        // another account logs in on this device: the chat connection is now that account's
        LoginResultInfo other = registerAndLogInNew();
        assertTrue(XmppConnectionManager.getInstance().connect(other.getUserId()));
        // The private static field is read by reflection, to check that the session's user part
        // before "@" is the second account's id.
        java.lang.reflect.Field connection = XmppConnectionManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        assertEquals(other.getUserId() + "", ((org.jivesoftware.smack.XMPPConnection) connection.get(null)).getUser().split("@")[0]);
    }

    @Test
    public void anotherUsersIdDoesNotLogIn() {
        XmppConnectionManager manager = XmppConnectionManager.getInstance();
        // An id one past the saved user's does not connect, and no session is left logged in.
        assertFalse(manager.connect(info.getUserId() + 1));
        assertFalse(manager.isLoggedIn());
    }
}
