package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's relations: follows and fans, blocks, the message box's user info. */
class SocialArea extends Area {

    SocialArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        switch (path) {
            case "task/10052": { // follow (type 1) or unfollow
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                int target = Integer.parseInt(f.get("fuid"));
                if (!s.users.containsKey(target) || target == me) {
                    return StandInServer.status(-1, "no such user");
                }
                Set<Integer> mine = s.follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
                if ("1".equals(f.get("type"))) {
                    mine.add(target);
                    return StandInServer.status(0, "followed");
                }
                mine.remove(target);
                return StandInServer.status(0, "unfollowed");
            }
            case "task/10015": { // follows (type 1) or fans of fuid, a page from startindex
                int of = Integer.parseInt(f.getOrDefault("fuid", String.valueOf(me)));
                List<Integer> ids = new ArrayList<>();
                if ("1".equals(f.get("type"))) {
                    ids.addAll(s.follows.getOrDefault(of, new LinkedHashSet<>()));
                } else {
                    for (Map.Entry<Integer, Set<Integer>> e : s.follows.entrySet()) {
                        if (e.getValue().contains(of)) {
                            ids.add(e.getKey());
                        }
                    }
                }
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(ids.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                JSONArray friends = new JSONArray();
                for (int i = start; i < end; i++) {
                    friends.put(s.card(s.users.get(ids.get(i)), me));
                }
                return StandInServer.ok(new JSONObject().put("friends", friends).put("hasNext", end < ids.size() ? end : 0));
            }
            case "v2/users/block/user/list": {
                JSONArray list = new JSONArray();
                for (Integer uid : s.blocks.getOrDefault(me, new LinkedHashSet<>())) {
                    list.put(s.card(s.users.get(uid), me));
                }
                return StandInServer.ok(new JSONObject().put("entities", list));
            }
            case "v2/users/baseInfo": { // the message box's extra user info: level icons, anchor flag, live state
                JSONArray uids = new JSONArray(f.getOrDefault("uids", "[]"));
                JSONArray entities = new JSONArray();
                for (int i = 0; i < uids.length(); i++) {
                    if (s.users.containsKey(uids.optInt(i))) {
                        entities.put(new JSONObject().put("uid", uids.optInt(i)).put("anchor", false).put("liveStatus", 0)
                                .put("anchorLevelUrl", "").put("userLevelUrl", ""));
                    }
                }
                return StandInServer.ok(new JSONObject().put("entities", entities));
            }
            case "v2/users/getLoginBlockedUsers": // of the uids, those barred from logging in: the stand-in bars none
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray()));
            default:
                if (path.startsWith("v2/users/following/") || path.startsWith("v2/users/block/user/")) {
                    if (me == null) {
                        return StandInServer.status(-100, "not logged in");
                    }
                    Integer target = Integer.valueOf(path.substring(path.lastIndexOf('/') + 1));
                    if (!s.users.containsKey(target)) {
                        return StandInServer.status(-1, "no such user");
                    }
                    (path.contains("following") ? s.follows : s.blocks).computeIfAbsent(me, k -> new LinkedHashSet<>()).add(target);
                    return StandInServer.status(0, "done");
                }
                return null;
        }
    }
}
