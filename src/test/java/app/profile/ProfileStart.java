package app.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import com.alsania.ui.AppStart;

/** AppStart with what the profile, photo and video job tests share: the last toast's text and a finished screen's result. */
public abstract class ProfileStart extends AppStart {

    /** The text of the latest toast: its own, or that of the message view that ToastUtils puts in it. */
    protected static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** True when the view or one of its shown descendants is a TextView whose text contains the text. */
    protected static boolean showsPart(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (showsPart(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the main thread's clock pass the time, running what screens post for later (a reload a second after a broadcast). */
    protected static void pass(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Saves the screen as the device shows it a moment after: one frame drawn, then the clock
     * past Glide's cross-fade (a TransitionDrawable starts fading in at its first draw, so a
     * picture loaded since the last frame would otherwise show only its placeholder).
     */
    @Override
    protected void save(View root, String name) throws Exception {
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));
        pass(350);
        super.save(root, name);
    }

    /**
     * A chat message the operator's server pushes to the user (1004: the live tab's corner image),
     * from the operations account, registered on the chat server at its first message.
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

    /** Waits until the screen finishes and hands its result to the screen that started it, as the device does. */
    protected static void finishTo(Activity from, Activity finished) throws InterruptedException {
        waitFor(() -> finished.isFinishing() ? finished : null);
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }
}
