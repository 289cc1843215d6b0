package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's user pages, photos and short videos. */
class ProfileArea extends Area {

    /** The short videos by rid: data.json's feed, then those published here. */
    private final Map<Integer, JSONObject> videos = new LinkedHashMap<>();
    /** Who praised what: a video by "v<rid>", a comment by "c<id>". */
    private final Map<String, Set<Integer>> praises = new HashMap<>();
    /** The videos' comments by rid, newest first; a reply sits in its comment's "replies", oldest first. */
    private final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    private long lastCommentId = 9000;
    /** What viewers did on videos (v2/users/video/record/behavior): behaviorCode, videoId, roomId, uid. */
    private final List<JSONObject> behaviors = new ArrayList<>();

    /** The photos by pid: those uploaded to albums (aid 0) or to an activity page (its aid). */
    private final Map<Integer, JSONObject> photos = new LinkedHashMap<>();
    private int lastPid = 3000;
    /** The photos' comments by pid, oldest first: mid, aUid, bUid, bNickname, text, dateline. */
    private final Map<Integer, List<JSONObject>> photoComments = new HashMap<>();
    private int lastMid = 5000;
    /** The reports sent on photos: pid, uid, type, note. */
    private final List<JSONObject> reports = new ArrayList<>();

    /** Upload credentials (v2/users/video/aliyun/token) by security token: the user they were given to. */
    private final Map<String, Integer> uploadTokens = new HashMap<>();
    /** What the VOD stand-in (vod/upload) took, by video id: uid, title, cover URL, video URL. */
    private final Map<String, JSONObject> uploads = new HashMap<>();
    private int lastRid = 7000;
    private int lastVod;
    /** The avatar frames each user has, by uid: adminPropId to its deadline (ms); the one worn by "worn". */
    private final Map<Integer, JSONObject> frames = new HashMap<>();
    /** The works cards by uid (v2/users/video/talktoyou): text, videoIds in the card's order. */
    private final Map<Integer, JSONObject> cards = new HashMap<>();
    /** The followed feed's videos (rids) sent to each user since their last refresh, by uid: a load-more answers the others. */
    private final Map<Integer, Set<Integer>> followedSent = new HashMap<>();

    ProfileArea(StandInServer s) {
        super(s);
    }

    /** The videos, data.json's first (read here, once: the areas are made before StandInServer's catalogue is set). */
    private Map<Integer, JSONObject> videos() throws Exception {
        if (videos.isEmpty()) {
            JSONArray seed = s.fixed.getJSONObject("v2/users/video/scroll/videos").getJSONArray("videos");
            for (int i = 0; i < seed.length(); i++) {
                videos.put(seed.getJSONObject(i).getInt("rid"), seed.getJSONObject(i));
            }
        }
        return videos;
    }

    /** A video as WorkInfo reads it, for me: its praises (data.json's count and those made here), comments and the follow. */
    private JSONObject video(JSONObject v, Integer me) throws Exception {
        Set<Integer> praised = praises.getOrDefault("v" + v.getInt("rid"), new LinkedHashSet<>());
        int count = 0;
        for (JSONObject c : comments.getOrDefault(v.getInt("rid"), new ArrayList<>())) {
            count += 1 + c.getJSONArray("replies").length();
        }
        JSONObject u = s.users.get(v.getInt("uid"));
        return new JSONObject(v.toString()).put("praiseCount", v.optInt("praiseCount") + praised.size())
                .put("hasPraised", praised.contains(me) ? 1 : 0).put("commentCount", count)
                .put("followStatus", me != null && s.follows.getOrDefault(me, new LinkedHashSet<>()).contains(v.getInt("uid")) ? 1 : 0)
                .put("nickName", u == null ? v.optString("nickName") : u.optString("nickname")).put("status", v.optInt("status", 2));
    }

    /** A photo as PhotoInfo reads it, for me: the owner's name and avatar, its praises (actionid 1 when I praised it) and comments. */
    private JSONObject photo(JSONObject p, Integer me) throws Exception {
        JSONObject u = s.users.get(p.getInt("uid"));
        Set<Integer> praised = praises.getOrDefault("p" + p.getInt("pid"), new LinkedHashSet<>());
        return new JSONObject(p.toString()).put("nickName", u == null ? "" : u.optString("nickname"))
                .put("avatar", u == null ? "" : u.optString("avatar")).put("gender", u == null ? 0 : u.optInt("gender"))
                .put("praiseNum", praised.size()).put("actionid", praised.contains(me) ? 1 : 0)
                .put("commentNum", photoComments.getOrDefault(p.getInt("pid"), new ArrayList<>()).size());
    }

    /** A comment as RecommendCommentInfo reads it, for me. */
    private JSONObject comment(JSONObject c, int owner, Integer me) throws Exception {
        JSONObject u = s.users.get(c.getInt("uid"));
        Set<Integer> praised = praises.getOrDefault("c" + c.getLong("id"), new LinkedHashSet<>());
        JSONObject badges = s.badges(c.getInt("uid"));
        return new JSONObject().put("id", c.getLong("id")).put("uid", c.getInt("uid")).put("text", c.getString("text"))
                .put("nickName", u == null ? "" : u.optString("nickname")).put("avatar", u == null ? "" : u.optString("avatar"))
                .put("createDateline", c.getLong("time")).put("location", "").put("praiseCount", praised.size())
                .put("hasPraised", praised.contains(me) ? 1 : 0).put("isAuthor", c.getInt("uid") == owner ? 1 : 0)
                .put("commentCount", c.has("replies") ? c.getJSONArray("replies").length() : 0).put("commentInfo", new JSONArray())
                .put("recordNum", 10).put("originId", c.optLong("originId")).put("referId", c.optLong("referId")).put("referNickName", c.optString("referNickName"))
                .put("anchorLevelUrl", s.roomOf(c.getInt("uid")) == null ? "" : badges.getString("anchorUrl")) // an anchor's level, else the user's
                .put("creditLevelUrl", badges.getString("gradeUrl"));
    }

    /** The comment or reply with the id on the video's list, or null. */
    private JSONObject findComment(List<JSONObject> list, long id) throws Exception {
        for (JSONObject c : list) {
            if (c.getLong("id") == id) {
                return c;
            }
            JSONArray replies = c.getJSONArray("replies");
            for (int i = 0; i < replies.length(); i++) {
                if (replies.getJSONObject(i).getLong("id") == id) {
                    return replies.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The user's avatar frames; a new account is given the catalogue's newcomer frames for their days. */
    private JSONObject myFrames(int uid) throws Exception {
        JSONObject mine = frames.get(uid);
        if (mine == null) {
            mine = new JSONObject();
            JSONArray all = s.fixed.getJSONObject("avatarFrames").getJSONArray("frames");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).has("newcomerDays")) {
                    mine.put(String.valueOf(all.getJSONObject(i).getInt("adminPropId")),
                            System.currentTimeMillis() + all.getJSONObject(i).getInt("newcomerDays") * 86400000L);
                }
            }
            frames.put(uid, mine);
        }
        return mine;
    }

    /** The position of the id in the array, or -1. */
    private static int indexOf(JSONArray ids, int id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /** The page of a list from "start", "count" long, with hasNext: the next start, or 0 at the end. */
    private static JSONObject window(List<JSONObject> list, Map<String, String> f, String key) throws Exception {
        int start = Math.min(list.size(), Integer.parseInt(f.getOrDefault("start", "0")));
        int end = Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("count", "10")));
        return new JSONObject().put(key, new JSONArray(list.subList(start, end))).put("hasNext", end < list.size() ? end : 0);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        switch (path) {
            case "task/1004": { // a user's profile: the page with its counts and the fields set on it
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? StandInServer.status(-1, "no such user") : StandInServer.ok(profile(u, me));
            }
            case "task/10014": { // a user's value of the category: charm (2: gifts received and loves), intimacy (3: gifts given and received), wealth (5: coins spent on gifts)
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                String category = f.getOrDefault("category", "");
                if (u == null || !"2".equals(category) && !"3".equals(category) && !"5".equals(category)) {
                    return StandInServer.status(-1, "no such user or value");
                }
                long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
                Map<Integer, long[]> scores = new HashMap<>(); // uid: total, added today
                for (JSONObject n : s.social.notices("gift")) {
                    for (String side : "5".equals(category) ? new String[] {"from"} : "2".equals(category) ? new String[] {"to"} : new String[] {"from", "to"}) {
                        long[] score = scores.computeIfAbsent(n.getInt(side), k -> new long[2]);
                        score[0] += n.optLong("beautyValue");
                        score[1] += n.getLong("time") >= dayStart ? n.optLong("beautyValue") : 0;
                    }
                }
                for (JSONObject n : "2".equals(category) ? s.social.notices("love") : new ArrayList<JSONObject>()) {
                    long[] score = scores.computeIfAbsent(n.getInt("to"), k -> new long[2]);
                    score[0] += n.optLong("beautychange");
                    score[1] += n.getLong("time") >= dayStart ? n.optLong("beautychange") : 0;
                }
                long[] mine = scores.getOrDefault(u.getInt("uid"), new long[2]);
                int rank = 1;
                for (long[] other : scores.values()) {
                    rank += other[0] > mine[0] ? 1 : 0;
                }
                JSONObject value = new JSONObject().put("dateline", java.time.Instant.now().toString())
                        .put("totalscore", String.valueOf(mine[0])).put("changescore", String.valueOf(mine[1]))
                        .put("lasttotalscore", String.valueOf(mine[0] - mine[1]))
                        .put("totalrankdesc", mine[0] == 0 ? "Not ranked yet" : "No. " + rank + " of all users")
                        .put("money", String.valueOf(s.money(u))).put("spendmoney", String.valueOf(mine[0]));
                return StandInServer.ok(new JSONObject().put("profilevalue", value));
            }
            case "task/20112": { // my avatar: the uploaded picture, served at a URL of its own
                JSONObject u = me == null ? null : s.users.get(me);
                if (u == null || !f.containsKey("image")) {
                    return StandInServer.status(-1, "no picture");
                }
                String served = "/avatar/" + me + "-" + System.nanoTime() + ".jpg";
                s.files.put(served, f.get("image").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                u.put("avatar", "http://127.0.0.1:18080" + served);
                return StandInServer.ok(new JSONObject().put("avatar", u.getString("avatar")));
            }
            case "task/20113": { // an anchor's new live cover (avatar_type 1): served at a URL of its own, under review (no operator reviews it here)
                JSONObject u = me == null ? null : s.users.get(me);
                if (u == null || !u.has("roomid") || !f.containsKey("image")) {
                    return StandInServer.status(-1, u == null || u.has("roomid") ? "no picture" : "Only anchors have a live cover");
                }
                String served = "/cover/" + me + "-" + System.nanoTime() + ".jpg";
                s.files.put(served, f.get("image").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                u.put("coverLatest", "http://127.0.0.1:18080" + served).put("coverStatus", 0);
                return StandInServer.status(0, "Uploaded: your cover is under review");
            }
            case "task/20202": { // one field of my page (ProfileActivity): the nickname, intro, or a PAGE_FIELDS one (graduateschool is the school)
                JSONObject u = me == null ? null : s.users.get(me);
                String key = "graduateschool".equals(f.get("key")) ? "school" : "nickname".equals(f.get("key")) || "intro".equals(f.get("key")) ? f.get("key") : null;
                for (String k : PAGE_FIELDS) {
                    key = k.equals(f.get("key")) ? k : key;
                }
                if (u == null || key == null) {
                    return StandInServer.status(-1, "no such field");
                }
                if ("nickname".equals(key) && f.getOrDefault("value", "").trim().isEmpty()) {
                    return StandInServer.status(-1, "Please enter a nickname");
                }
                u.put(key, f.getOrDefault("value", ""));
                return StandInServer.status(0, "Saved");
            }
            case "v2/users/detailinfo": { // a user's page: profile with counts and phone state
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                return u == null ? StandInServer.status(-1, "no such user") : StandInServer.ok(profile(u, me));
            }
            case "v2/users/video/scroll/videos": { // the videos; the followed feed (type 2) only those of users I follow, a load-more (refresh false) those not sent since my refresh
                JSONObject feed = new JSONObject(s.fixed.getJSONObject(path).toString());
                JSONArray list = new JSONArray();
                boolean followed = "2".equals(f.get("type"));
                Set<Integer> sent = followedSent.computeIfAbsent(me, k -> new LinkedHashSet<>());
                if (followed && !"false".equals(f.get("refresh"))) {
                    sent.clear();
                }
                for (JSONObject v : videos().values()) {
                    if (!followed || me != null && s.follows.getOrDefault(me, new LinkedHashSet<>()).contains(v.getInt("uid")) && sent.add(v.getInt("rid"))) {
                        list.put(video(v, me));
                    }
                }
                return StandInServer.ok(feed.put("videos", list));
            }
            case "v2/users/video/praise/operate": { // praise (operateCode 1) or take it back (4): a video (typeCode 1) or a comment (2)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                boolean onVideo = "1".equals(f.get("typeCode"));
                JSONObject v = onVideo ? videos().get(Integer.valueOf(f.getOrDefault("videoId", "0"))) : null;
                if (onVideo ? v == null : f.get("commentId") == null) {
                    return StandInServer.status(-1, "no such video or comment");
                }
                Set<Integer> who = praises.computeIfAbsent(onVideo ? "v" + v.getInt("rid") : "c" + f.get("commentId"), k -> new LinkedHashSet<>());
                if ("4".equals(f.get("operateCode"))) {
                    who.remove(me);
                } else if (who.add(me) && onVideo && v.getInt("uid") != me) {
                    s.social.notice("praise", me, v.getInt("uid"), new JSONObject().put("type", 5).put("vedio_id", v.getInt("rid"))
                            .put("vedio_image", v.optString("thumbUrl")));
                }
                return StandInServer.status(0, "ok");
            }
            case "v2/users/video/comment/operate": { // a comment (operateCode 1; a reply with commentId) or its removal (4)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                JSONObject v = videos().get(Integer.valueOf(f.getOrDefault("videoId", "0")));
                if (v == null) {
                    return StandInServer.status(-1, "no such video");
                }
                List<JSONObject> list = comments.computeIfAbsent(v.getInt("rid"), k -> new ArrayList<>());
                if ("4".equals(f.get("operateCode"))) {
                    long id = Long.parseLong(f.getOrDefault("commentId", "0"));
                    for (JSONObject n : s.social.notices("comment")) { // the notice of my comment here (removed below) leaves the Comments box (task/10064)
                        n.put("removed", n.optBoolean("removed") || n.optInt("type") == 5 && n.optLong("comment_id") == id && n.getInt("from") == me && n.optInt("vedio_id") == v.getInt("rid"));
                    }
                    for (JSONObject c : list) {
                        JSONArray replies = c.getJSONArray("replies");
                        for (int i = 0; i < replies.length(); i++) {
                            if (replies.getJSONObject(i).getLong("id") == id && replies.getJSONObject(i).getInt("uid") == me) {
                                replies.remove(i);
                                return StandInServer.status(0, "removed");
                            }
                        }
                    }
                    return list.removeIf(c -> c.optLong("id") == id && c.optInt("uid") == me) ? StandInServer.status(0, "removed")
                            : StandInServer.status(-1, "no such comment of yours");
                }
                String text = f.getOrDefault("text", "").trim();
                if (text.isEmpty()) {
                    return StandInServer.status(-1, "empty comment");
                }
                JSONObject c = new JSONObject().put("id", ++lastCommentId).put("uid", me).put("text", text)
                        .put("time", System.currentTimeMillis() / 1000).put("replies", new JSONArray());
                if (f.containsKey("commentId")) { // a reply: kept under its top comment
                    JSONObject to = findComment(list, Long.parseLong(f.get("commentId")));
                    if (to == null) {
                        return StandInServer.status(-1, "no such comment");
                    }
                    JSONObject top = to.has("replies") ? to : findComment(list, to.getLong("originId"));
                    JSONObject who = s.users.get(to.getInt("uid"));
                    c.remove("replies");
                    c.put("originId", top.getLong("id")).put("referId", to.getLong("id")).put("referNickName", to == top || who == null ? "" : who.optString("nickname"));
                    top.getJSONArray("replies").put(c);
                } else {
                    list.add(0, c);
                }
                if (v.getInt("uid") != me) {
                    s.social.notice("comment", me, v.getInt("uid"), new JSONObject().put("type", 5).put("comment", text)
                            .put("vedio_id", v.getInt("rid")).put("vedio_image", v.optString("thumbUrl")).put("comment_id", c.getLong("id")));
                }
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray().put(comment(c, v.getInt("uid"), me))));
            }
            case "task/1005": { // a photo uploaded: to my album (aid 0) or an activity page (aid), with its tag, note and voice note
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                if (f.getOrDefault("imagePath", "").isEmpty()) {
                    return StandInServer.status(-1, "no picture");
                }
                int pid = ++lastPid;
                JSONObject p = new JSONObject().put("pid", pid).put("uid", me).put("aid", Integer.parseInt(f.getOrDefault("aid", "0")))
                        .put("note", f.getOrDefault("note", "")).put("tags", f.getOrDefault("tags", ""))
                        .put("url", "http://127.0.0.1:18080/photo/" + pid + ".jpg").put("bigUrl", "http://127.0.0.1:18080/photo/" + pid + "_big.jpg")
                        .put("duration", Integer.parseInt(f.getOrDefault("duration", "0")))
                        .put("audio_url", f.getOrDefault("audiopath", "").isEmpty() ? "" : "http://127.0.0.1:18080/photo/" + pid + ".amr");
                photos.put(pid, p);
                if (f.containsKey("image")) { // the picture itself, served at the photo's URLs
                    byte[] picture = f.get("image").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                    s.files.put("/photo/" + pid + ".jpg", picture);
                    s.files.put("/photo/" + pid + "_big.jpg", picture);
                }
                if (p.getInt("aid") == 0) { // my followers' friend news
                    s.social.notice("upload", me, 0, new JSONObject().put("type", 1).put("img1", p.getString("url"))
                            .put("photo_id", pid).put("photo_bigurl", p.getString("bigUrl")).put("note", p.getString("note")));
                }
                return StandInServer.ok(new JSONObject().put("photo", photo(p, me)));
            }
            case "task/1011": { // the album of fuid, newest first, a page from startindex, with its size
                List<JSONObject> album = new ArrayList<>();
                for (JSONObject p : photos.values()) {
                    if (p.getInt("uid") == Integer.parseInt(f.getOrDefault("fuid", "0")) && p.getInt("aid") == 0) {
                        album.add(0, photo(p, me));
                    }
                }
                return StandInServer.ok(new JSONObject().put("album", new JSONArray(StandInServer.page(album, f))).put("number", album.size()));
            }
            case "task/10114": { // the hot photos: the albums' photos of the gender asked (1 men, 2 women, 3 all) in the category asked (data-profile.json hotshow; an unknown one is the default), a page from startindex
                JSONObject hot = s.fixed.getJSONObject("hotshow");
                JSONArray categories = hot.getJSONArray("categories");
                int category = hot.getInt("default_category");
                for (int i = 0; i < categories.length(); i++) {
                    category = String.valueOf(categories.getJSONObject(i).getInt("category_id")).equals(f.get("type")) ? categories.getJSONObject(i).getInt("category_id") : category;
                }
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject p : photos.values()) {
                    JSONObject owner = s.users.get(p.getInt("uid"));
                    int gender = owner == null ? 0 : owner.optInt("gender");
                    if (p.getInt("aid") == 0 && ("3".equals(f.get("gender")) || String.valueOf(gender).equals(f.get("gender")))) {
                        shown.add(0, photo(p, me));
                    }
                }
                if (category == 2) { // the most praised first
                    shown.sort((a, b) -> b.optInt("praiseNum") - a.optInt("praiseNum"));
                }
                return StandInServer.ok(new JSONObject().put("default_category", category).put("category_lists", categories)
                        .put("album", new JSONArray(StandInServer.page(shown, f))));
            }
            case "task/10021": { // on a photo: praise it (praisephoto), delete mine (deleteimage, delete_act_image), saved (download), or a report (reportimage or the screen's type)
                JSONObject p = photos.get(Integer.valueOf(f.getOrDefault("pid", "0")));
                if (me == null || p == null) {
                    return StandInServer.status(-1, "no such photo");
                }
                String type = f.getOrDefault("type", "");
                switch (type) {
                    case "praisephoto":
                        if (!praises.computeIfAbsent("p" + p.getInt("pid"), k -> new LinkedHashSet<>()).add(me)) {
                            return StandInServer.status(-1, "already praised");
                        }
                        if (p.getInt("uid") != me) {
                            s.social.notice("praise", me, p.getInt("uid"), new JSONObject().put("type", 1).put("photo_id", p.getInt("pid"))
                                    .put("praisePhoto", p.getString("url")));
                        }
                        return StandInServer.status(0, "Praised");
                    case "deleteimage":
                    case "delete_act_image":
                        if (p.getInt("uid") != me) {
                            return StandInServer.status(-1, "not your photo");
                        }
                        photos.remove(p.getInt("pid"));
                        return StandInServer.status(0, "Deleted");
                    case "download":
                        return StandInServer.status(0, "ok");
                    default:
                        if (f.getOrDefault("note", "").trim().isEmpty()) {
                            return StandInServer.status(-1, "no reason");
                        }
                        reports.add(new JSONObject().put("pid", p.getInt("pid")).put("uid", me).put("type", type).put("note", f.get("note")));
                        return StandInServer.status(0, "Reported");
                }
            }
            case "task/10050": { // a photo's comments, newest first, a page from startindex
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : photoComments.getOrDefault(Integer.valueOf(f.getOrDefault("pid", "0")), new ArrayList<>())) {
                    JSONObject a = s.users.get(c.getInt("aUid"));
                    list.add(0, new JSONObject(c.toString()).put("aNickname", a == null ? "" : a.optString("nickname"))
                            .put("aAvatar", a == null ? "" : a.optString("avatar")));
                }
                return StandInServer.ok(new JSONObject().put("messages", new JSONArray(StandInServer.page(list, f))));
            }
            case "task/10051": { // a comment on a photo, or a reply to one of its comments (buid, bnickname)
                JSONObject p = photos.get(Integer.valueOf(f.getOrDefault("pid", "0")));
                if (me == null || p == null) {
                    return StandInServer.status(-1, "no such photo");
                }
                String note = f.getOrDefault("note", "").trim();
                if (note.isEmpty()) {
                    return StandInServer.status(-1, "empty comment");
                }
                JSONObject c = new JSONObject().put("mid", ++lastMid).put("aUid", me).put("bUid", Integer.parseInt(f.getOrDefault("buid", "0")))
                        .put("bNickname", f.getOrDefault("bnickname", "")).put("text", note).put("dateline", System.currentTimeMillis() / 1000);
                photoComments.computeIfAbsent(p.getInt("pid"), k -> new ArrayList<>()).add(c);
                if (p.getInt("uid") != me) {
                    s.social.notice("comment", me, p.getInt("uid"), new JSONObject().put("type", 1).put("comment", note)
                            .put("photo_id", p.getInt("pid")).put("photo_url", p.getString("url")).put("comment_id", c.getInt("mid")));
                }
                return StandInServer.status(0, "ok");
            }
            case "task/10065": { // a photo comment taken off: by its writer or the photo's owner
                for (Map.Entry<Integer, List<JSONObject>> e : photoComments.entrySet()) {
                    JSONObject p = photos.get(e.getKey());
                    for (JSONObject c : e.getValue()) {
                        if (c.getInt("mid") == Integer.parseInt(f.getOrDefault("comment_id", "0"))
                                && me != null && (c.getInt("aUid") == me || p != null && p.getInt("uid") == me)) {
                            e.getValue().remove(c);
                            for (JSONObject n : s.social.notices("comment")) { // its notice leaves the Comments box (task/10064)
                                n.put("removed", n.optBoolean("removed") || n.optInt("type") == 1 && n.optInt("comment_id") == c.getInt("mid"));
                            }
                            return StandInServer.status(0, "Deleted");
                        }
                    }
                }
                return StandInServer.status(-1, "no such comment");
            }
            case "v2/users/video/check/create": { // may I make a video: not past data-profile.json's videoLimit (-851011)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                int mine = 0;
                for (JSONObject v : videos().values()) {
                    mine += v.getInt("uid") == me && v.optInt("resourceType", 1) == 1 ? 1 : 0;
                }
                return mine >= s.fixed.optInt("videoLimit", 20) ? StandInServer.status(-851011, "You have reached the video limit")
                        : StandInServer.status(0, "ok");
            }
            case "v2/users/video/aliyun/token": { // upload credentials for the VOD stand-in, good for an hour
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                String token = java.util.UUID.randomUUID().toString();
                uploadTokens.put(token, me);
                return StandInServer.ok(new JSONObject().put("accessKeyId", "STS." + me).put("accessKeySecret", java.util.UUID.randomUUID().toString())
                        .put("securityToken", token).put("expiration", java.time.Instant.now().plusSeconds(3600).toString()));
            }
            case "vod/upload": { // the VOD stand-in (the app's Aliyun upload client): a video and its cover, with the credentials given above
                Integer uid = uploadTokens.get(f.getOrDefault("SecurityToken", ""));
                if (uid == null || !f.containsKey("video") || !f.containsKey("image")) {
                    return new JSONObject().put("Code", "InvalidSecurityToken").put("Message", "no credentials or no file");
                }
                String id = "vod" + ++lastVod;
                s.files.put("/vod/" + id + ".jpg", f.get("image").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                uploads.put(id, new JSONObject().put("uid", uid).put("title", f.getOrDefault("Title", ""))
                        .put("cover", "http://127.0.0.1:18080/vod/" + id + ".jpg").put("video", "http://127.0.0.1:18080/vod/" + id + ".mp4"));
                return new JSONObject().put("VideoId", id).put("ImageURL", uploads.get(id).getString("cover"));
            }
            case "v2/users/video/operate": { // my works: publish an uploaded video (operateCode 1), delete (4), top (5) or untop (6)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                String code = f.getOrDefault("operateCode", "");
                if ("1".equals(code)) {
                    JSONObject up = uploads.get(f.getOrDefault("aliyunVideoId", ""));
                    if (up == null || up.getInt("uid") != me) {
                        return StandInServer.status(-1, "no such upload");
                    }
                    int rid = ++lastRid;
                    JSONObject u = s.users.get(me);
                    videos().put(rid, new JSONObject().put("rid", rid).put("uid", me).put("nickName", u.optString("nickname"))
                            .put("avatar", u.optString("avatar")).put("text", f.getOrDefault("text", "")).put("thumbUrl", f.getOrDefault("thumbUrl", up.getString("cover")))
                            .put("videoUrl", up.getString("video")).put("resourceType", Integer.parseInt(f.getOrDefault("resourceType", "1")))
                            .put("topicId", Integer.parseInt(f.getOrDefault("topicId", "0"))).put("praiseCount", 0).put("status", 2)
                            .put("topStatus", 0).put("time", System.currentTimeMillis()));
                    uploads.remove(f.get("aliyunVideoId"));
                    return StandInServer.ok(new JSONObject().put("rid", rid));
                }
                JSONArray ids = "4".equals(code) ? new JSONArray(f.getOrDefault("videoIds", "[]")) : new JSONArray().put(Integer.parseInt(f.getOrDefault("videoId", "0")));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject v = videos().get(ids.getInt(i));
                    if (v == null || v.getInt("uid") != me) {
                        return StandInServer.status(-1, "not your work");
                    }
                }
                for (int i = 0; i < ids.length(); i++) {
                    if ("4".equals(code)) {
                        videos().remove(ids.getInt(i));
                    } else {
                        videos().get(ids.getInt(i)).put("topStatus", "5".equals(code) ? 1 : 0);
                    }
                }
                return StandInServer.status(0, "ok");
            }
            case "v2/users/video/anchor/videos": { // my videos, newest first, count from start
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject v : videos().values()) {
                    if (me != null && v.getInt("uid") == me) {
                        mine.add(0, new JSONObject().put("id", v.getInt("rid")).put("thumbUrl", v.optString("thumbUrl")).put("status", v.optInt("status", 1)));
                    }
                }
                return StandInServer.ok(window(mine, f, "videos"));
            }
            case "v2/users/video/talktoyou/candidate": { // my works card: open (cardStatus 1) with its text and works, or not; while editing, all my works with the card's numbered
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                JSONObject card = cards.get(me);
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject v : videos().values()) {
                    int index = card == null ? 0 : indexOf(card.getJSONArray("videoIds"), v.getInt("rid")) + 1;
                    if (v.getInt("uid") == me && (card == null || "1".equals(f.get("edit")) || index > 0)) {
                        shown.add(0, video(v, me).put("cardIndex", index));
                    }
                }
                if (card != null && !"1".equals(f.get("edit"))) { // the card's works in the card's order
                    shown.sort((a, b) -> a.optInt("cardIndex") - b.optInt("cardIndex"));
                }
                return StandInServer.ok(window(shown, f, "works").put("cardStatus", card == null ? 0 : 1)
                        .put("cardText", card == null ? "" : card.getString("text")));
            }
            case "v2/users/video/talktoyou/operate": { // my works card made or changed (CREATE: text, videoIds, 1 to 4 of my works) or closed (DELETE)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                if ("DELETE".equals(f.get("operate"))) {
                    return cards.remove(me) == null ? StandInServer.status(-1, "You have no works card") : StandInServer.status(0, "ok");
                }
                JSONArray ids = new JSONArray(f.getOrDefault("videoIds", "[]"));
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject v = videos().get(ids.getInt(i));
                    if (v == null || v.getInt("uid") != me) {
                        return StandInServer.status(-1, "not your work");
                    }
                }
                if (ids.length() < 1 || ids.length() > 4) {
                    return StandInServer.status(-1, "A card holds 1 to 4 works");
                }
                cards.put(me, new JSONObject().put("text", f.getOrDefault("text", "")).put("videoIds", ids));
                return StandInServer.status(0, "ok");
            }
            case "v2/userprops/avatarFrame/avatar/frameCategory": // the avatar frames' categories (data-profile.json)
                return StandInServer.ok(new JSONObject().put("entities", s.fixed.getJSONObject("avatarFrames").getJSONArray("categories")));
            case "v2/userprops/avatarFrame/change/avatar/frame": { // wear one of my frames (status 0), or take it off (1)
                JSONObject mine = me == null ? null : myFrames(me);
                String id = f.getOrDefault("adminPropId", "");
                if (mine == null || mine.optLong(id) < System.currentTimeMillis()) {
                    return StandInServer.status(-1, "You do not have this avatar frame");
                }
                if ("0".equals(f.get("status"))) {
                    mine.put("worn", Integer.parseInt(id));
                } else if (mine.optInt("worn") == Integer.parseInt(id)) {
                    mine.remove("worn");
                }
                return StandInServer.status(0, "ok");
            }
            case "v2/users/video/record/behavior": // what a viewer did on a video (a profile visit, follow, share ...)
                behaviors.add(new JSONObject().put("behaviorCode", f.get("behaviorCode")).put("videoId", f.get("videoId"))
                        .put("roomId", f.get("roomId")).put("uid", me));
                return StandInServer.status(0, "ok");
            default:
                if (path.matches("v2/users/video/\\d+/comments(/\\d+)?")) { // a video's comments, newest first; or a comment's replies
                    String[] part = path.split("/");
                    JSONObject v = videos().get(Integer.valueOf(part[3]));
                    if (v == null) {
                        return StandInServer.status(-1, "no such video");
                    }
                    List<JSONObject> list = comments.getOrDefault(v.getInt("rid"), new ArrayList<>());
                    List<JSONObject> shown = new ArrayList<>();
                    if (part.length > 5) {
                        JSONObject top = findComment(list, Long.parseLong(part[5]));
                        JSONArray replies = top == null ? new JSONArray() : top.optJSONArray("replies");
                        for (int i = 0; replies != null && i < replies.length(); i++) {
                            shown.add(comment(replies.getJSONObject(i), v.getInt("uid"), me));
                        }
                        return StandInServer.ok(window(shown, f, "referComments"));
                    }
                    for (JSONObject c : list) {
                        shown.add(new JSONObject().put("originComment", comment(c, v.getInt("uid"), me)).put("referComments", new JSONArray()));
                    }
                    JSONObject page = window(shown, f, "originComments");
                    JSONObject top = f.containsKey("topCommentId") ? findComment(list, Long.parseLong(f.get("topCommentId"))) : null;
                    if (top != null) { // the comment a notice points at, shown first
                        JSONObject origin = top.has("replies") ? top : findComment(list, top.getLong("originId"));
                        page.put("topComment", new JSONObject().put("originComment", comment(origin, v.getInt("uid"), me))
                                .put("referComments", new JSONArray(top == origin ? "[]" : "[" + comment(top, v.getInt("uid"), me) + "]")));
                    }
                    return StandInServer.ok(page);
                }
                if (path.matches("v2/users/video/\\d+")) { // one video, as a list of one
                    JSONObject v = videos().get(Integer.valueOf(path.substring(path.lastIndexOf('/') + 1)));
                    return v == null ? StandInServer.status(-1, "no such video") : StandInServer.ok(new JSONObject().put("videos", new JSONArray().put(video(v, me))));
                }
                if (path.matches("v2/users/video/users/\\d+/works")) { // a user's works, topped first, then newest, count from start
                    int uid = Integer.parseInt(path.split("/")[4]);
                    List<JSONObject> works = new ArrayList<>();
                    for (JSONObject v : videos().values()) {
                        if (v.getInt("uid") == uid) {
                            works.add(0, video(v, me));
                        }
                    }
                    java.util.Collections.sort(works, (a, b) -> b.optInt("topStatus") - a.optInt("topStatus"));
                    return StandInServer.ok(window(works, f, "works").put("videoEnable", me != null && uid == me && !works.isEmpty() ? 1 : 0));
                }
                if (path.matches("v2/userprops/avatarFrame/\\d+/avatar/frame")) { // the frames, each with the user's state: 0 not had (or run out), 1 had, 2 worn; the days left
                    int uid = Integer.parseInt(path.split("/")[3]);
                    JSONObject mine = s.users.containsKey(uid) ? myFrames(uid) : new JSONObject();
                    JSONArray all = s.fixed.getJSONObject("avatarFrames").getJSONArray("frames");
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject frame = new JSONObject(all.getJSONObject(i).toString());
                        long left = mine.optLong(String.valueOf(frame.getInt("adminPropId"))) - System.currentTimeMillis();
                        int status = left <= 0 ? 0 : mine.optInt("worn") == frame.getInt("adminPropId") ? 2 : 1;
                        list.put(frame.put("status", status).put("uid", uid).put("category", 13)
                                .put("duration", status == 0 ? 0 : (int) Math.ceil(left / 86400000.0)).put("deadline", status == 0 ? 0 : (System.currentTimeMillis() + left) / 1000));
                    }
                    return StandInServer.ok(new JSONObject().put("entities", list));
                }
                if (path.matches("v2/users/checkphoto/\\d+")) { // an anchor's live cover: the one in use (the avatar: no operator reviews one here), the latest sent and its review
                    JSONObject u = s.users.get(Integer.valueOf(path.split("/")[3]));
                    if (u == null || !u.has("roomid")) {
                        return StandInServer.status(-1, "Only anchors have a live cover");
                    }
                    return StandInServer.ok(new JSONObject().put("pAvatar", u.optString("avatar"))
                            .put("picUrl", u.optString("coverLatest")).put("checkStatus", u.optInt("coverStatus")).put("nopassReason", ""));
                }
                if (path.matches("v2/users/\\d+/detailinfo")) { // the edit screens' profile: nickname, intro, gender, invite code
                    JSONObject u = s.users.get(Integer.valueOf(path.split("/")[2]));
                    if (u == null || me == null || u.getInt("uid") != me) {
                        return StandInServer.status(-1, "not your profile");
                    }
                    if (f.containsKey("inviteCode")) { // the first login's invitation code, bound as v2/users/code binds it
                        JSONObject bound = AccountArea.invite(s, u, f.get("inviteCode"));
                        if (bound.getJSONObject("status").getInt("statuscode") != 0) {
                            return bound;
                        }
                    }
                    for (String k : new String[] {"nickname", "intro", "gender"}) {
                        if (f.containsKey(k)) {
                            u.put(k, f.get(k));
                        }
                    }
                    return StandInServer.status(0, "saved");
                }
                return null;
        }
    }

    /** The page's fields that a user sets on ProfileActivity (task 20202), by their page names. */
    private static final String[] PAGE_FIELDS = {"interest", "location", "occupation", "company", "school", "affectivestatus",
            "height", "weight", "bloodtype", "salary", "measurements", "birthday"};

    /** A user's page as the profile parser reads it: "user" (UserPageInfo's fields) and the account's state beside it. */
    private JSONObject profile(JSONObject u, Integer me) throws Exception {
        int uid = u.getInt("uid");
        int fans = 0;
        for (Set<Integer> set : s.follows.values()) {
            fans += set.contains(uid) ? 1 : 0;
        }
        JSONObject user = s.card(u, me);
        for (String k : PAGE_FIELDS) {
            if (u.has(k)) {
                user.put(k, u.get(k));
            }
        }
        JSONObject badges = s.badges(uid);
        user.put("referee_showid", String.valueOf(uid))
                .put("intro", u.optString("intro")).put("followings", s.follows.getOrDefault(uid, new LinkedHashSet<>()).size())
                .put("followers", fans).put("diamond", s.diamond(u)).put("money", String.valueOf(s.money(u))).put("online", 0)
                .put("is_anchor", u.has("roomid") ? 1 : 0).put("roomid", u.optInt("roomid")) // an anchor's room: LiveArea's host verification
                .put("wealth_info", new JSONObject().put("grade", badges.getInt("grade")).toString()) // the user's grade by what they spent, as JSON text (UserPageInfo's String)
                .put("shall_credit", badges.getString("gradeUrl")); // that grade's image, the me tab's credit icon
        return new JSONObject().put("user", user).put("mobile", u.optString("mobile"))
                .put("mobilestatus", u.has("mobile") ? "1" : "0").put("nationCode", 0).put("vip_status", 0).put("v_url", "");
    }
}
