package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

/**
 * The users asking for a seat of a voice room. No request of the app lists them, so the dialog
 * shows that there are none.
 */
public class MicApplyDialog {
    private final Context context;

    public MicApplyDialog(Context context, int roomId, boolean manage, boolean canAccept, boolean canRefuse) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(R.string.room_mic_apply_title)
                .setMessage(R.string.room_mic_apply_empty)
                .setNegativeButton(R.string.cancel, null).show();
    }
}
