/*
 * Tests login persistence under Robolectric. Requests and login callbacks arrive asynchronously,
 * so the helpers store each result in an AtomicReference and await pumps the main looper until it
 * is set. The first test registers an account by request 10030 on the server that
 * StandInServer.startForTests starts. The other tests work on preferences or a local socket.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import app.image.ImageSaver;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import com.alsania.domain.LoginResultInfo;
import standin.StandInServer;

/**
 * The login kept for the next start (LoginPrefs: kind and token, which LoadingActivity reads): a
 * refused login leaves the kept one as it was; a token login keeps the kind of the login it
 * renews, not its own; parent mode is kept per user; the login info (AppPrefs) keeps the account's
 * hours (cr_hours) for the next start; a launch ad image cut short leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    /**
     * The steps are: register, log in by password, fail a wrong password, then renew by token. The
     * kept kind and token are checked after each step.
     */
    @Test
    public void aRefusedLoginKeepsTheKeptOneAndATokenLoginKeepsItsKind() throws Exception {
        StandInServer.startForTests();
        // A random account name gives each run a fresh account to register.
        String account = "p" + UUID.randomUUID();
        Map<String, Object> register = new HashMap<>();
        register.put("account", account);
        register.put("password", "secret1");
        register.put("nickname", "Pat");
        // The test expects statuscode 0 from the registration before logging in.
        assertEquals(0, task(10030, register).get("statuscode"));

        assertTrue(login(cb -> LoginModel.loginByPassword(account, "secret1", 86, cb)));
        LoginPrefs prefs = LoginPrefs.getInstance();
        assertEquals(10, prefs.getLoginType());
        // The token is saved so the later steps can compare against it.
        String token = prefs.getLoginToken();

        // The refused password login must leave both the kind (10) and the token unchanged.
        assertFalse(login(cb -> LoginModel.loginByPassword(account, "wrong1", 86, cb)));
        assertEquals(10, prefs.getLoginType());
        assertEquals(token, prefs.getLoginToken());

        // The token login passes kind 12, yet kind 10 is expected afterward, together with a new
        // token.
        assertTrue(login(cb -> LoginModel.loginByToken(12, token, cb)));
        assertEquals(10, prefs.getLoginType());
        assertNotEquals(token, prefs.getLoginToken());
    }

    @Test
    public void parentModeIsKeptPerUser() {
        LoginPrefs prefs = LoginPrefs.getInstance();
        // Only user 7 is switched on; user 8 must stay unaffected.
        prefs.setParentMode(7, true);
        assertTrue(prefs.isFeatureDisabled(7));
        assertFalse(prefs.isFeatureDisabled(8));
        prefs.setParentMode(7, false);
        assertFalse(prefs.isFeatureDisabled(7));
    }

    @Test
    public void anAdImageCutShortByATimeoutLeavesNoFile() throws Exception {
        // The launch ad's image: the server sends 10 of its 100 bytes, then stalls past the read timeout.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The server socket was bound to port 0, so the system picked a free port, read back
            // by getLocalPort. This thread sends headers promising 100 bytes, writes only 10, then
            // keeps the socket open for 4000 ms so the client waits instead of seeing the end of
            // the stream.
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                    Thread.sleep(4000);
                } catch (Exception ignored) {
                }
            }).start();
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad-image");
            // On a worker thread, as the launch's ad cache runs it.
            FutureTask<Void> download = new FutureTask<>(() -> {
                new ImageSaver().downloadFile("http://127.0.0.1:" + server.getLocalPort() + "/ad.jpg", file);
                return null;
            });
            new Thread(download).start();
            // get blocks until downloadFile returns. An exception thrown inside the task comes
            // back as ExecutionException and fails the test.
            download.get();
            assertFalse(file.exists());
        }
    }

    @Test
    public void theLoginInfoKeepsTheAccountsHours() {
        LoginResultInfo info = AppPrefs.loadLoginInfo(RuntimeEnvironment.getApplication());
        info.setCr_hours(30);
        AppPrefs.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
        // The value is read straight from the "login_info" preferences as a long. The default of 0
        // makes a missing key fail the check.
        assertEquals(30, RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).getLong("cr_hours", 0));
    }

    private interface Call {
        void send(kotlin.jvm.functions.Function4<Boolean, Integer, String, app.network.response.ApiResponse, callback.CallbackResult> cb);
    }

    /**
     * The result is the callback's success flag. If no callback arrives in time, await returns
     * null, and unboxing it throws NullPointerException.
     */
    private static boolean login(Call call) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        call.send((success, code, message, response) -> {
            done.set(success);
            return null;
        });
        return await(done);
    }

    private static HashMap<String, Object> task(int id, Map<String, Object> params) throws InterruptedException {
        AtomicReference<HashMap<String, Object>> answer = new AtomicReference<>();
        // The task result comes back on the main looper as msg.obj, a map holding keys such as
        // "statuscode".
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            answer.set((HashMap<String, Object>) msg.obj);
            return true;
        });
        TaskHelper.addTaskWithHandler(new RequestTask(id, params), RuntimeEnvironment.getApplication(), handler);
        return await(answer);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds. Each round idles the paused main looper so
     * that posted messages and callbacks actually run.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }
}
