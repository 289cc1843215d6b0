package app.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.profile.ProfileStart;
import com.alsania.shortvideo.activity.MyVideoActivity;
import com.alsania.shortvideo.activity.UploadVideoActivity;
import com.hilive.live.R;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * UploadVideoActivity (no opener: its manifest intent with the picked video, as the gallery's result
 * gives it): a description under 4 characters gets the code's message; two videos described and
 * uploaded (credentials, the VOD upload, the publish) each open My videos, which lists them.
 */
public class UploadVideoTest extends ProfileStart {

    @Test
    public void uploadsTwoVideos() throws Exception {
        Activity home = startToHome();
        String[] texts = {"Morning run", "Evening swim"};
        int[] colours = {0xFFC0392B, 0xFF16A085};
        for (int i = 0; i < texts.length; i++) {
            File video = new File(home.getCacheDir(), "upload" + i + ".mp4");
            Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(video)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out); // the decoder is not rebuilt here: a first frame is all the clip holds
            }
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(video.getPath(), video.getPath(), "video/mp4"));
            Activity upload = open(new Intent(home, UploadVideoActivity.class).putParcelableArrayListExtra("photoList", picked));
            waitFor(() -> ((android.widget.ImageView) upload.findViewById(R.id.iv_img)).getDrawable()); // the cover, saved for the upload
            EditText text = upload.findViewById(R.id.et_content);
            if (i == 0) { // too short: the code's message
                text.setText("Run");
                upload.findViewById(R.id.rl_publish).performClick();
                assertEquals(upload.getString(R.string.video_decs_in4and30), toast());
            }
            text.setText(texts[i]);
            save(upload, "described-" + i);
            upload.findViewById(R.id.rl_publish).performClick();
            Activity mine = follow(upload);
            assertTrue(mine instanceof MyVideoActivity);
            assertTrue(upload.isFinishing());
            RecyclerView videos = mine.findViewById(R.id.public_video_recycler);
            int count = i + 1;
            waitFor(() -> videos.getAdapter().getItemCount() == count && videos.getChildCount() == count ? videos : null);
            save(mine, "my-videos-" + count);
            mine.finish();
        }
    }
}
