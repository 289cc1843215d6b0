package app.cylara.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.hilive.live.R;

import callback.CallbackResult;
import kotlin.jvm.functions.Function1;

/**
 * Asks which kind of show to start when both are open to the user: a video live (the callback
 * gets false) or a voice room (true). Cancelling calls nothing.
 */
public class ChoiceDialog {

    private final AlertDialog dialog;

    public ChoiceDialog(Activity activity, final Function1<Boolean, CallbackResult> callback) {
        String[] choices = {activity.getString(R.string.choice_video_live), activity.getString(R.string.choice_voice_live)};
        dialog = new AlertDialog.Builder(activity)
                .setItems(choices, (d, which) -> callback.invoke(which == 1))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
