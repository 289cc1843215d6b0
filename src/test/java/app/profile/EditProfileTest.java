package app.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import com.hilive.live.R;

/**
 * The me tab's Edit: a nickname and intro saved twice; the me tab shows the nickname and the edit
 * screen opened again both; an empty or one-letter nickname gets the code's message.
 */
public class EditProfileTest extends ProfileStart {

    @Test
    public void editsTheProfileTwice() throws Exception {
        Activity home = startToHome();
        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab5).performClick();
        View edit = waitFor(() -> {
            View v = home.findViewById(R.id.edit_button);
            return v != null && v.isShown() ? v : null;
        });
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
    }

    private Activity openEditor(Activity home, View edit) throws Exception {
        Thread.sleep(600); // past the double tap guard
        edit.performClick();
        return follow(home);
    }
}
