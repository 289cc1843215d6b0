package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import com.hilive.live.R;

/**
 * The me tab's Edit: a nickname and intro saved twice; the me tab shows the nickname and the edit
 * screen opened again both; an empty or one-letter nickname gets the code's message; an avatar from
 * the gallery, uploaded with the save, becomes the me tab's.
 */
public class EditProfileTest extends ProfileStart {

    @Test
    public void editsTheProfileTwice() throws Exception {
        Activity home = startToHome();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        View edit = shownView(home, R.id.edit_button);
        String[][] inputs = {{"Nova", "Hello there"}, {"Quinn", "Second words"}};
        for (String[] in : inputs) {
            Activity editor = openEditor(home, edit);
            EditText nickname = editor.findViewById(R.id.nickname_edit);
            EditText intro = editor.findViewById(R.id.intro_edit);
            nickname.setText(in[0]);
            intro.setText(in[1]);
            save(editor, "edit-" + in[0]);
            editor.findViewById(R.id.save_button).performClick();
            finishTo(home, editor);
            waitFor(() -> shows(home.findViewById(R.id.home_bottom_tab5).getRootView(), in[0]) ? in : null);
            save(home, "me-" + in[0]);
        }
        // opened again, the edit screen holds what was saved last
        Activity editor = openEditor(home, edit);
        assertEquals("Quinn", ((EditText) editor.findViewById(R.id.nickname_edit)).getText().toString());
        assertEquals("Second words", ((EditText) editor.findViewById(R.id.intro_edit)).getText().toString());
        // an empty and a one-letter nickname are refused with the code's messages
        String[][] bad = {{"", "Please enter a nickname"}, {"Q", "The nickname must be at least 2 characters"}};
        for (String[] b : bad) {
            ((EditText) editor.findViewById(R.id.nickname_edit)).setText(b[0]);
            editor.findViewById(R.id.save_button).performClick();
            idle();
            assertEquals(b[1], toast());
            assertEquals(false, editor.isFinishing());
        }
        save(editor, "edit-refused");
        editor.finish();
        // the avatar: a picture from the gallery, shown on the me tab after the save
        String before = app.util2.AppPrefs.getLoginInfo().getAvatar();
        Activity avatar = openEditor(home, edit);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.permission.PermissionManager.getStoragePermissions());
        avatar.findViewById(R.id.avatar_layout).performClick();
        android.app.Dialog sheet = waitFor(ShadowDialog::getLatestDialog);
        save(sheet.getWindow().getDecorView(), "avatar-sheet");
        sheet.findViewById(R.id.btn_two).performClick();
        idle();
        Intent pick = waitFor(() -> shadowOf(avatar).peekNextStartedActivityForResult()).intent;
        File picture = new File(avatar.getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8E44AD);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> ((android.widget.ImageView) avatar.findViewById(R.id.avatar_image)).getDrawable());
        avatar.findViewById(R.id.save_button).performClick();
        finishTo(home, avatar);
        String after = waitFor(() -> {
            String now = app.util2.AppPrefs.getLoginInfo().getAvatar();
            return now != null && !now.equals(before) ? now : null;
        });
        assertTrue(after.contains("/avatar/"));
        for (int i = 0; i < 10; i++) { // the picture loads
            Thread.sleep(100);
            pass(100);
        }
        save(home, "me-avatar");
    }

    private Activity openEditor(Activity home, View edit) throws Exception {
        Thread.sleep(600); // past the double tap guard
        edit.performClick();
        return follow(home);
    }
}
