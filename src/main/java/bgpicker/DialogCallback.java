package bgpicker;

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
import bgevent.AudioBgEvent;
import callback.CallbackResult;

/**
 * Picks a voice room's background: the room's choices come from the server, the chosen one is
 * saved as the room's setting, and the listener hears of it as a changed AudioBgEvent.
 */
public class DialogCallback {

    public interface OnBackgroundChosen {
        CallbackResult onChosen(AudioBgEvent event);
    }

    private final Context context;
    private final int roomId;
    private final OnBackgroundChosen listener;

    public DialogCallback(Context context, int roomId, OnBackgroundChosen listener) {
        this.context = context;
        this.roomId = roomId;
        this.listener = listener;
    }

    public void show() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        HttpClient.query("v2/yrooms/audio/backgrounds", params, context).enqueue(new ResponseCallback() {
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
            JSONObject bg = list.optJSONObject(i);
            names[i] = bg == null ? "" : bg.optString("name");
        }
        new AlertDialog.Builder(context)
                .setItems(names, (dialog, which) -> {
                    JSONObject bg = list.optJSONObject(which);
                    if (bg != null) {
                        save(bg.optString("url"));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void save(String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("roomBgUrl", url);
        HttpClient.submit("v2/yrooms/anchor/room/setting", params, context).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code != 0) {
                    Utils.showToast(message);
                    return;
                }
                listener.onChosen(new AudioBgEvent(url, true));
            }
        });
    }
}
