package bgpicker;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

import bgevent.AudioBgEvent;
import callback.CallbackResult;

/**
 * Picks a voice room's background; the listener would hear of the chosen one as a changed
 * AudioBgEvent. No request of the app lists a room's backgrounds, so the picker shows that there
 * are none to choose.
 */
public class DialogCallback {

    public interface OnBackgroundChosen {
        CallbackResult onChosen(AudioBgEvent event);
    }

    private final Context context;

    public DialogCallback(Context context, int roomId, OnBackgroundChosen listener) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(R.string.live_start_background)
                .setMessage(R.string.room_bg_empty)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
