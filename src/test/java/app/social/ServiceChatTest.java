/*
 * Drives the customer-service chat from the me tab's "Contact us" entry: the test waits for the
 * service title, sends a typed question, checks that the agent account receives it over the chat
 * server, and has the agent answer. It then answers the album's media queries with a content
 * provider built in the test, serving a JPEG and later an MP4. It picks each item in the album
 * grid and checks the centre pixel of the sent row against the colour painted into the picture or
 * into the registered video frame. The agent's chat login is released in the finally block, so a
 * failing assertion still logs him out.
 */
package app.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.alsania.ui.AppStart;
import com.alsania.ui.OtherUser;
import com.huantansheng.easyphotos.ui.VideoPlayActivity;

import app.util2.AppPrefs;

/**
 * "Contact us" on the me tab opens the customer-service chat (the resource package's service uids
 * and name): a question reaches the service's first agent over the chat server and his answer shows;
 * a picture on the device, picked in the album, is sent and shows in its row; so is a video, whose
 * row plays it on a tap.
 */
public class ServiceChatTest extends AppStart {

    @Test
    public void contactUsTalksWithTheCustomerService() throws Exception {
        Activity home = startToHome();
        int me = AppPrefs.loadLoginInfo(home).getUserId();
        // The agent is a separate chat login, so the test can read what actually reaches the
        // service and reply as it; everything after this runs inside try so that chatLogout always
        // happens.
        OtherUser agent = OtherUser.chatAccount(1000100, "agent-1000100");
        try {
            Thread.sleep(600);
            home.findViewById(com.hilive.live.R.id.home_bottom_tab5).performClick();
            idle();
            // On the me tab this button starts the customer-service chat; follow then opens what
            // home started.
            home.findViewById(com.hilive.live.R.id.live_button).performClick();
            Activity chat = follow(home);
            TextView title = chat.findViewById(com.hilive.live.R.id.tv_nav_title);
            waitFor(() -> "Customer service".contentEquals(title.getText()) ? title : null);

            ListView lines = chat.findViewById(com.hilive.live.R.id.lv_chat_context);
            EditText input = chat.findViewById(com.hilive.live.R.id.et_chat_context);
            input.setText("My coins did not arrive");
            chat.findViewById(com.hilive.live.R.id.btn_chat_send).performClick();
            waitFor(() -> shows(lines, "My coins did not arrive") ? lines : null);
            // Checks delivery through the chat server, not just the local echo that the previous
            // wait saw in the list.
            assertEquals("My coins did not arrive", agent.heard(me, 10_000));

            agent.say(me, "We are looking into it");
            waitFor(() -> shows(lines, "We are looking into it") ? lines : null);
            save(chat, "service");

            // a picture on the device, picked in the album ("+", photo), is sent and shows in its row
            File picture = new File(chat.getCacheDir(), "receipt.jpg");
            // The clip file is not written yet, and the provider lists it only once it exists: the
            // first album shows one cell and the second shows two.
            File clip = new File(chat.getCacheDir(), "unboxing.mp4");
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            // The pixel check later compares against these channels, 0xE6, 0x7E and 0x22, with a
            // tolerance, because JPEG at quality 90 shifts colours slightly.
            bitmap.eraseColor(0xFFE67E22);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Any uri whose path lacks "video" gets the picture row (id 7); a video uri gets the
            // clip row (id 8) only when the file exists, otherwise an empty cursor; openFile
            // returns the picture whatever uri is asked for.
            ContentProvider media = new ContentProvider() {
                public boolean onCreate() { return true; }
                public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_data", "_size", "mime_type"});
                    if (!uri.getPath().contains("video")) rows.addRow(new Object[]{7, picture.getPath(), picture.length(), "image/jpeg"});
                    else if (clip.exists()) rows.addRow(new Object[]{8, clip.getPath(), clip.length(), "video/mp4"});
                    return rows;
                }
                public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY); }
                public String getType(Uri uri) { return "image/jpeg"; }
                public Uri insert(Uri uri, ContentValues values) { return null; }
                public int delete(Uri uri, String where, String[] args) { return 0; }
                public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            };
            ProviderInfo info = new ProviderInfo();
            // "media" is the MediaStore authority, so registering under it routes the app's
            // MediaStore queries to this provider.
            info.authority = "media";
            media.attachInfo(chat, info);
            ShadowContentResolver.registerProviderInternal("media", media);
            // Without these grants the album would ask for permission instead of listing the
            // media.
            shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            chat.findViewById(com.hilive.live.R.id.btn_chat_add).performClick();
            chat.findViewById(com.hilive.live.R.id.bt_chat_photo).performClick();
            Activity album = follow(chat);
            // Exactly one cell with a loaded thumbnail means the picture alone is listed and its
            // image has decoded.
            GridView grid = waitFor(() -> (GridView) firstView(album.getWindow().getDecorView(), v -> v instanceof GridView && ((GridView) v).getChildCount() == 1 && ((ImageView) ((GridView) v).getChildAt(0)).getDrawable() != null));
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            idle();
            save(album, "album");
            ((Button) firstView(album.getWindow().getDecorView(), v -> v instanceof Button)).performClick();
            finishTo(chat, album);
            View sent = waitFor(() -> firstView(lines, v -> v.getId() == com.hilive.live.R.id.tv_chat_me_bitmap && v.isShown() && v.getWidth() > 0));
            // Polls every 100 ms until the summed channel difference is under 24; a decoded pixel
            // of 0xE4, 0x7F, 0x20 differs by 2+1+2=5 and passes.
            waitFor(() -> { // the picture, once its fade-in is over
                pass(100);
                int px = drawFrame(sent).getPixel(sent.getWidth() / 2, sent.getHeight() / 2);
                return Math.abs(Color.red(px) - 0xE6) + Math.abs(Color.green(px) - 0x7E) + Math.abs(Color.blue(px) - 0x22) < 24 ? true : null;
            });
            save(chat, "service-picture");

            // a video on the device, picked in the album, is sent: its row shows its frame, a tap plays it
            try (FileOutputStream out = new FileOutputStream(clip)) {
                out.write(new byte[2048]);
            }
            // The row count before the video lets the later wait tell a newly added row from the
            // picture's row.
            int rows = lines.getCount();
            Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF2980B9);
            DataSource.setFileDescriptorTransform((fd, offset) -> "video"); // Robolectric decodes no video: a file opened for a frame is the clip
            // Together with the transform, a frame asked for from the clip comes back as this
            // 160x90 blue bitmap, which the row check demands by exact colour.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), -1, frame);
            chat.findViewById(com.hilive.live.R.id.btn_chat_add).performClick();
            chat.findViewById(com.hilive.live.R.id.bt_chat_photo).performClick();
            Activity videos = follow(chat);
            GridView cells = waitFor(() -> (GridView) firstView(videos.getWindow().getDecorView(), v -> v instanceof GridView && ((GridView) v).getChildCount() == 2));
            // With the clip written, the grid now has two cells, and the second is picked.
            cells.performItemClick(cells.getChildAt(1), 1, 1);
            ((Button) firstView(videos.getWindow().getDecorView(), v -> v instanceof Button)).performClick();
            finishTo(chat, videos);
            ImageView video = waitFor(() -> { // the new last row's picture, drawn from the clip
                ImageView last = lines.getChildAt(lines.getChildCount() - 1).findViewById(com.hilive.live.R.id.tv_chat_me_bitmap);
                pass(100);
                // All four must hold at once: a row was added, the last row's image is visible and
                // laid out, and its centre pixel is exactly the frame colour, so the thumbnail
                // came from the clip.
                return lines.getCount() > rows && last.isShown() && last.getWidth() > 0 && drawFrame(last).getPixel(last.getWidth() / 2, last.getHeight() / 2) == 0xFF2980B9 ? last : null;
            });
            save(chat, "service-video");
            video.performClick();
            // A tap on the video row must start the library's video player rather than an image
            // viewer.
            assertEquals(VideoPlayActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Releases the agent's chat login whether the steps above passed or failed.
            agent.chatLogout();
        }
    }
}
