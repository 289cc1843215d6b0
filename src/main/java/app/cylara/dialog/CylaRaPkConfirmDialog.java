package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the voice room's running PK once the host confirms.
 */
public class CylaRaPkConfirmDialog {
    private final Context context;
    private final int roomId;

    public CylaRaPkConfirmDialog(Context context, int roomId) {
        this.context = context;
        this.roomId = roomId;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.room_pk_end_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("roomId", roomId);
                    AudioRoomRequests.submit(context, "v2/yrooms/audio/pk/stop", params);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
