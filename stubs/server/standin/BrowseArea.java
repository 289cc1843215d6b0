package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's room lists and searches, rankings and events. */
class BrowseArea extends Area {

    /** Messages left on a contestant's event page, by "aid/fuid", newest first. */
    private final Map<String, List<JSONObject>> messages = new HashMap<>();

    BrowseArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        switch (path) {
            case "task/10042": { // a message left on a user's activity page
                List<JSONObject> list = messages.computeIfAbsent(f.get("aid") + "/" + f.get("fuid"), k -> new ArrayList<>());
                list.add(0, new JSONObject().put("mid", list.size() + 1)
                        .put("aUid", me != null ? me : Integer.parseInt(f.getOrDefault("auid", "0")))
                        .put("aNickname", f.getOrDefault("anickname", "")).put("bUid", Integer.parseInt(f.getOrDefault("buid", "0")))
                        .put("bNickname", f.getOrDefault("bnickname", "")).put("text", f.get("note"))
                        .put("dateline", System.currentTimeMillis() / 1000));
                return StandInServer.status(0, "sent");
            }
            case "task/10043": { // that page's messages, newest first, a page from startindex
                List<JSONObject> list = messages.getOrDefault(f.get("aid") + "/" + f.get("fuid"), new ArrayList<>());
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                return StandInServer.ok(new JSONObject().put("messages", new JSONArray(start < end ? list.subList(start, end) : new ArrayList<>())));
            }
            case "task/20010": { // search: the live tab's rooms (data.json task/20009) by anchor name or room id, a page from startindex
                JSONArray all = s.fixed.getJSONObject("task/20009").getJSONArray("entities");
                String word = f.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject r = all.getJSONObject(i);
                    if (!word.isEmpty() && (r.optString("nickname").toLowerCase().contains(word) || r.optString("roomid").equals(word))) {
                        found.add(new JSONObject().put("roomid", r.getInt("roomid")).put("nickname", r.optString("nickname"))
                                .put("avatar", r.optString("avatar")).put("member_num", r.optString("memberNum")));
                    }
                }
                int start = Math.min(found.size(), Integer.parseInt(f.getOrDefault("startindex", "0")));
                int end = Math.min(found.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                return StandInServer.ok(new JSONObject().put("rooms", new JSONArray(found.subList(start, end))));
            }
            default:
                return null;
        }
    }
}
