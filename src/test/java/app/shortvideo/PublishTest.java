package app.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.profile.ProfileStart;
import com.alsania.shortvideo.activity.NewUploadVideoActivity;
import com.hilive.live.R;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * Publishing a short video from the videos tab: the publish entry's tip and the server's check,
 * then the picked video (the gallery's result) described, previewed and published, twice; the works
 * page that follows lists them and plays the newest (a praise answered after a swipe to the older
 * one stays on the newest); my videos list both and play the newest. An empty description gets the
 * code's message.
 */
public class PublishTest extends ProfileStart {

    @Test
    public void publishesAVideo() throws Exception {
        Activity home = startToHome();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab3).performClick();
        View publish = shownView(home, R.id.tv_my_publish);
        String[] texts = {"My first dance", "Second take"};
        for (int i = 0; i < texts.length; i++) {
            Thread.sleep(600);
            publish.performClick();
            if (i == 0) { // the first tap shows the upload tip; its button goes on to the server's check
                Dialog tip = waitFor(ShadowDialog::getLatestDialog);
                save(tip.getWindow().getDecorView(), "tip");
                tip.findViewById(R.id.btn_custom_notice_dialog_right).performClick();
            }
            idle(); // the server's check, then the gallery (which is left without a pick here)
            // the gallery's result: a video of the device's
            File video = new File(home.getCacheDir(), "clip" + i + ".mp4");
            Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
            frame.eraseColor(i == 0 ? 0xFF30A060 : 0xFF6040C0);
            try (FileOutputStream out = new FileOutputStream(video)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out); // the decoder is not rebuilt here: a first frame is all the clip holds
            }
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(video.getPath(), video.getPath(), "video/mp4"));
            Activity upload = open(new Intent(home, NewUploadVideoActivity.class).putParcelableArrayListExtra("photoList", picked).putExtra("enterType", 1));
            if (i == 0) { // no description yet: the code's message; the cover opens the preview
                upload.findViewById(R.id.rl_publish).performClick();
                assertEquals(upload.getString(R.string.work_desc), toast());
                upload.findViewById(R.id.iv_img).performClick();
                Activity preview = follow(upload);
                preview.finish();
            }
            ((EditText) upload.findViewById(R.id.et_content)).setText(texts[i]);
            save(upload, "described-" + i);
            upload.findViewById(R.id.rl_publish).performClick();
            // published, the works page opens with the new work first
            Activity works = follow(upload);
            RecyclerView grid = works.findViewById(R.id.recycler_view);
            int count = i + 2; // the add tile and the works
            waitFor(() -> grid.getAdapter().getItemCount() == count ? grid : null);
            save(works, "works-" + (i + 1));
            if (i == 0) { // the gallery's pick on the works page opens the description screen
                ((com.alsania.shortvideo.activity.WorksActivity) works).launchUpload(picked);
                follow(works).finish();
            }
            if (i == texts.length - 1) { // the newest work opens in the works' player
                Thread.sleep(600);
                grid.getChildAt(1).performClick();
                Activity detail = follow(works);
                waitFor(() -> showsPart(detail.getWindow().getDecorView(), "Secondtake") ? detail : null);
                save(detail, "work-detail");
                // praised, then on to the older work before the answer: the newest's count moves, the older stays at 0
                androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.works_detail_pager);
                Thread.sleep(600); // past the fast click guard
                pass(300);
                page(pager, 0).praiseView.performClick();
                pager.setCurrentItem(1, false);
                waitFor(() -> "0".contentEquals(page(pager, 0).praiseCountText.getText()) ? null : pager);
                assertEquals("0", page(pager, 1).praiseCountText.getText().toString());
                detail.finish();
                worksCard(works);
            }
            works.finish();
        }
        // my videos (no shown screen opens it: its manifest intent): both, the newest plays in my video player
        Activity mine = open(new Intent(home, com.alsania.shortvideo.activity.MyVideoActivity.class));
        RecyclerView videos = mine.findViewById(R.id.public_video_recycler);
        waitFor(() -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2 ? videos : null);
        save(mine, "my-videos");
        Thread.sleep(600);
        videos.getChildAt(0).findViewById(R.id.rl_my_video).performClick();
        Activity player = follow(mine);
        waitFor(() -> showsPart(player.getWindow().getDecorView(), "Secondtake") ? player : null);
        save(player, "my-video-play");
    }

    /** The works player's page of the work at the position. */
    private static com.alsania.shortvideo.video.VideoAdapter.VideoViewHolder page(android.view.ViewGroup pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            com.alsania.shortvideo.video.VideoAdapter.VideoViewHolder holder =
                    (com.alsania.shortvideo.video.VideoAdapter.VideoViewHolder) pager.getChildAt(i).getTag();
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    /**
     * The works page's Card: a card of one work opened, then edited to both works with another
     * text; the works page opens the card made; closed, the page opens the editor again.
     */
    private void worksCard(Activity works) throws Exception {
        Thread.sleep(600);
        works.findViewById(R.id.card_button).performClick();
        Activity editor = follow(works);
        Dialog note = waitFor(ShadowDialog::getLatestDialog); // the first time, the card's note
        save(note.getWindow().getDecorView(), "card-note");
        note.dismiss();
        RecyclerView grid = worksShown(editor);
        Activity card = null;
        String[][] cards = {{"Watch this", "1"}, {"Our best two", "2"}};
        for (String[] c : cards) {
            ((EditText) editor.findViewById(R.id.work_card_content)).setText(c[0]);
            for (int k = 0; k < grid.getChildCount(); k++) { // the unpicked works, newest first
                android.widget.TextView pick = grid.getChildAt(k).findViewById(R.id.work_card_item_select_tag);
                if (pick.getText().length() == 0 && Integer.parseInt(c[1]) > k) {
                    pick.performClick();
                    idle();
                }
            }
            if (c[1].equals("2")) { // a pick taken back: the numbers after it move down; picked again, it is last
                android.widget.TextView first = grid.getChildAt(0).findViewById(R.id.work_card_item_select_tag);
                android.widget.TextView second = grid.getChildAt(1).findViewById(R.id.work_card_item_select_tag);
                first.performClick();
                idle();
                assertEquals("", first.getText().toString());
                assertEquals("1", second.getText().toString());
                first.performClick();
                idle();
                assertEquals("2", first.getText().toString());
            }
            save(editor, "card-picked-" + c[1]);
            // a new card opens by its button, a card being edited is saved by the same place's Save
            editor.findViewById(c[1].equals("1") ? R.id.work_card_open : R.id.work_card_modify).performClick();
            card = follow(editor);
            assertEquals(editor.getString(c[1].equals("1") ? R.string.say_you_opened : R.string.say_you_has_modify), toast());
            View shown = card.findViewById(c[1].equals("1") ? R.id.rl_work_card_single : R.id.rl_work_card_multi);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertTrue(shows(shown, c[0]));
            save(card, "card-" + c[1]);
            if (c[1].equals("1")) { // Edit: the editor with the card's work picked
                card.findViewById(R.id.work_card_modify).performClick();
                editor = follow(card);
                grid = worksShown(editor);
            }
        }
        card.finish();
        // the works page opens the card made
        Thread.sleep(600);
        works.findViewById(R.id.card_button).performClick();
        Activity made = follow(works);
        assertTrue(shows(made.findViewById(R.id.rl_work_card_multi), "Our best two"));
        // closed, the works page opens the editor again
        made.findViewById(R.id.work_card_close).performClick();
        Dialog close = waitFor(ShadowDialog::getLatestDialog);
        save(close.getWindow().getDecorView(), "card-close");
        close.findViewById(R.id.work_card_close_dialog_confirm).performClick();
        waitFor(() -> made.isFinishing() ? made : null);
        assertEquals(made.getString(R.string.close_say_you), toast());
        Thread.sleep(600);
        works.findViewById(R.id.card_button).performClick();
        Activity fresh = follow(works);
        assertTrue(fresh instanceof com.alsania.shortvideo.activity.WorkCardActivity);
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.work_card_open).getVisibility());
        fresh.finish();
    }

    /** The card editor's grid once it shows both works. */
    private static RecyclerView worksShown(Activity editor) throws InterruptedException {
        RecyclerView grid = editor.findViewById(R.id.work_card_recycler_view);
        return waitFor(() -> grid.getChildCount() == 2 ? grid : null);
    }
}
