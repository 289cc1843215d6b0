package app.cylara.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * The users asking for a seat of a voice room. A manager (manage) may take one of them to a seat
 * (canAccept) or turn them down (canRefuse); others only see the list.
 */
public class MicApplyDialog {
    private final Context context;
    private final int roomId;
    private final boolean manage;
    private final boolean canAccept;
    private final boolean canRefuse;

    public MicApplyDialog(Context context, int roomId, boolean manage, boolean canAccept, boolean canRefuse) {
        this.context = context;
        this.roomId = roomId;
        this.manage = manage;
        this.canAccept = canAccept;
        this.canRefuse = canRefuse;
    }

    public void show() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.query("v2/yrooms/audio/seat/applyList", params, context).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                    return;
                }
                JSONArray list = response.getData() == null ? null : response.getData().optJSONArray("list");
                showList(list == null ? new JSONArray() : list);
            }
        });
    }

    private void showList(JSONArray list) {
        String[] names = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            JSONObject user = list.optJSONObject(i);
            names[i] = user == null ? "" : user.optString("nickname");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.room_mic_apply_title);
        if (names.length == 0) {
            builder.setMessage(R.string.room_mic_apply_empty);
        } else {
            builder.setItems(names, (dialog, which) -> {
                JSONObject user = list.optJSONObject(which);
                if (manage && user != null) {
                    answer(user.optInt("uid"));
                }
            });
        }
        builder.setNegativeButton(R.string.cancel, null).show();
    }

    private void answer(int uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (canAccept) {
            builder.setPositiveButton(R.string.room_mic_apply_accept, (dialog, which) -> send(uid, "agree"));
        }
        if (canRefuse) {
            builder.setNegativeButton(R.string.room_mic_apply_refuse, (dialog, which) -> send(uid, "refuse"));
        }
        if (canAccept || canRefuse) {
            builder.setMessage(R.string.room_mic_apply_message).show();
        }
    }

    private void send(int uid, String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("action", action);
        params.put("uid", uid);
        AudioRoomRequests.submit(context, "v2/yrooms/audio/seat/action", params);
    }
}
