package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

/**
 * The voice room PK's minutes for the host to pick from (the room function box's PK item in its
 * display state 1). No code of the app names the request that starts the voice room's PK (its
 * state comes only as the room's seat messages 51 to 54), so a pick closes the dialog and starts
 * nothing.
 */
public class PkMinuteDialog {
    private static final int[] MINUTES = {3, 5, 10, 15, 30};

    private final Context context;

    public PkMinuteDialog(Context context, int roomId) {
        this.context = context;
    }

    public void show() {
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = context.getString(R.string.room_pk_minutes_item, MINUTES[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.room_pk_minutes_title)
                .setItems(labels, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
