/*
 * Loads the guide phrases for the activity's room. requestData queries them by room id, then fills
 * items and enabled from the answer, and finally calls the listener's onDataObtained. Both public
 * fields are replaced on each successful answer.
 */
package app.gift;

import com.alsania.ui.show.AudioShowActivity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * The room's guide phrases for the chat input (items) and whether the guide bar is on (enabled),
 * loaded for the activity's room; the listener hears when they arrive.
 */
public class GuideData {
    public final ArrayList<String> items = new ArrayList<>();
    public boolean enabled;

    private final AudioShowActivity activity;
    private final QuickChatListener listener;

    public GuideData(AudioShowActivity activity, QuickChatListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestData() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        HttpClient.query("v2/yrooms/guide/phrases", params, activity).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                // A failed code, a null answer or a finishing activity leaves items and enabled as
                // they were, and the listener is not told.
                if (code != 0 || response == null || activity.isFinishing()) {
                    return;
                }
                // Any value but 1 turns the guide bar off.
                enabled = response.getInt("enabled") == 1;
                items.clear();
                JSONArray list = response.getData() == null ? null : response.getData().optJSONArray("items");
                // A missing items array still clears the list and still tells the listener, so it
                // then shows no phrases.
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(list.optString(i));
                }
                listener.onDataObtained();
            }
        });
    }
}
