/*
 * Loads the quick phrases of a private chat with one target user. loadQuickChats sends that user's
 * id, then fills quickChats and the named groups of moreQuickChats before calling onDataObtained.
 * release drops the listener, and an answer arriving afterwards is ignored without touching either
 * list.
 */
package app.gift;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.event.NamedItemsEvent;
import app.event.QuickChatItem;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * Loads the quick phrases of a private chat with one user: the phrase strip (quickChats) and the
 * "more" panel's named groups (moreQuickChats), then tells the listener. After release nothing
 * is reported.
 */
public class QuickChatManager {
    public final ArrayList<QuickChatItem> quickChats = new ArrayList<>();
    public final ArrayList<NamedItemsEvent> moreQuickChats = new ArrayList<>();

    private final Context context;
    private final int targetUid;
    /**
     * Not final, because release sets it to null, which each answer checks first.
     */
    private QuickChatListener listener;

    public QuickChatManager(Context context, int targetUid, QuickChatListener listener) {
        this.context = context;
        this.targetUid = targetUid;
        this.listener = listener;
    }

    public void loadQuickChats() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", targetUid);
        HttpClient.query("v2/chat/quickchats", params, context).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                // After release, or on a failed or null answer, both lists keep their earlier
                // contents.
                if (code != 0 || response == null || listener == null) {
                    return;
                }
                quickChats.clear();
                quickChats.addAll(response.getList(QuickChatItem.class, "quickChats"));
                moreQuickChats.clear();
                // A missing moreQuickChats array leaves the groups empty, while the strip is still
                // filled and the listener still told.
                JSONArray groups = response.getData() == null ? null : response.getData().optJSONArray("moreQuickChats");
                for (int i = 0; groups != null && i < groups.length(); i++) {
                    JSONObject group = groups.optJSONObject(i);
                    // Entries that are not objects are skipped, so there can be fewer groups than
                    // array entries.
                    if (group == null) {
                        continue;
                    }
                    ArrayList<String> items = new ArrayList<>();
                    JSONArray texts = group.optJSONArray("items");
                    for (int j = 0; texts != null && j < texts.length(); j++) {
                        items.add(texts.optString(j));
                    }
                    // A group with no items array is still added, with a name and an empty phrase
                    // list.
                    moreQuickChats.add(new NamedItemsEvent(group.optString("name"), items));
                }
                listener.onDataObtained();
            }
        });
    }

    /**
     * A request already sent still completes, but its answer changes nothing and reports nothing.
     */
    public void release() {
        listener = null;
    }
}
