package app.store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alsania.ui.AppStart;

/** AppStart with what the store's job tests share: texts on screen, the latest toast and dialog. */
public abstract class StoreStart extends AppStart {

    /** The text of the latest toast. */
    protected static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The first shown TextView under the view whose text contains the text, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows a text containing the text, and returns its view. */
    protected static TextView waitText(View root, String text) throws InterruptedException {
        return waitFor(() -> find(root, text));
    }

    /** The latest dialog, while it shows. */
    protected static Dialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps an alert dialog's button (AlertDialog.BUTTON_POSITIVE ...). */
    protected static void button(Dialog d, int which) {
        assertNotNull(d);
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /** Lets the main thread's clock pass the time, running what screens post for later. */
    protected static void pass(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The message of an alert dialog. */
    protected static String message(Dialog d) {
        assertNotNull(d);
        return shadowOf((AlertDialog) d).getMessage().toString();
    }

    /**
     * A request to the stand-in for the app's own session (its token), where a test sets a scene up
     * that another job makes (an item bought in the store): the answer, {"status":...,"data":...}.
     */
    protected static org.json.JSONObject asMe(String path, Object... fields) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("hilive.server") + "/inf/" + path + query).openConnection();
        c.setRequestProperty("token", app.util2.AppPrefs.loadLoginInfo(org.robolectric.RuntimeEnvironment.getApplication()).getSessionId());
        try (java.io.InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    /** The store, opened by its intent once the launch's resources (the store's switches among them) are in. */
    protected Activity openStore() throws Exception {
        waitFor(() -> app.util.AppConstants.getConstantValue("lehai.store.switch"));
        return open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.alsania.ui.StorActivity.class));
    }

    /** The store's page of the type, once it has its view. */
    protected static <T extends androidx.fragment.app.Fragment> T page(Activity store, Class<T> type) throws InterruptedException {
        return waitFor(() -> {
            androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) store).getSupportFragmentManager().findFragmentByTag("store");
            for (androidx.fragment.app.Fragment p : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(p) && p.getView() != null) {
                    return type.cast(p);
                }
            }
            return null;
        });
    }

    /** A field of a screen's object once it is set (a list its answer filled). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return waitFor(() -> {
            try {
                return (T) f.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The item's detail screen (StorePropDetialActivity, which nothing opens: by its intent with the
     * item of the store's list, as its "prop" extra).
     */
    protected Activity detail(Activity store, String name) throws Exception {
        java.util.List<com.alsania.domain.PropInfo> props = field(page(store, app.live.fragment.PropStoreFragment.class), "props");
        for (com.alsania.domain.PropInfo p : props) {
            if (p.getName().equals(name)) {
                return open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.alsania.ui.StorePropDetialActivity.class).putExtra("prop", p));
            }
        }
        throw new AssertionError("no " + name);
    }

    /**
     * A message the server pushes over chat to the user (ShowselfService reads its "type": 1003 an
     * H5 notice, 1004 the live tab's corner image), from the operations account, registered on the
     * chat server at its first message.
     */
    protected static void push(int to, org.json.JSONObject body) throws Exception {
        org.jivesoftware.smack.XMPPConnection c = new org.jivesoftware.smack.XMPPConnection(
                new org.jivesoftware.smack.ConnectionConfiguration("127.0.0.1", 15222));
        c.connect();
        try {
            try {
                c.getAccountManager().createAccount("1000090", "ops-1000090");
            } catch (org.jivesoftware.smack.XMPPException registered) {
                // registered in an earlier run
            }
            c.login("1000090", "ops-1000090");
            org.jivesoftware.smack.packet.Message m = new org.jivesoftware.smack.packet.Message(to + "@" + c.getServiceName(),
                    org.jivesoftware.smack.packet.Message.Type.chat);
            m.setBody(body.put("_seq", String.valueOf(System.nanoTime())).put("messageKey", java.util.UUID.randomUUID().toString())
                    .put("dateline", System.currentTimeMillis() / 1000).toString());
            c.sendPacket(m);
            Thread.sleep(300);
        } finally {
            c.disconnect();
        }
    }

    /** The page the stand-in serves at the URL (an h5 page's HTML). */
    protected static String get(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The recharge page as a user with too few coins reaches it: the store's dearest item, its -300 answer's Recharge. */
    protected Activity rechargePage() throws Exception {
        Activity store = openStore();
        Activity carriage = detail(store, "Golden carriage");
        carriage.findViewById(com.hilive.live.R.id.btn_buy).performClick();
        button(dialog(), AlertDialog.BUTTON_POSITIVE);
        Dialog refused = waitFor(() -> dialog() != null && message(dialog()).contains("1500") ? dialog() : null);
        button(refused, AlertDialog.BUTTON_POSITIVE);
        Activity products = follow(carriage);
        pass(300); // its list refreshes 200 ms after it resumes
        return products;
    }

    /** Saves the latest dialog's window. */
    protected void saveDialog(Dialog d, String name) throws Exception {
        save(d.getWindow().getDecorView(), name);
    }
}
