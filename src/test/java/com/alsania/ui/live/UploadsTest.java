package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.hilive.live.R;
import com.alsania.domain.MediaInfo;
import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.alsania.ui.PutvideoActivity;
import com.alsania.ui.activity.card.AlbumActivity;
import com.luck.picture.lib.entity.LocalMedia;

import app.util2.AppPrefs;

/**
 * The upload services: a picture published from the videos tab's publish entry goes to
 * UploadPhotoService, which posts it (v2/image/uploadPhoto/uid) and says so; the album lists the
 * two pictures published. A video for an activity page (PutvideoActivity, no opener: its intent
 * with the video, cover and page) goes to UploadService (task/10096), which says so and tells the
 * activity page.
 */
public class UploadsTest extends LiveStart {

    @Test
    public void uploadsPhotoWorksAndAVideo() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.getLoginInfo().getUserId();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab3).performClick();
        View publish = shownView(home, R.id.tv_my_publish);
        String[] notes = {"Morning light", "City at night"};
        int[] colours = {0xFFE0A040, 0xFF304080};
        for (int i = 0; i < notes.length; i++) {
            Thread.sleep(600);
            publish.performClick();
            if (i == 0) { // the first tap shows the upload tip; its button goes on to the server's check
                click(ShadowDialog.getLatestDialog(), R.id.btn_custom_notice_dialog_right);
            }
            idle();
            // the gallery's result: a picture of the device's
            File picture = new File(home.getCacheDir(), "picture" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(picture.getPath(), picture.getPath(), "image/jpeg"));
            Activity upload = open(new Intent(home, NewUploadVideoActivity.class).putParcelableArrayListExtra("photoList", picked).putExtra("enterType", 1));
            ((EditText) upload.findViewById(R.id.et_content)).setText(notes[i]);
            save(upload, "picture-" + i);
            upload.findViewById(R.id.rl_publish).performClick();
            runService(com.alsania.shortvideo.service.UploadPhotoService.class);
            live(() -> upload.isFinishing() ? true : null);
        }
        // AlbumActivity has no opener: its intent with the user's id
        Activity album = open(new Intent(home, AlbumActivity.class).putExtra("id", me));
        live(() -> ((TextView) album.findViewById(R.id.tv_nav_title)).getText().toString().endsWith("（2）") ? true : null);
        save(album, "album");

        // a video for activity page 7, its cover and a note
        File video = new File(home.getCacheDir(), "talent.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        File cover = new File(home.getCacheDir(), "talent.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity put = open(new Intent(home, PutvideoActivity.class).putExtra("path", video.getPath()).putExtra("duration", 12)
                .putExtra("bigmap", cover.getPath()).putExtra("aid", 7));
        // back asks first and keeps the page
        put.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        put.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(put.isFinishing());
        ((EditText) put.findViewById(R.id.et_video_discrible)).setText("My dance");
        put.findViewById(R.id.btn_nav_right).performClick();
        AlertDialog confirm = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        assertTrue(shows(confirm.getWindow().getDecorView(), confirm.getContext().getString(R.string.upload_prompt_prefix) + "4"
                + confirm.getContext().getString(R.string.upload_prompt_suffix)));
        save(confirm.getWindow().getDecorView(), "video-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(put.isFinishing());
        runService(com.alsania.service.UploadService.class);
        Intent told = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told = "com.valsatia.updata.activity".equals(sent.getAction()) ? sent : told;
        }
        assertTrue(((MediaInfo) told.getSerializableExtra("MediaInfo")).getMid() > 0);
    }

    /** The device runs the service the app started (an IntentService works on its own thread), which says it uploaded. */
    private static void runService(Class<? extends Service> type) throws Exception {
        Intent service = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(type.getName(), service.getComponent().getClassName());
        Robolectric.buildService(type, service).create().startCommand(0, 1);
        live(() -> "Uploaded".equals(toast()) ? true : null);
    }
}
