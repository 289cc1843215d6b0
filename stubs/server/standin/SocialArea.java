package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The stand-in's relations (follows and fans, blocks, the message box's user info) and the notice
 * box: the notices that users' actions made, kept in the order they came. An area that serves an
 * action appends its notice with s.social.notice(kind, from, to, fields), e.g. a gift sent:
 * s.social.notice("gift", sender, receiver, new JSONObject().put("giftId", 3).put("name", "Rose")
 * .put("image", url).put("money", 10).put("beautyValue", 10)). The kinds and the screens that list them:
 * "follow" (the friend news' follow tab, to the follower's fans), "gift" (the gift notices and the
 * receiver's gift ranking; fields giftId, name, image, money, beautyValue, desc1), "comment" (the
 * comment notices and the video interactions; fields type 5 video or 1 photo, comment, vedio_id,
 * vedio_image, photo_id, photo_url), "praise" (the praise notices, the supporters, the video
 * interactions; fields type, vedio_id, vedio_image, photo_id, praisePhoto: the photo or its URL), "love", "vote" (the votes for
 * an event's contestant; fields num, activityName), "glory" (content; to 0: the honoured user's
 * fans see it), "system" (title, content, icon; to 0: to all), "upload" (friend news; fields type, img1, photo_id, photo_bigurl, note), "dancer" (a dance
 * partner's trend; trend_desc, category 1 to answer). A comment, a praise and friend news also reach
 * the user as a chat message from the notice accounts of data-social.json, which the messages tab
 * lists as rows (Discuss, Praise, Friend news).
 */
class SocialArea extends Area {

    /** Friend news (task 10063) by its type, as NotificationFollowFragment's tabs ask: 1 uploads, 2 gifts, 3 follows, 4 honours of users I follow. */
    private static final String[] FRIEND_NEWS = {"upload", "gift", "follow", "glory"};

    /** Every notice: kind, from, to, time (ms), id and its kind's fields; oldest first. */
    private final List<JSONObject> notices = new ArrayList<>();
    /** The pin sent to each user who asked to remove the account. */
    private final Map<Integer, String> removalPins = new java.util.HashMap<>();
    /** The feedback users sent from Settings (task/10031). */
    private final List<JSONObject> feedback = new ArrayList<>();
    /** Whether the notices that no request makes are kept yet (seedCatalogue). */
    private boolean seeded;

    SocialArea(StandInServer s) {
        super(s);
    }

    /** Keeps what user from did to user to (0: to no one) and tells those whom the messages tab tells. */
    synchronized JSONObject notice(String kind, int from, int to, JSONObject fields) throws Exception {
        JSONObject n = new JSONObject(fields == null ? "{}" : fields.toString()).put("kind", kind).put("from", from).put("to", to)
                .put("time", System.currentTimeMillis()).put("id", notices.size() + 1);
        notices.add(n);
        JSONObject accounts = s.fixed.optJSONObject("noticeAccounts");
        JSONObject u = s.users.get(from);
        String name = u == null ? "" : u.optString("nickname");
        if (accounts == null) {
            return n;
        }
        if (kind.equals("comment") || kind.equals("praise")) {
            tell(accounts.getJSONObject(kind), to, kind.equals("comment") ? name + ": " + n.optString("comment") : name + " praised your work");
        } else if (java.util.Arrays.asList(FRIEND_NEWS).contains(kind)) {
            for (Map.Entry<Integer, Set<Integer>> e : s.follows.entrySet()) {
                if (e.getValue().contains(from) && e.getKey() != to) {
                    tell(accounts.getJSONObject("friends"), e.getKey(), name + " " + text(n));
                }
            }
        }
        return n;
    }

    /** A chat message from a notice account, sent aside so the request is not held up. */
    private void tell(JSONObject account, int to, String message) {
        new Thread(() -> {
            try {
                s.sendChat(account, to, message);
            } catch (Exception e) {
                System.err.println("stand-in: notice to " + to + ": " + e);
            }
        }, "notice").start();
    }

    /** What friend news says its user did. */
    private String text(JSONObject n) {
        JSONObject other = s.users.get(n.optInt("to"));
        String name = other == null ? "" : other.optString("nickname");
        switch (n.optString("kind")) {
            case "follow":
                return "followed " + name;
            case "gift":
                return "sent " + name + " " + n.optString("name");
            case "upload":
                return "posted a new work";
            default:
                return n.optString("content");
        }
    }

    /**
     * A release's package for the app's updater to download: the stand-in has no build of another
     * version, so it is a zip that names the version it stands for.
     */
    static void download(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        java.io.ByteArrayOutputStream apk = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(exchange.getRequestURI().getPath().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.size());
        try (java.io.OutputStream os = exchange.getResponseBody()) {
            apk.writeTo(os);
        }
    }

    /** True when version a (dotted numbers) is later than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    /** The notices of the kind (a gift, a love ...), oldest first, for the areas that count them (ProfileArea's profile values). */
    synchronized List<JSONObject> notices(String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notices) {
            if (n.optString("kind").equals(kind)) {
                list.add(n);
            }
        }
        return list;
    }

    /** The notices of the kind to the user, newest first. */
    /** The dance partner trends ("dancer" notices: from, to, category 1 asked, 2 agreed, 3 declined), oldest first, for BrowseArea's partner lists. */
    synchronized List<JSONObject> dancerTrends() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notices) {
            if (n.optString("kind").equals("dancer")) {
                list.add(n);
            }
        }
        return list;
    }

    /**
     * The notices that no request makes, kept once as the first request comes: the operator's
     * system notices to all (data-social.json "systemNotices", sent at their time), and an honour
     * of the Avenue of Stars (data-browse.json: its entries and their users) as the honoured user's
     * glory news, which those who follow the user see.
     */
    private void seedCatalogue() throws Exception {
        if (seeded) {
            return;
        }
        seeded = true;
        JSONArray system = s.fixed.optJSONArray("systemNotices");
        for (int i = 0; system != null && i < system.length(); i++) {
            JSONObject n = new JSONObject(system.getJSONObject(i).toString());
            notices.add(n.put("kind", "system").put("from", 0).put("to", 0).put("time", n.getLong("dateline") * 1000).put("id", notices.size() + 1));
        }
        JSONArray stars = s.fixed.optJSONArray("browse/stars");
        for (int i = 0; stars != null && i < stars.length(); i++) {
            JSONObject star = stars.getJSONObject(i);
            JSONArray users = s.fixed.getJSONObject("browse/glory").optJSONArray(star.getInt("type") + "/" + star.getInt("subtype"));
            for (int j = 0; users != null && j < users.length(); j++) {
                JSONObject u = users.getJSONObject(j);
                notices.add(new JSONObject().put("kind", "glory").put("from", u.getInt("uid")).put("to", 0).put("time", System.currentTimeMillis())
                        .put("id", notices.size() + 1).put("content", "is on the Avenue of Stars: " + star.getString("title") + ", " + u.getInt("num") + u.optString("unit")));
            }
        }
    }

    private List<JSONObject> to(int uid, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notices) {
            if (n.optInt("to") == uid && n.optString("kind").equals(kind)) {
                list.add(0, n);
            }
        }
        return list;
    }

    private static String date(long ms) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date(ms));
    }

    private JSONObject user(int uid) {
        JSONObject u = s.users.get(uid);
        return u == null ? new JSONObject() : u;
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        int fuid = f.containsKey("fuid") ? Integer.parseInt(f.get("fuid")) : me == null ? 0 : me;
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
                    if (mine.add(target)) {
                        notice("follow", me, target, null);
                    }
                    return StandInServer.status(0, "followed");
                }
                mine.remove(target);
                return StandInServer.status(0, "unfollowed");
            }
            case "task/10118": { // a dance partner invitation (type 1) to fuid: a trend that fuid answers (10123)
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                if ("1".equals(f.get("type"))) {
                    notice("dancer", me, fuid, new JSONObject().put("category", 1).put("other_id", String.valueOf(me))
                            .put("trend_desc", user(me).optString("nickname") + " invites you to be dance partners"));
                    return StandInServer.status(0, "Invitation sent");
                }
                return StandInServer.status(0, "done");
            }
            case "task/10021": // "love" a user (a guide's action: pid is the user's uid), a notice to the loved; its other types are photos' (ProfileArea)
                if (!"love".equals(f.get("type"))) {
                    return null;
                }
                if (me == null || !s.users.containsKey(Integer.parseInt(f.getOrDefault("pid", "0")))) {
                    return StandInServer.status(-1, "no such user");
                }
                notice("love", me, Integer.parseInt(f.get("pid")), new JSONObject().put("beautychange", 1)); // a love is a charm point
                return StandInServer.status(0, "Loved");
            case "task/10015": { // as FriendActivity's tabs ask: the follows (type 1) or the fans (type 2) of fuid, a page from startindex
                List<Integer> ids = new ArrayList<>();
                if ("1".equals(f.get("type"))) {
                    ids.addAll(s.follows.getOrDefault(fuid, new LinkedHashSet<>()));
                } else {
                    for (Map.Entry<Integer, Set<Integer>> e : s.follows.entrySet()) {
                        if (e.getValue().contains(fuid)) {
                            ids.add(e.getKey());
                        }
                    }
                }
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(ids.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                JSONArray friends = new JSONArray();
                for (int i = start; i < end; i++) { // each with its level badge: an anchor's (anchor, levelUrl) or the user's grade (creditUrl)
                    JSONObject badges = s.badges(ids.get(i));
                    friends.put(s.card(s.users.get(ids.get(i)), me).put("anchor", s.roomOf(ids.get(i)) != null)
                            .put("levelUrl", badges.getString("anchorUrl")).put("creditUrl", badges.getString("gradeUrl")));
                }
                return StandInServer.ok(new JSONObject().put("friends", friends).put("hasNext", end < ids.size() ? end : 0));
            }
            case "task/10018": { // what users did to fuid (praises, loves, votes) as user cards; profilepraisephoto: fuid's supporters
                String type = f.getOrDefault("type", "");
                String kind = type.equals("love") ? "love" : type.equals("showoff4act") ? "vote" : "praise";
                Map<Integer, JSONObject> friends = new LinkedHashMap<>();
                for (JSONObject n : to(fuid, kind)) {
                    int from = n.getInt("from");
                    JSONObject card = s.card(user(from).put("uid", from), me).put("type", n.optInt("type"))
                            .put("vedio_image", n.optString("vedio_image")).put("actionDay", date(n.getLong("time")))
                            .put("beautychange", n.optInt("beautychange"));
                    if (n.has("activityName")) { // a vote: the event it was cast in
                        card.put("activityName", n.getString("activityName"));
                    }
                    if (n.optInt("type") == 1) { // a photo: praisePhoto is the photo, or its URL
                        JSONObject photo = n.optJSONObject("praisePhoto");
                        card.put("praisePhoto", photo != null ? photo : new JSONObject().put("pid", n.optInt("photo_id")).put("uid", fuid)
                                .put("url", n.optString("praisePhoto")).put("nickName", user(fuid).optString("nickname")));
                    }
                    if (!type.equals("profilepraisephoto")) {
                        friends.put(-n.getInt("id"), card);
                    } else if (friends.containsKey(from)) {
                        friends.get(from).put("totalpraisenum", String.valueOf(Integer.parseInt(friends.get(from).getString("totalpraisenum")) + 1));
                    } else {
                        friends.put(from, card.put("totalpraisenum", "1"));
                    }
                }
                return StandInServer.ok(new JSONObject().put("friends", new JSONArray(StandInServer.page(new ArrayList<>(friends.values()), f))));
            }
            case "task/10017": { // the gifts fuid received: by sender (type 1) or by gift (type 3)
                Map<Integer, JSONObject> rows = new LinkedHashMap<>();
                boolean bySender = "1".equals(f.get("type"));
                for (JSONObject n : to(fuid, "gift")) {
                    int from = n.getInt("from");
                    int key = bySender ? from : n.optInt("giftId");
                    JSONObject row = rows.get(key);
                    if (row == null) {
                        row = bySender ? new JSONObject().put("fuid", from).put("userName", user(from).optString("nickname"))
                                .put("avatar", user(from).optString("avatar")).put("gender", user(from).optInt("gender"))
                                : new JSONObject().put("giftId", key).put("name", n.optString("name")).put("image", n.optString("image"))
                                .put("money", n.optString("money"));
                        rows.put(key, row);
                    }
                    row.put("beautyValue", row.optInt("beautyValue") + n.optInt("beautyValue"))
                            .put("consumerNum", row.optInt("consumerNum") + Math.max(1, n.optInt("num")));
                }
                List<JSONObject> ranked = new ArrayList<>(rows.values());
                ranked.sort((a, b) -> b.optInt("beautyValue") - a.optInt("beautyValue")); // a ranking: the most given first
                return StandInServer.ok(new JSONObject().put(bySender ? "giftpersons" : "gifts", new JSONArray(StandInServer.page(ranked, f))));
            }
            case "task/10020": { // the gifts sent to fuid, newest first
                JSONArray gifts = new JSONArray();
                for (JSONObject n : StandInServer.page(to(fuid, "gift"), f)) {
                    JSONObject from = user(n.getInt("from"));
                    gifts.put(new JSONObject().put("fuid", n.getInt("from")).put("favatar", from.optString("avatar"))
                            .put("fusername", from.optString("nickname")).put("gender", from.optInt("gender")).put("givetime", date(n.getLong("time")))
                            .put("giftId", n.optInt("giftId")).put("name", n.optString("name")).put("image", n.optString("image"))
                            .put("money", n.optString("money")).put("beautyValue", n.optString("beautyValue")).put("desc1", n.optString("desc1")));
                }
                return StandInServer.ok(new JSONObject().put("gifts", gifts));
            }
            case "task/10019": { // glory news (type glory: the honours of the users fuid follows) or system notices (type system: the operator's to all, fuid's own)
                String type = f.getOrDefault("type", "system");
                seedCatalogue();
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : notices) {
                    if (n.optString("kind").equals(type) && (n.optInt("to") == fuid || n.optInt("to") == 0
                            && (type.equals("system") || s.follows.getOrDefault(fuid, new LinkedHashSet<>()).contains(n.getInt("from"))))) {
                        list.add(0, n);
                    }
                }
                list.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
                JSONArray systems = new JSONArray();
                for (JSONObject n : StandInServer.page(list, f)) {
                    JSONObject from = user(n.getInt("from"));
                    systems.put(new JSONObject().put("fuid", n.getInt("from")).put("avatar", from.optString("avatar"))
                            .put("nickname", from.optString("nickname")).put("gender", from.optInt("gender"))
                            .put("dateline", n.getLong("time") / 1000).put("content", n.optString("content"))
                            .put("title", n.optString("title")).put("icon", n.optString("icon")));
                }
                return StandInServer.ok(new JSONObject().put("systems", systems));
            }
            case "task/10063": { // friend news: what the users I follow did, of the type's kind (FRIEND_NEWS)
                int type = Integer.parseInt(f.getOrDefault("type", "1"));
                seedCatalogue();
                Set<Integer> followed = s.follows.getOrDefault(me, new LinkedHashSet<>());
                List<JSONObject> users = new ArrayList<>();
                for (JSONObject n : notices) {
                    if (type >= 1 && type <= 4 && n.optString("kind").equals(FRIEND_NEWS[type - 1]) && followed.contains(n.getInt("from"))) {
                        JSONObject from = user(n.getInt("from"));
                        JSONObject other = user(n.getInt("to"));
                        users.add(0, new JSONObject().put("follow_uid", n.getInt("from")).put("follow_avatar", from.optString("avatar"))
                                .put("follow_nickname", from.optString("nickname")).put("owner_gender", from.optInt("gender"))
                                .put("dateline", n.getLong("time")).put("str1", text(n)).put("str2", n.optString("name"))
                                .put("img1", n.has("image") ? n.optString("image") : n.optString("img1")).put("type", n.optInt("type"))
                                .put("relation_uid", n.getInt("to")).put("relation_avatar", other.optString("avatar"))
                                .put("owner_uid", n.getInt("from")).put("owner_nickname", from.optString("nickname"))
                                .put("photo_id", n.optInt("photo_id")).put("photo_bigurl", n.optString("photo_bigurl")).put("note", n.optString("note")));
                    }
                }
                return StandInServer.ok(new JSONObject().put("users", new JSONArray(StandInServer.page(users, f))));
            }
            case "task/10064": { // the comments on my works that are not removed, newest first
                JSONArray comments = new JSONArray();
                List<JSONObject> kept = to(me, "comment");
                kept.removeIf(n -> n.optBoolean("removed"));
                for (JSONObject n : StandInServer.page(kept, f)) {
                    JSONObject from = user(n.getInt("from"));
                    comments.put(new JSONObject(n.toString()).put("a_uid", n.getInt("from")).put("a_avatar", from.optString("avatar"))
                            .put("a_nickname", from.optString("nickname")).put("b_nickname", user(me).optString("nickname"))
                            .put("owner_uid", me).put("owner_nickname", user(me).optString("nickname")).put("comment_id", n.optInt("comment_id", n.getInt("id"))));
                }
                return StandInServer.ok(new JSONObject().put("comments", comments));
            }
            case "task/10122": { // the dance partner trends of fuid
                JSONArray trends = new JSONArray();
                for (JSONObject n : StandInServer.page(to(fuid, "dancer"), f)) {
                    JSONObject from = user(n.getInt("from"));
                    trends.put(new JSONObject(n.toString()).put("fuid", n.getInt("from")).put("avatar", from.optString("avatar"))
                            .put("nickname", from.optString("nickname")).put("dateline", n.getLong("time") / 1000).put("trend_id", n.getInt("id")));
                }
                return StandInServer.ok(new JSONObject().put("trends", trends));
            }
            case "task/10123": { // a trend answered: agreed (type 1) or declined (type 2)
                for (JSONObject n : notices) {
                    if (n.getInt("id") == Integer.parseInt(f.get("trend_id")) && n.optInt("to") == (me == null ? 0 : me)) {
                        n.put("category", "1".equals(f.get("type")) ? 2 : 3);
                        return StandInServer.status(0, "ok");
                    }
                }
                return StandInServer.status(-1, "no such trend");
            }
            case "v2/users/video/interactions": { // the praises (type 1) or comments (type 2) on my videos, count from start
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject n : to(me == null ? 0 : me, "1".equals(f.get("type")) ? "praise" : "comment")) {
                    if (n.optInt("type") == 5 && !n.optBoolean("deleted") && !n.optBoolean("removed")) {
                        JSONObject from = user(n.getInt("from"));
                        JSONObject badges = s.badges(n.getInt("from"));
                        list.add(new JSONObject().put("id", n.getInt("id")).put("uid", n.getInt("from")).put("nickName", from.optString("nickname"))
                                .put("avatar", from.optString("avatar")).put("videoId", n.optLong("vedio_id")).put("thumbUrl", n.optString("vedio_image"))
                                .put("text", n.optString("comment")).put("commentId", n.optInt("comment_id")).put("dateline", n.getLong("time") / 1000)
                                .put("isAuthor", 0).put("action", 1).put("creditLevelUrl", badges.getString("gradeUrl")) // action 1: on my work (not a reply)
                                .put("anchorLevelUrl", s.roomOf(n.getInt("from")) == null ? "" : badges.getString("anchorUrl")));
                    }
                }
                Map<String, String> page = new java.util.HashMap<>();
                page.put("startindex", f.getOrDefault("start", "0"));
                page.put("recordnum", f.getOrDefault("count", "10"));
                int end = Integer.parseInt(page.get("startindex")) + Integer.parseInt(page.get("recordnum"));
                return StandInServer.ok(new JSONObject().put("interactionInfos", new JSONArray(StandInServer.page(list, page)))
                        .put("hasNext", end < list.size() ? end : 0));
            }
            case "v2/users/block/user/list": {
                JSONArray list = new JSONArray();
                for (Integer uid : s.blocks.getOrDefault(me, new LinkedHashSet<>())) {
                    list.put(s.card(s.users.get(uid), me));
                }
                return StandInServer.ok(new JSONObject().put("list", list));
            }
            case "v2/users/baseInfo": { // the message box's extra user info: level icons, anchor flag, live state
                JSONArray uids = new JSONArray(f.getOrDefault("uids", "[]"));
                JSONArray entities = new JSONArray();
                for (int i = 0; i < uids.length(); i++) {
                    if (s.users.containsKey(uids.optInt(i))) {
                        JSONObject room = s.roomOf(uids.optInt(i)); // an anchor has a room, live or not
                        JSONObject badges = s.badges(uids.optInt(i));
                        entities.put(new JSONObject().put("uid", uids.optInt(i)).put("anchor", room != null)
                                .put("liveStatus", room == null ? 0 : room.optInt("liveStatus"))
                                .put("anchorLevelUrl", badges.getString("anchorUrl")).put("userLevelUrl", badges.getString("gradeUrl")));
                    }
                }
                return StandInServer.ok(new JSONObject().put("entities", entities));
            }
            case "v2/users/extendibleFunction/SAVE_USER_INFO": // the device of a user who opens the customer-service chat, for the service
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                user(me).put("deviceInfo", new JSONObject().put("appVersion", f.get("appVersion")).put("phoneType", f.get("phoneType"))
                        .put("network", f.get("network")).put("createDateTime", f.get("createDateTime")));
                return StandInServer.status(0, "ok");
            case "task/10031": { // feedback from Settings (AdviceActivity type 1), kept with its writer for the service
                if (me == null) {
                    return StandInServer.status(-100, "not logged in");
                }
                if (f.getOrDefault("note", "").trim().isEmpty()) {
                    return StandInServer.status(-1, "empty feedback");
                }
                feedback.add(new JSONObject().put("uid", me).put("note", f.get("note")).put("type", f.get("type"))
                        .put("time", System.currentTimeMillis()));
                return StandInServer.status(0, "Thanks for your feedback");
            }
            case "task/200074": // a picture (its "image" part) or a video ("video") to a chat (Contact us): kept, served at a URL of its own
            case "task/200075": {
                String part = path.endsWith("4") ? "image" : "video";
                if (me == null || !f.containsKey(part)) {
                    return StandInServer.status(-1, "no " + part);
                }
                String served = "/chat/" + me + "-" + System.nanoTime() + (part.equals("image") ? ".jpg" : ".mp4");
                s.files.put(served, f.get(part).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                String url = "http://127.0.0.1:18080" + served;
                return StandInServer.ok(part.equals("image") ? new JSONObject().put("bigImg", url).put("smallImg", url) : new JSONObject().put("videoUrl", url));
            }
            case "task/10032": { // the version check: the client's version (version_str) against data-social.json's latest release
                JSONObject release = s.fixed.getJSONObject("appRelease");
                String current = f.getOrDefault("version_str", "");
                return StandInServer.ok(new JSONObject().put("currentVersion", current).put("latestVersion", release.getString("version"))
                        .put("downloadUrl", release.getString("downloadUrl")).put("needUpdate", newer(release.getString("version"), current)));
            }
            case "v2/users/getLoginBlockedUsers": // of the uids, those barred from logging in: the stand-in bars none
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray()));
            default:
                if (path.startsWith("v2/users/video/interactions/") && "DELETE".equals(method)) { // an interaction taken off my list
                    for (JSONObject n : notices) {
                        if (n.getInt("id") == Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) && n.optInt("to") == (me == null ? 0 : me)) {
                            n.put("deleted", true);
                        }
                    }
                    return StandInServer.status(0, "deleted");
                }
                if (path.matches("v2/users/delete/\\d+/userWealth") && me != null) { // before an account is removed: the coins it would lose
                    return StandInServer.ok(new JSONObject().put("wealth", user(me).optLong("money", s.fixed.optLong("newUserCoins"))));
                }
                if (path.equals("v2/users/delete/smsVerify/send") && me != null) { // a pin to the account's own phone, to remove it
                    if (!f.getOrDefault("phone", "").equals(user(me).optString("mobile"))) {
                        return StandInServer.status(-2, "This is not your account's phone");
                    }
                    String pin = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                    removalPins.put(me, pin);
                    System.out.println("stand-in: pin for " + f.get("phone") + " is " + pin);
                    return StandInServer.status(0, "sent");
                }
                if (path.matches("v2/users/delete/\\d+/delete") && me != null) { // the account removed, given its phone's pin: its profile, phone, sessions and relations go
                    if (!f.getOrDefault("phone", "").equals(user(me).optString("mobile")) || !f.getOrDefault("code", "").equals(removalPins.remove(me))) {
                        return StandInServer.status(-2, "Wrong phone or pin");
                    }
                    s.users.put(me, new JSONObject().put("uid", me).put("removed", true)); // the uid stays taken, as new uids count the users
                    s.sessions.values().removeIf(me::equals);
                    s.follows.remove(me);
                    s.blocks.remove(me);
                    for (Set<Integer> set : s.follows.values()) {
                        set.remove(me);
                    }
                    return StandInServer.status(0, "Account removed");
                }
                if (path.matches("v2/users/privateMessage/\\d+/(status|block)")) { // only those I follow may message me: asked (GET status) or set (PUT block, status)
                    if (me == null) {
                        return StandInServer.status(-100, "not logged in");
                    }
                    if (path.endsWith("block")) {
                        // the state asked is the query's status (the body's is always "true")
                        user(me).put("chatLimit", f.get("_query").matches("(.*&)?status=true(&.*)?"));
                        return StandInServer.status(0, "Saved");
                    }
                    return StandInServer.ok(new JSONObject().put("success", user(me).optBoolean("chatLimit")));
                }
                if (path.startsWith("v2/users/following/") || path.startsWith("v2/users/block/user/")) { // POST adds, DELETE takes off
                    if (me == null) {
                        return StandInServer.status(-100, "not logged in");
                    }
                    Integer target = Integer.valueOf(path.substring(path.lastIndexOf('/') + 1));
                    if (!s.users.containsKey(target)) {
                        return StandInServer.status(-1, "no such user");
                    }
                    Set<Integer> set = (path.contains("following") ? s.follows : s.blocks).computeIfAbsent(me, k -> new LinkedHashSet<>());
                    if ("DELETE".equals(method)) {
                        set.remove(target);
                    } else if (set.add(target) && path.contains("following")) {
                        notice("follow", me, target, null);
                    }
                    if (path.contains("block")) { // the chat server then drops what the blocked user sends me
                        s.blockChat(me, target, set.contains(target));
                    }
                    return StandInServer.status(0, "done");
                }
                return null;
        }
    }
}
