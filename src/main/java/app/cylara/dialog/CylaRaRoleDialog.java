package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.event.RoomEvent;

/**
 * What a voice room's manager can do to one user: make or unmake them a room manager (role 1 or
 * 0), and take them off their seat when they hold one (seatNum above 0).
 */
public class CylaRaRoleDialog {
    private final Context context;
    private final int roomId;
    private final int uid;
    private final int role;
    private final int seatNum;

    public CylaRaRoleDialog(Context context, int roomId, int uid, int role, int seatNum) {
        this.context = context;
        this.roomId = roomId;
        this.uid = uid;
        this.role = role;
        this.seatNum = seatNum;
    }

    public void show() {
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        labels.add(context.getString(role == 0 ? R.string.room_role_make_manager : R.string.room_role_remove_manager));
        // as the room's user menu does: 9 adds a room manager, 10 removes one (RoomFragment2)
        actions.add(() -> EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_PRIVILEGE_REQUEST, role == 0 ? 9 : 10, uid, "")));
        if (seatNum > 0) {
            labels.add(context.getString(R.string.room_role_take_off_seat));
            actions.add(() -> {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", roomId);
                params.put("action", "kick");
                params.put("micIndex", seatNum);
                params.put("uid", uid);
                AudioRoomRequests.submit(context, "v2/yrooms/audio/seat/action", params);
            });
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
