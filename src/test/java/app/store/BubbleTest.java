package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.view.SlipButton;
import com.hilive.live.R;

/**
 * Chat bubbles (PublicBubbleActivity, whose one opener is a card nothing creates: opened by its
 * intent): a bubble not had gets the server's "not got" message; of two bought in the store, the
 * one worn shows in use, the other then worn takes its place, and the page opened again shows it;
 * the settings button opens the guard bubble setting, whose switch is kept.
 */
public class BubbleTest extends StoreStart {

    @Test
    public void picksAChatBubble() throws Exception {
        startToHome();
        assertEquals("0", asMe("task/10085", "admin_pid", 301, "used", 0).getJSONObject("status").getString("statuscode"));
        Activity bubbles = open(new Intent(RuntimeEnvironment.getApplication(), PublicBubbleActivity.class));
        View root = bubbles.getWindow().getDecorView();
        waitText(root, "Pink bubble");
        save(bubbles, "bubbles");
        // the Star bubble is not had
        button(root, "Star bubble").performClick();
        assertEquals("You have not got this bubble yet.", toast());

        button(root, "Pink bubble").performClick();
        waitFor(() -> "Bubble on".equals(toast()) ? root : null);
        assertEquals(View.VISIBLE, card(root, "Pink bubble").findViewById(R.id.tv_in_use).getVisibility());
        save(bubbles, "pink-on");

        // the Star bubble bought too, and worn in the Pink one's place
        asMe("task/10085", "admin_pid", 302, "used", 0);
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), PublicBubbleActivity.class));
        View root2 = again.getWindow().getDecorView();
        waitText(root2, "Star bubble");
        assertEquals(View.VISIBLE, card(root2, "Pink bubble").findViewById(R.id.tv_in_use).getVisibility());
        button(root2, "Star bubble").performClick();
        waitFor(() -> card(root2, "Star bubble").findViewById(R.id.tv_in_use).getVisibility() == View.VISIBLE ? root2 : null);
        assertEquals(View.GONE, card(root2, "Pink bubble").findViewById(R.id.tv_in_use).getVisibility());
        save(again, "star-on");
        Activity third = open(new Intent(RuntimeEnvironment.getApplication(), PublicBubbleActivity.class));
        waitFor(() -> showsPart(third.getWindow().getDecorView(), "Star bubble")
                && card(third.getWindow().getDecorView(), "Star bubble").findViewById(R.id.tv_in_use).getVisibility() == View.VISIBLE ? third : null);

        // the guard bubble setting, kept
        third.findViewById(R.id.btn_nav_right_more).performClick();
        Activity settings = follow(third);
        assertTrue(settings instanceof ShowPublicBubbleSettingActivity);
        SlipButton slip = settings.findViewById(R.id.set_chat_limit).findViewById(R.id.slipbutton_telephone);
        pass(1000);
        assertEquals(false, slip.getState());
        long t = SystemClock.uptimeMillis();
        slip.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> "Enabled".equals(toast()) ? slip : null);
        Activity settings2 = open(new Intent(RuntimeEnvironment.getApplication(), ShowPublicBubbleSettingActivity.class).putExtra("type", 1));
        SlipButton slip2 = settings2.findViewById(R.id.set_chat_limit).findViewById(R.id.slipbutton_telephone);
        waitFor(() -> slip2.getState() ? slip2 : null);
        save(settings2, "guard-first");
    }

    /** The card (a bubble's row) that shows the name. */
    private static View card(View root, String name) {
        View v = findPart(root, name);
        while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View button(View root, String name) {
        return card(root, name).findViewById(R.id.tv_bubble_load);
    }
}
