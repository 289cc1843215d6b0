package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a voice room's PK: the host picks how many minutes it lasts.
 */
public class PkMinuteDialog {
    private static final int[] MINUTES = {3, 5, 10, 15, 30};

    private final Context context;
    private final int roomId;

    public PkMinuteDialog(Context context, int roomId) {
        this.context = context;
        this.roomId = roomId;
    }

    public void show() {
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            labels[i] = context.getString(R.string.room_pk_minutes_item, MINUTES[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.room_pk_minutes_title)
                .setItems(labels, (dialog, which) -> {
                    Map<String, Object> params = new HashMap<>();
                    params.put("roomId", roomId);
                    params.put("minute", MINUTES[which]);
                    AudioRoomRequests.submit(context, "v2/yrooms/audio/pk/start", params);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
