package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

/**
 * The host's confirmation to end the voice room's PK (the room function box's PK item in its display
 * state 2). No code of the app names the request that ends it (its state comes only as the
 * room's seat messages 51 to 54), so the answer closes the dialog and ends nothing.
 */
public class CylaRaPkConfirmDialog {
    private final Context context;

    public CylaRaPkConfirmDialog(Context context, int roomId) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.room_pk_end_confirm)
                .setPositiveButton(R.string.confirm, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
