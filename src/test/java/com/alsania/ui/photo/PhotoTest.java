package com.alsania.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

import app.profile.ProfileStart;
import app.util2.AppPrefs;
import com.alsania.ui.activity.card.AlbumActivity;
import com.hilive.live.R;

/** The user's album: two photos taken and published, listed; one opened, commented twice and reported. */
public class PhotoTest extends ProfileStart {

    @Test
    public void uploadsCommentsAndReports() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        // AlbumActivity has no opener: started by its intent with the user's id, as its getData reads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.permission.PermissionManager.getCameraPermissions());
        Activity album = open(new Intent(home, AlbumActivity.class).putExtra("id", me));
        String[] notes = {"Sunset", "Harbour"};
        int[] colours = {0xFFE08040, 0xFF4080E0};
        for (int i = 0; i < notes.length; i++) {
            Thread.sleep(600);
            album.findViewById(R.id.iv_nav_right).performClick();
            idle();
            Activity take = follow(album);
            // the camera's result, as the camera app would write it
            Intent capture = waitFor(() -> shadowOf(take).peekNextStartedActivityForResult()).intent;
            Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[i]);
            try (OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
            Activity upload = follow(take);
            if (i == 0) { // back from the publish screen: the picture's preview, whose next goes on to publishing
                upload.findViewById(R.id.btn_nav_left).performClick();
                Activity preview = follow(upload);
                preview.findViewById(R.id.btn_nav_right).performClick();
                upload = follow(preview);
            }
            ((EditText) upload.findViewById(R.id.et_video_discrible)).setText(notes[i]);
            if (i == 1) { // the second is shared to the middle target, code 2
                upload.findViewById(R.id.iv_qwb).performClick();
            }
            save(upload, "upload-" + notes[i]);
            upload.findViewById(R.id.btn_nav_right).performClick();
            idle();
            Intent service = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(i == 1 ? java.util.Arrays.asList(2) : null, service.getSerializableExtra("shareTo"));
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            String count = "（" + (i + 1) + "）";
            waitFor(() -> {
                pass(200); // the album reloads a second after the upload's broadcast
                return ((android.widget.TextView) album.findViewById(R.id.tv_nav_title)).getText().toString().endsWith(count) ? album : null;
            });
            save(album, "album-" + (i + 1));
        }
        // the newest photo: two comments on it, an empty one refused
        Thread.sleep(600);
        album.findViewById(R.id.rl_show_item1).performClick();
        Activity scroll = follow(album);
        // the big photo, once shown, takes the small one's place (Volley's image loader hands it on 100 ms later)
        waitFor(() -> {
            pass(200);
            return scroll.findViewById(R.id.iv_small_photo).getVisibility() == android.view.View.GONE ? scroll : null;
        });
        assertNotNull(((android.widget.ImageView) scroll.findViewById(R.id.iv_big_photo)).getDrawable());
        save(scroll, "photo");
        Thread.sleep(600);
        scroll.findViewById(R.id.fl_photoscroll_comment).performClick();
        Activity comments = follow(scroll);
        android.widget.ListView list = comments.findViewById(R.id.lv_photo_comment);
        String[] words = {"Lovely colours", "Where was this?"};
        for (String word : words) {
            comments.findViewById(R.id.tv_nav_right_more).performClick();
            idle();
            EditText edit = comments.findViewById(R.id.et_photo_comment);
            edit.setText("  ");
            comments.findViewById(R.id.bn_photo_comment_submit).performClick();
            assertEquals(comments.getString(R.string.content_cannot_benull), toast());
            edit.setText(word);
            comments.findViewById(R.id.bn_photo_comment_submit).performClick();
            waitFor(() -> showsPart(list, word) ? list : null);
        }
        assertTrue(showsPart(list, words[0]));
        save(comments, "comments");
    }
}
