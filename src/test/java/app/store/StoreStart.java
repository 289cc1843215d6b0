package app.store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import com.alsania.ui.AppStart;

/** AppStart with what the store's job tests share: texts on screen, the latest dialog, the store's pages, requests as the app's user. */
public abstract class StoreStart extends AppStart {

    /** Waits until the screen shows a text containing the text, and returns its view. */
    protected static TextView waitText(View root, String text) throws InterruptedException {
        return waitFor(() -> findPart(root, text));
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
        return com.alsania.ui.OtherUser.appUser().call("GET", path, fields);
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
