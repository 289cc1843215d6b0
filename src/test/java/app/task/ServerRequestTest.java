/*
 * Tests that drive the app's request paths against the server that StandInServer.startForTests
 * starts before each test: TaskHelper tasks answered through a main-looper Handler,
 * LoginModel.loginByPassword, and BaseHttpRequest.postJson called directly. Each caller puts its
 * answer into an AtomicReference, and await polls that reference while running the main looper so
 * that posted callbacks are delivered. Users are registered with task 10030 under random account
 * names, then log in, follow and list. The other tests check that the server's status codes come
 * back to the caller unchanged, and that -100 also sends the session-expired broadcast.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.FriendInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.launch.LoginModel;
import app.net2.ApiConfig;
import app.util2.AppPrefs;
import standin.StandInServer;

/**
 * Requests made through the app's request classes (TaskHelper, LoginModel's HttpClient, both over
 * BaseHttpRequest) reach the server stand-in, and its answers come back to the caller on the
 * main thread, with the server's status codes; a JSON post whose attached file is missing comes back
 * parsed, as the network error.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startForTests();
        // Clearing the token makes each test start without a session;
        // aRequestWithoutSessionEndsTheSession depends on this to get -100.
        ApiConfig.getInstance().token = null;
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), and returns null if nothing arrives, so the
     * caller's assertion then fails.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            // Idling the main looper runs the handler messages and callbacks queued on it, which
            // would otherwise never fire under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    /** Sends a task and waits for its answer, which must come as message what = task id on the main thread. */
    private static HashMap<String, Object> task(int id, Map<String, Object> params) throws InterruptedException {
        AtomicReference<HashMap<String, Object>> answer = new AtomicReference<>();
        // Returning true marks the message as handled; the assertions check it is the task's own
        // id and is delivered on the main thread.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            assertEquals(id, msg.what);
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answer.set((HashMap<String, Object>) msg.obj);
            return true;
        });
        TaskHelper.addTaskWithHandler(new RequestTask(id, params), RuntimeEnvironment.getApplication(), handler);
        return await(answer);
    }

    /** Logs in through the app's LoginModel: (success, code, message, answer). */
    private static Object[] login(String account, String password) throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        LoginModel.loginByPassword(account, password, 86, (success, code, message, response) -> {
            answer.set(new Object[]{success, code, message, response});
            return null;
        });
        return await(answer);
    }

    private static int register(String account) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", "secret");
        params.put("nickname", account);
        // Task 10030 registers the account; statuscode 0 means success, and the new user's id
        // comes back as an Integer under "uid".
        HashMap<String, Object> answer = task(10030, params);
        assertEquals(0, answer.get("statuscode"));
        return (Integer) answer.get("uid");
    }

    @Test
    public void registeredUserLogsInFollowsAndFindsTheFollowInTheList() throws Exception {
        // The UUID suffix keeps account names distinct between tests and runs, so registering
        // never meets the -2 answer for a taken account.
        String a = "a" + UUID.randomUUID();
        int uidA = register(a);
        int uidB = register("b" + UUID.randomUUID());

        Object[] login = login(a, "secret");
        assertEquals(true, login[0]);
        // A successful login also saves the user's id in AppPrefs, which is how the logged-in uid
        // is checked here.
        assertEquals(uidA, AppPrefs.loadLoginInfo(RuntimeEnvironment.getApplication()).getUserId());

        Map<String, Object> follow = new HashMap<>();
        follow.put("fuid", uidB);
        follow.put("type", 1);
        // Task 10052 with type 1 makes the logged-in user (uidA) follow uidB.
        assertEquals(0, task(10052, follow).get("statuscode"));

        Map<String, Object> list = new HashMap<>();
        list.put("fuid", uidA);
        list.put("type", 1);
        list.put("startindex", 0);
        list.put("recordnum", 20);
        list.put("refresh_type", "pull");
        HashMap<String, Object> answer = task(10015, list);
        // refresh_type is sent as "pull" and must come back unchanged in the answer.
        assertEquals("pull", answer.get("refresh_type"));
        List<FriendInfo> friends = (List<FriendInfo>) answer.get("friends");
        assertEquals(1, friends.size());
        assertEquals(uidB, friends.get(0).getUid());
        assertEquals(2, friends.get(0).getRelation());
    }

    @Test
    public void aTakenAccountAndAWrongPasswordComeBackAsTheServersCodes() throws Exception {
        String a = "a" + UUID.randomUUID();
        register(a);
        Map<String, Object> again = new HashMap<>();
        again.put("account", a);
        again.put("password", "other");
        // Registering an account that already exists answers -2, whatever password is given.
        assertEquals(-2, task(10030, again).get("statuscode"));

        Object[] login = login(a, "wrong");
        assertEquals(false, login[0]);
        assertEquals(-2, login[1]);
        assertEquals("wrong account or password", login[2]);
    }

    @Test
    public void aRequestWithoutSessionEndsTheSession() throws Exception {
        Map<String, Object> follow = new HashMap<>();
        follow.put("fuid", register("b" + UUID.randomUUID()));
        follow.put("type", 1);
        // No login happens in this test, so the request goes without a token and the server
        // answers -100.
        assertEquals(-100, task(10052, follow).get("statuscode"));

        // Robolectric records every broadcast the application sends, so the session-expired action
        // can be found among them afterwards.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "VALSATIA_SESSION_EXPIRED_ACTION".equals(i.getAction())));
    }

    @Test
    public void aJsonPostWhoseFileIsMissingAnswersAsANetworkError() throws Exception {
        RequestParams params = new RequestParams();
        // The file path does not exist, so the post ends in the code's network error: the JSON
        // parser still delivers a JSONObject, with statuscode -1000.
        params.addFile("file", "gone.jpg", "/no/such/gone.jpg", "image/jpeg");
        AtomicReference<Object> answer = new AtomicReference<>();
        new BaseHttpRequest(ApiConfig.getInstance().getUrl("task/10030"), params, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE),
                RuntimeEnvironment.getApplication()).postJson((request, result) -> answer.set(result));
        assertEquals(-1000, ((JSONObject) await(answer)).getInt("statuscode"));
    }
}
