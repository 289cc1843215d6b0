package com.alsania.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.live.LiveStart;
import com.hilive.live.R;

/**
 * The me tab's live cover card, which shows for anchors only: a user made an anchor by the host
 * verification sees it, opens AnchorCoverActivity (no cover sent yet), sends two pictures from the
 * gallery in turn; each is the latest cover, under review, and is shown so when the screen opens again.
 */
public class AnchorCoverTest extends LiveStart {

    @Test
    public void anchorSendsCovers() throws Exception {
        Activity home = startToHome();
        TextView goLive = meTab(home);
        View card = home.findViewById(R.id.ll_card_own_authentication);
        assertEquals(View.GONE, card.getVisibility()); // not an anchor yet
        Activity push = verify(home, goLive, 1, false);
        push.finish();
        finishTo(home, push);
        waitFor(() -> card.isShown() ? card : null);
        save(home, "me-anchor");
        Thread.sleep(600);
        card.performClick();
        Activity cover = follow(home);
        assertTrue(cover instanceof AnchorCoverActivity);
        TextView status = cover.findViewById(R.id.tv_verify_status);
        waitFor(() -> status.getText().length() > 0 ? status : null);
        assertEquals(cover.getString(R.string.card_anchor_cover_verify_status) + "  ", status.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.permission.PermissionManager.getStoragePermissions());
        int[] colours = {0xFF2E86C1, 0xFFD35400};
        for (int i = 0; i < colours.length; i++) {
            Thread.sleep(600);
            cover.findViewById(R.id.tv_change_cover).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_two).performClick();
            idle();
            Intent pick = waitFor(() -> shadowOf(cover).peekNextStartedActivityForResult()).intent;
            shadowOf(cover).getNextStartedActivityForResult();
            File picture = new File(cover.getCacheDir(), "cover" + i + ".jpg"); // the gallery's pick
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(cover).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            waitFor(() -> "Uploaded: your cover is under review".equals(toast()) ? true : null);
            waitFor(() -> status.getText().toString().endsWith(cover.getString(R.string.card_anchor_cover_verify_status_ongoing)) ? status : null);
            save(cover, "cover-" + (i + 1));
        }
        cover.finish();
        // opened again from the card: the latest cover, from the server, under review
        Thread.sleep(600);
        card.performClick();
        Activity again = follow(home);
        TextView state = again.findViewById(R.id.tv_verify_status);
        waitFor(() -> state.getText().toString().endsWith(again.getString(R.string.card_anchor_cover_verify_status_ongoing)) ? state : null);
        waitFor(() -> ((android.widget.ImageView) again.findViewById(R.id.iv_latest_verifying_cover)).getDrawable());
        save(again, "cover-again");
    }
}
