package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The stand-in's user pages, photos and short videos. */
class ProfileArea extends Area {

    ProfileArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        switch (path) {
            case "task/1004": { // a user's profile
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? StandInServer.status(-1, "no such user") : StandInServer.ok(new JSONObject().put("user", s.card(u, me)));
            }
            case "v2/users/detailinfo": { // a user's page: profile with counts and phone state
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? StandInServer.status(-1, "no such user") : StandInServer.ok(profile(u, me));
            }
            case "v2/users/video/scroll/videos": { // data.json's videos; the followed feed (type 2) only those of users I follow
                JSONObject feed = new JSONObject(s.fixed.getJSONObject(path).toString());
                if ("2".equals(f.get("type"))) {
                    JSONArray all = feed.getJSONArray("videos");
                    JSONArray mine = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        if (me != null && s.follows.getOrDefault(me, new LinkedHashSet<>()).contains(all.getJSONObject(i).getInt("uid"))) {
                            mine.put(all.getJSONObject(i));
                        }
                    }
                    feed.put("videos", mine);
                }
                return StandInServer.ok(feed);
            }
            default:
                if (path.matches("v2/users/\\d+/detailinfo")) { // the edit screens' profile: nickname, intro, gender, invite code
                    JSONObject u = s.users.get(Integer.valueOf(path.split("/")[2]));
                    if (u == null || me == null || u.getInt("uid") != me) {
                        return StandInServer.status(-1, "not your profile");
                    }
                    for (String k : new String[] {"nickname", "intro", "gender", "inviteCode"}) {
                        if (f.containsKey(k)) {
                            u.put(k, f.get(k));
                        }
                    }
                    return StandInServer.status(0, "saved");
                }
                return null;
        }
    }

    /** A user's page as the profile parser reads it: "user" (UserPageInfo's fields) and the account's state beside it. */
    private JSONObject profile(JSONObject u, Integer me) throws Exception {
        int uid = u.getInt("uid");
        int fans = 0;
        for (Set<Integer> set : s.follows.values()) {
            fans += set.contains(uid) ? 1 : 0;
        }
        JSONObject user = s.card(u, me).put("referee_showid", String.valueOf(uid))
                .put("intro", u.optString("intro")).put("followings", s.follows.getOrDefault(uid, new LinkedHashSet<>()).size())
                .put("followers", fans).put("diamond", 0).put("money", "0").put("online", 0)
                .put("is_anchor", u.has("roomid") ? 1 : 0).put("roomid", u.optInt("roomid")); // an anchor's room: LiveArea's host verification
        return new JSONObject().put("user", user).put("mobile", u.optString("mobile"))
                .put("mobilestatus", u.has("mobile") ? "1" : "0").put("nationCode", 0).put("vip_status", 0).put("v_url", "");
    }
}
