package com.alsania.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import com.hilive.live.R;
import com.alsania.ui.AudioActivity;
import com.alsania.ui.AudioPicture;
import com.alsania.utils.Utils;

/**
 * The voice clip screen (AudioActivity, no opener: its manifest intent, which carries no extras):
 * publishing before recording gets the code's message; a clip recorded for 3 seconds (played back,
 * its time going on after a pause) and one for 5, each with a tag and a note, are published (task/10095). The picture-and-voice screen
 * (AudioPicture, no opener) shows and its back button closes it.
 */
public class AudioClipTest extends LiveStart {

    @Test
    public void recordsAndPublishesVoiceClips() throws Exception {
        Activity home = startToHome();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        Object[][] clips = {{3, R.id.music, "Chat", "My first song"}, {5, R.id.show, "Story", "A bedtime story"}};
        for (int i = 0; i < clips.length; i++) {
            Activity audio = open(new Intent(home, AudioActivity.class));
            TextView time = audio.findViewById(R.id.audio_time);
            assertEquals("00:00/06:00", time.getText().toString());
            if (i == 0) {
                audio.findViewById(R.id.btn_nav_right).performClick();
                assertEquals("Please record first", toast());
            }
            audio.findViewById(R.id.audio_start_stop).performClick();
            // the microphone's sound, as the device's recorder writes it to the file it was given
            try (FileOutputStream out = new FileOutputStream(new File(Utils.getStoragePath(), "audio/voice.m4a"))) {
                out.write(new byte[2048]);
            }
            runFor((Integer) clips[i][0] * 1000);
            save(audio, "recording-" + i);
            audio.findViewById(R.id.audio_start_stop).performClick();
            assertEquals(String.format("00:00/00:%02d", (Integer) clips[i][0]), time.getText().toString());
            if (i == 0) {
                // back with a clip recorded asks first; no keeps the clip and the screen
                audio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                audio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                assertFalse(audio.isFinishing());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                // played back, paused at a second and resumed: the time goes on
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(Utils.getStoragePath(), "audio/voice.m4a").getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
                View play = audio.findViewById(R.id.audio_play);
                play.performClick();
                runFor(1000);
                assertEquals("00:01/00:03", time.getText().toString());
                play.performClick();
                play.performClick();
                runFor(1000);
                assertEquals("00:02/00:03", time.getText().toString());
            }
            audio.findViewById(R.id.tv_video_tags).performClick();
            audio.findViewById((Integer) clips[i][1]).performClick();
            assertEquals(clips[i][2], ((TextView) audio.findViewById(R.id.tv_video_tags)).getText().toString());
            audio.findViewById(R.id.et_discrible).performClick();
            if (i == 0) { // a 51st character typed at the end is taken off again
                EditText describe = audio.findViewById(R.id.et_discrible);
                describe.setText("x".repeat(50));
                describe.setSelection(50);
                describe.getText().insert(50, "y");
                assertEquals("x".repeat(50), describe.getText().toString());
            }
            ((EditText) audio.findViewById(R.id.et_discrible)).setText((String) clips[i][3]);
            assertEquals(String.valueOf(50 - ((String) clips[i][3]).length()), ((TextView) audio.findViewById(R.id.tv_max_number)).getText().toString());
            save(audio, "clip-" + i);
            audio.findViewById(R.id.btn_nav_right).performClick();
            live(() -> audio.isFinishing() ? true : null);
            assertEquals("Uploaded", toast());
        }

        Activity picture = open(new Intent(home, AudioPicture.class));
        assertTrue(picture.findViewById(R.id.iv_audio_picture_bitmap).isShown());
        picture.findViewById(R.id.btn_nav_left).performClick();
        assertTrue(picture.isFinishing());
        assertFalse(home.isFinishing());
    }
}
