package com.alsania.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.profile.ProfileStart;
import com.alsania.avatarframe.AvatarFrameActivity;
import com.hilive.live.R;

/**
 * The avatar frames (AvatarFrameActivity, which only the own card opens, and nothing creates that
 * card: its manifest intent): a new user has the newcomer frame for 7 days and wears it; a frame
 * not had cannot be worn; the Nobles tab lists its frame; opened again, the frame is still worn and
 * is taken off.
 */
public class AvatarFrameTest extends ProfileStart {

    @Test
    public void wearsTheNewcomerFrame() throws Exception {
        Activity home = startToHome();
        Activity frames = open(new Intent(home, AvatarFrameActivity.class));
        RecyclerView grid = waitFor(() -> {
            RecyclerView r = frames.findViewById(R.id.rv_avatar_frame);
            return r != null && r.getChildCount() == 3 ? r : null;
        });
        TextView wear = frames.findViewById(R.id.tv_wear_avatar_frame);
        TextView time = frames.findViewById(R.id.tv_avatar_frame_time);
        assertEquals("Newcomer", ((TextView) frames.findViewById(R.id.tv_avatar_frame_access)).getText().toString());
        assertEquals("For 7 more days", time.getText().toString());
        assertEquals(frames.getString(R.string.wear_immediately_str), wear.getText().toString());
        save(frames, "newcomer");
        wear.performClick();
        waitFor(() -> frames.getString(R.string.cancel_wear).contentEquals(wear.getText()) ? wear : null);
        assertEquals(frames.getString(R.string.operation_success), toast());
        save(frames, "worn");
        // a frame not had: not owned, not to be worn
        grid.getChildAt(1).performClick();
        idle();
        assertEquals("Summer Star", ((TextView) frames.findViewById(R.id.tv_avatar_frame_access)).getText().toString());
        assertEquals(frames.getString(R.string.no_validity), time.getText().toString());
        assertFalse(wear.isEnabled());
        save(frames, "not-had");
        // the Nobles tab
        View nobles = waitFor(() -> find(frames.findViewById(R.id.indicator), "Nobles"));
        nobles.performClick();
        waitFor(() -> grid.getChildCount() == 1 ? grid : null);
        assertTrue(shows(grid, "Gold noble"));
        save(frames, "nobles");
        frames.finish();
        // opened again: still worn; taken off
        Activity again = open(new Intent(home, AvatarFrameActivity.class));
        TextView wearAgain = waitFor(() -> {
            TextView t = again.findViewById(R.id.tv_wear_avatar_frame);
            return t != null && again.getString(R.string.cancel_wear).contentEquals(t.getText()) ? t : null;
        });
        save(again, "again");
        wearAgain.performClick();
        waitFor(() -> again.getString(R.string.wear_immediately_str).contentEquals(wearAgain.getText()) ? wearAgain : null);
        save(again, "taken-off");
    }
}
