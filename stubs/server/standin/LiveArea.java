package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import crypto.DesUtil;

/**
 * The stand-in's anchors going live and the audio rooms' seats.
 * <p>
 * A user becomes an anchor on the host verification page (/h5/anchor/realname, page()): a name
 * and ID number, and the kind of show (1 a video live, 2 a voice room), give the user a room of
 * their own, kept on the user (StandInServer.users) as "roomid", "showType" and "notice", which
 * the profile (is_anchor, roomid) and the other areas read. The anchor's room is served here
 * (initialRooms, enter), its shows (pushStatus true to false) are kept with what happened in them
 * (who entered, chats, follows gained, gifts) for the end-of-show figures (livedata) and the
 * income between two dates (anchorsumworkload). An audio room (the catalogue's with "cylaRa", or
 * a voice anchor's) has nine seats, 0 the anchor's; taking and leaving one goes to the room's
 * members as a room message (410, subType 1, the seat); its host resets the seats and starts and
 * stops its hat game (410, subType 50, the game's status). A user's voice clips (task/10095) and the
 * videos uploaded to activity pages (task/10096) are kept; a photo work (v2/image/uploadPhoto) goes
 * to the user's album.
 */
class LiveArea extends Area {

    /** The first room id given to a new anchor, less one. */
    private static final int FIRST_ROOM = 800;
    private static final int SEATS = 9;
    /** The shows of each room, oldest first. */
    private final Map<Integer, List<Show>> shows = new HashMap<>();
    /** Each user's published voice clips (task/10095), oldest first. */
    private final Map<Integer, List<JSONObject>> clips = new HashMap<>();
    /** The videos uploaded to activity pages (task/10096), oldest first. */
    private final List<JSONObject> videos = new ArrayList<>();
    private int lastMedia;
    /** Each audio room's seats, 0 the anchor's. */
    private final Map<Integer, JSONObject[]> seats = new HashMap<>();
    /** Each audio room's hat game, 1 on, as its host started or stopped it. */
    private final Map<Integer, Integer> hatGames = new HashMap<>();

    LiveArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        String[] p = path.split("/");
        JSONObject u = me == null ? null : s.users.get(me);
        if (path.equals("v2/users/anchorCheckStatus") && u != null) { // 1: a verified anchor may go live; 2: not verified
            return StandInServer.ok(new JSONObject().put("checkStatus", u.has("roomid") ? 1 : 2));
        }
        if (path.matches("v2/yrooms/\\d+/initialRooms") && owner(Integer.parseInt(p[2])) != null && u != null) {
            return StandInServer.ok(initialRoom(Integer.parseInt(p[2]), me));
        }
        if (path.matches("v2/yrooms/\\d+/enter") && owner(Integer.parseInt(p[2])) != null && u != null) {
            return StandInServer.ok(enter(Integer.parseInt(p[2]), me));
        }
        if (path.matches("v2/yrooms/\\d+/switchTimeLimit") && mine(Integer.parseInt(p[2]), me)) { // the show's time limit (the dialog sends 0 with it on, 1 off)
            s.users.get(me).put("timeLimit", Integer.parseInt(f.getOrDefault("timeLimit", "0")));
            return StandInServer.status(0, "ok");
        }
        if (path.matches("v2/yrooms/\\d+/pushStatus") && mine(Integer.parseInt(p[2]), me)) { // the show starts (true) or ends (false)
            push(Integer.parseInt(p[2]), Boolean.parseBoolean(f.get("pushStatus")));
            return StandInServer.status(0, "ok");
        }
        if (path.matches("v2/yrooms/\\d+/livedata") && mine(Integer.parseInt(p[2]), me)) { // the last show's figures
            List<Show> list = shows.getOrDefault(Integer.parseInt(p[2]), new ArrayList<>());
            if (list.isEmpty()) {
                return StandInServer.status(-1, "No show in this room yet");
            }
            Show show = list.get(list.size() - 1);
            return StandInServer.ok(new JSONObject().put("receiveCoins", coins(show)).put("userMsgCount", show.chats)
                    .put("followCount", fans(me) - show.fans).put("enterCount", show.entered.size())
                    .put("showSeconds", show.seconds()));
        }
        if (path.equals("v2/yrooms/anchorsumworkload") && u != null && u.has("roomid")) { // the shows between two dates (epoch seconds)
            long from = Long.parseLong(f.getOrDefault("startDate", "0"));
            long to = Long.parseLong(f.getOrDefault("endDate", "0"));
            Set<String> days = new LinkedHashSet<>();
            long total = 0;
            long coins = 0;
            for (Show show : shows.getOrDefault(u.getInt("roomid"), new ArrayList<>())) {
                if (show.start / 1000 >= from && show.start / 1000 <= to) {
                    days.add(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(show.start)));
                    total += show.seconds();
                    coins += coins(show);
                }
            }
            return StandInServer.ok(new JSONObject().put("validDay", days.size()).put("totalSeconds", total).put("totalCoinAmount", coins));
        }
        if (path.equals("v2/yrooms/anchor/room/setting") && mine(Integer.parseInt(f.getOrDefault("roomId", "0")), me)) { // the notice
            if (f.containsKey("notice")) {
                s.users.get(me).put("notice", f.get("notice"));
            }
            return StandInServer.status(0, "ok");
        }
        if (path.equals("v2/yrooms/audio/seat/info") && audio(Integer.parseInt(f.getOrDefault("roomId", "0")))) {
            int roomId = Integer.parseInt(f.get("roomId"));
            return StandInServer.ok(new JSONObject().put("roomId", roomId).put("totalValue", totalValue(roomId))
                    .put("seatList", new JSONArray(seats(roomId))));
        }
        if (path.equals("v2/yrooms/audio/seat/action") && u != null && audio(Integer.parseInt(f.getOrDefault("roomId", "0")))) {
            return seatAction(Integer.parseInt(f.get("roomId")), u, f.getOrDefault("action", ""), Integer.parseInt(f.getOrDefault("micIndex", "-1")));
        }
        if (path.matches("v2/yrooms/\\d+/treasureboxes") && audio(Integer.parseInt(p[2]))) { // the room's function boxes for the role the app sends (cylaRaRole, 10 the host)
            return StandInServer.ok(new JSONObject().put("entities", s.boxes(true, "10".equals(f.get("cylaRaRole")))));
        }
        if (path.matches("v2/yrooms/audio/\\d+/hatGame/status") && audio(Integer.parseInt(p[3]))) { // whether the room's hat game is open
            return StandInServer.ok(new JSONObject().put("enable", hatGame(Integer.parseInt(p[3]))));
        }
        if (path.equals("task/10095") && u != null) { // a voice clip published (AudioActivity): its tag, note, file and seconds
            if (f.getOrDefault("path", "").isEmpty() || Integer.parseInt(f.getOrDefault("duration", "0")) <= 0) {
                return StandInServer.status(-1, "No recording to publish");
            }
            List<JSONObject> mine = clips.computeIfAbsent(me, k -> new ArrayList<>());
            JSONObject clip = new JSONObject().put("id", mine.size() + 1).put("aid", Integer.parseInt(f.getOrDefault("aid", "0")))
                    .put("tags", f.getOrDefault("tags", "")).put("note", f.getOrDefault("note", "")).put("duration", Integer.parseInt(f.get("duration")));
            mine.add(clip);
            return StandInServer.ok(new JSONObject().put("audio", clip));
        }
        if (path.equals("task/10096") && u != null) { // a video uploaded to an activity page (aid) by UploadService: its tag, note, file, cover and seconds
            if (f.getOrDefault("mediopath", "").isEmpty()) {
                return StandInServer.status(-1, "No video to upload");
            }
            JSONObject media = new JSONObject().put("mid", ++lastMedia).put("uid", me).put("aid", Integer.parseInt(f.getOrDefault("aid", "0")))
                    .put("tags", f.getOrDefault("tags", "")).put("note", f.getOrDefault("note", "")).put("duration", Integer.parseInt(f.getOrDefault("duration", "0")))
                    .put("imageurl", "http://127.0.0.1:18080/media/" + lastMedia + ".jpg");
            videos.add(media);
            return StandInServer.ok(new JSONObject().put("MediaInfo", media));
        }
        if (path.matches("v2/image/uploadPhoto/\\d+") && u != null) { // a photo work (UploadPhotoService): the image goes to my album as task/1005 puts it there
            if (Integer.parseInt(p[3]) != me || f.getOrDefault("image", "").isEmpty()) {
                return StandInServer.status(-1, "No picture to upload");
            }
            Map<String, String> photo = new HashMap<>();
            photo.put("aid", "0");
            photo.put("imagePath", "image.jpg");
            photo.put("tags", f.getOrDefault("tags", ""));
            photo.put("note", f.getOrDefault("note", ""));
            return s.answer("task/1005", photo, me, method);
        }
        return null;
    }

    /** A member of the room said something (the room server's 107): counted in the room's show while it is on. */
    void chat(int roomId) throws Exception {
        Show show = live(roomId);
        if (show != null) {
            show.chats++;
        }
    }

    // ---- the anchor's room

    /** The user whose room it is, or null (a catalogue room or none). */
    private JSONObject owner(int roomId) {
        for (JSONObject u : s.users.values()) {
            if (u.optInt("roomid") == roomId) {
                return u;
            }
        }
        return null;
    }

    /** The anchor's own room as the room lists show a catalogue room, or null when it is no user's. */
    JSONObject listed(int roomId) throws Exception {
        JSONObject owner = owner(roomId);
        return owner == null ? null : new JSONObject().put("roomid", roomId).put("interRoomid", String.valueOf(roomId)).put("uid", owner.getInt("uid"))
                .put("nickname", owner.optString("nickname")).put("avatar", owner.optString("avatar")).put("level", s.userGrade(owner.getInt("uid")))
                .put("memberNum", String.valueOf(s.roomServer.members(roomId).size())).put("tag", "").put("familyName", "")
                .put("familyAgentName", "").put("liveStatus", live(roomId) != null ? 1 : 0);
    }

    /** The anchors' own rooms whose show is on, the latest show first. */
    List<JSONObject> liveRooms() throws Exception {
        List<Show> on = new ArrayList<>();
        for (int roomId : shows.keySet()) {
            if (live(roomId) != null) {
                on.add(live(roomId));
            }
        }
        on.sort((a, b) -> Long.compare(b.start, a.start));
        List<JSONObject> rooms = new ArrayList<>();
        for (Show show : on) {
            rooms.add(listed(show.roomId));
        }
        return rooms;
    }

    private boolean mine(int roomId, Integer me) {
        JSONObject owner = owner(roomId);
        return owner != null && me != null && owner.optInt("uid") == me;
    }

    /** The room's initialRooms: the catalogue's, or the anchor's own room as its owner set it. */
    private JSONObject room(int roomId) throws Exception {
        JSONObject owner = owner(roomId);
        if (owner == null) {
            JSONObject fixed = s.fixed.optJSONObject("v2/yrooms/" + roomId + "/initialRooms");
            return fixed == null ? new JSONObject() : fixed;
        }
        boolean voice = owner.optInt("showType") == 2;
        return new JSONObject().put("roomId", roomId).put("showType", voice ? 2 : 1).put("cylaRa", voice)
                .put("live_status", live(roomId) != null ? 1 : 3).put("notice", owner.optString("notice"))
                .put("roomBgUrl", owner.optString("roomBgUrl")).put("param_quality", "")
                .put("playBoxCodes", "[]").put("swallowType", "0").put("swallowLeftSeconds", "0");
    }

    /**
     * Its owner asks it only as they go live (startPushStream; as a viewer their room refuses them),
     * and their room screen keeps its live_status for the show they start (the song panel and the
     * free flowers read it): 1 to them.
     */
    private JSONObject initialRoom(int roomId, int me) throws Exception {
        boolean own = mine(roomId, me);
        return room(roomId).put("role", own ? 10 : 0).put("treasureBoxes", s.boxes(audio(roomId), own)).put("pushMediaUrl", own ? "rtmp://127.0.0.1/live/" + roomId : "")
                .put("live_status", own || live(roomId) != null ? 1 : 3)
                .put("openfirePassword", s.users.get(me).optString("password"))
                .put("shall_serv_ip", "127.0.0.1").put("shall_serv_port", s.roomServer.port())
                .put("fan_board_def", s.fixed.getJSONArray("room/fanBoards")); // the fans list's tabs (RoomArea's fansrank periods)
    }

    /** The room's enter answer: its anchor, my relation to them, the members with me, whether I am kicked out or muted; entering a live show is counted in it. */
    private JSONObject enter(int roomId, int me) throws Exception {
        JSONObject owner = owner(roomId);
        Show show = live(roomId);
        if (show != null && me != owner.getInt("uid")) {
            show.entered.add(me);
        }
        Set<Integer> in = new LinkedHashSet<>();
        for (JSONObject m : s.roomServer.members(roomId)) {
            in.add(m.getInt("uid"));
        }
        in.add(me);
        JSONObject badges = s.badges(me);
        return s.roomServer.standing(roomId, me, new JSONObject().put("grade", badges.getInt("grade")).put("grade_url", badges.getString("gradeUrl")).put("member_num", String.valueOf(in.size())).put("money", s.money(s.users.get(me)))
                .put("role", me == owner.getInt("uid") ? 10 : 0).put("relation", s.card(owner, me).getInt("relation"))
                .put("anchor", s.anchorScore(owner.getInt("uid"), new JSONObject().put("uid", owner.getInt("uid")).put("nickname", owner.optString("nickname"))
                        .put("avatar", owner.optString("avatar")).put("greetings", ""))));
    }

    // ---- shows

    /** A show of a room: its start and end (0 while on), who entered it, the chats in it, the anchor's fans as it began. */
    private static final class Show {
        final int roomId;
        final long start = System.currentTimeMillis();
        long end;
        final Set<Integer> entered = new LinkedHashSet<>();
        int chats;
        final int fans;

        Show(int roomId, int fans) {
            this.roomId = roomId;
            this.fans = fans;
        }

        long seconds() {
            return ((end == 0 ? System.currentTimeMillis() : end) - start) / 1000;
        }
    }

    private void push(int roomId, boolean on) throws Exception {
        Show show = live(roomId);
        if (on && show == null) {
            shows.computeIfAbsent(roomId, k -> new ArrayList<>()).add(new Show(roomId, fans(owner(roomId).getInt("uid"))));
            s.medals(owner(roomId).getInt("uid")).putIfAbsent("First live", 1); // the catalogue's medal for a first show
        } else if (!on && show != null) {
            show.end = System.currentTimeMillis();
        }
    }

    /** The room's show that is on, or null. */
    private Show live(int roomId) {
        List<Show> list = shows.getOrDefault(roomId, new ArrayList<>());
        Show last = list.isEmpty() ? null : list.get(list.size() - 1);
        return last != null && last.end == 0 ? last : null;
    }

    private int fans(int uid) {
        int fans = 0;
        for (Set<Integer> followed : s.follows.values()) {
            fans += followed.contains(uid) ? 1 : 0;
        }
        return fans;
    }

    /** The coins of the gifts sent in the room during the show (the room's gift notices, task/20014). */
    private long coins(Show show) throws Exception {
        long end = show.end == 0 ? Long.MAX_VALUE : show.end / 1000;
        long coins = 0;
        for (JSONObject notice : notices(show.roomId)) {
            long at = notice.optLong("dateline");
            if (at >= show.start / 1000 && at <= end) {
                coins += notice.optLong("add_value");
            }
        }
        return coins;
    }

    private List<JSONObject> notices(int roomId) throws Exception {
        Map<String, String> ask = new HashMap<>();
        ask.put("roomid", String.valueOf(roomId));
        ask.put("recordNum", String.valueOf(Integer.MAX_VALUE));
        JSONObject answer = s.answer("task/20014", ask, null, "POST");
        JSONObject data = answer.optJSONObject("data");
        List<JSONObject> list = new ArrayList<>();
        for (String key : data == null ? new ArrayList<String>() : StandInServer.toList(data.names())) {
            JSONArray rows = data.optJSONArray(key);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                list.add(rows.getJSONObject(i));
            }
        }
        return list;
    }

    // ---- audio rooms' seats

    boolean audio(int roomId) throws Exception {
        return room(roomId).optBoolean("cylaRa");
    }

    /** The room's nine seats; a catalogue room's anchor sits on seat 0. */
    private JSONObject[] seats(int roomId) throws Exception {
        JSONObject[] list = seats.get(roomId);
        if (list == null) {
            list = new JSONObject[SEATS];
            for (int i = 0; i < SEATS; i++) {
                list[i] = new JSONObject().put("seatNum", i).put("userId", -1).put("userName", "").put("userAvatar", "")
                        .put("status", 0).put("value", 0);
            }
            JSONObject anchor = s.catalogueRoom(roomId) == null ? null : s.users.get(s.anchor(roomId));
            if (anchor != null) {
                list[0].put("userId", anchor.getInt("uid")).put("userName", anchor.optString("nickname"))
                        .put("userAvatar", anchor.optString("avatar")).put("status", 2);
            }
            seats.put(roomId, list);
        }
        return list;
    }

    private long totalValue(int roomId) throws Exception {
        long total = 0;
        for (JSONObject notice : notices(roomId)) {
            total += notice.optLong("add_value");
        }
        return total;
    }

    /**
     * up: to the seat asked (micIndex) or the first free one, leaving the seat the user held; seat
     * 0 only for the room's anchor. down: leaves the user's seat. lock, unlock: the anchor closes
     * or opens a free seat. confirm: the anchor resets the seats, each side seat freed and opened.
     * Each changed seat goes to the room as a room message. start, stop: the anchor starts or stops
     * the room's hat game, whose status goes to the room (subType 50). RoomServer downs a leaver's seat.
     */
    JSONObject seatAction(int roomId, JSONObject u, String action, int index) throws Exception {
        JSONObject[] list = seats(roomId);
        int uid = u.getInt("uid");
        boolean anchor = s.anchor(roomId) == uid;
        int held = -1;
        for (int i = 0; i < SEATS; i++) {
            held = list[i].getInt("userId") == uid ? i : held;
        }
        List<Integer> changed = new ArrayList<>();
        switch (action) {
            case "up": {
                if (index < 0) {
                    for (int i = 1; i < SEATS && index < 0; i++) {
                        index = list[i].getInt("status") == 0 ? i : index;
                    }
                    if (index < 0) {
                        return StandInServer.status(-1, "All seats are taken");
                    }
                }
                if (index >= SEATS || index == 0 && !anchor) {
                    return StandInServer.status(-1, "Only the host can take this seat");
                }
                if (list[index].getInt("status") != 0) {
                    return StandInServer.status(-1, list[index].getInt("status") == 1 ? "This seat is locked" : "This seat is taken");
                }
                if (held >= 0) {
                    free(list[held]);
                    changed.add(held);
                }
                list[index].put("userId", uid).put("userName", u.optString("nickname")).put("userAvatar", u.optString("avatar")).put("status", 2);
                changed.add(index);
                break;
            }
            case "down":
                if (held < 0) {
                    return StandInServer.status(-1, "You are not on a seat");
                }
                free(list[held]);
                changed.add(held);
                break;
            case "lock":
            case "unlock":
                if (!anchor || index < 1 || index >= SEATS) {
                    return StandInServer.status(-1, "Only the host can lock a seat");
                }
                if (list[index].getInt("userId") != -1) {
                    return StandInServer.status(-1, "This seat is taken");
                }
                list[index].put("status", action.equals("lock") ? 1 : 0);
                changed.add(index);
                break;
            case "confirm":
                if (!anchor) {
                    return StandInServer.status(-1, "Only the host can reset the seats");
                }
                for (int i = 1; i < SEATS; i++) {
                    if (list[i].getInt("status") != 0) {
                        free(list[i]);
                        changed.add(i);
                    }
                }
                break;
            case "start":
            case "stop": {
                int on = action.equals("start") ? 1 : 0;
                if (!anchor) {
                    return StandInServer.status(-1, "Only the host can start or stop the hat game");
                }
                if (hatGame(roomId) == on) {
                    return StandInServer.status(-1, on == 1 ? "The hat game is on already" : "The hat game is not on");
                }
                hatGames.put(roomId, on);
                s.roomMessage(roomId, new JSONObject().put("type", 410).put("subType", 50).put("status", on));
                break;
            }
            default:
                return StandInServer.status(-1, "Unknown seat action " + action);
        }
        tell(roomId, list, changed);
        return StandInServer.status(0, "ok");
    }

    /** A gift's coins to an audio room's seated receiver: their seat's value grows by them (GiftArea); the room hears its new total. */
    void gift(int roomId, int uid, long coins) throws Exception {
        JSONObject[] list = audio(roomId) ? seats(roomId) : new JSONObject[0];
        List<Integer> changed = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            if (list[i].getInt("userId") == uid) {
                list[i].put("value", list[i].getLong("value") + coins);
                changed.add(i);
            }
        }
        tell(roomId, list, changed);
        if (changed.isEmpty() && list.length > 0) { // a receiver on no seat: the room's new total alone (410 with no subType)
            s.roomMessage(roomId, new JSONObject().put("type", 410).put("totalValue", totalValue(roomId)));
        }
    }

    /** Each changed seat, with the room's total, goes to the room (410, subType 1). */
    private void tell(int roomId, JSONObject[] list, List<Integer> changed) throws Exception {
        for (int i : changed) {
            s.roomMessage(roomId, new JSONObject().put("type", 410).put("subType", 1).put("seatInfo", list[i].toString())
                    .put("totalValue", totalValue(roomId)));
        }
    }

    /** The room's hat game, 1 on: as its host last set it, else as the catalogue has it. */
    private int hatGame(int roomId) throws Exception {
        return hatGames.getOrDefault(roomId, room(roomId).optInt("hatGame"));
    }

    private static void free(JSONObject seat) throws Exception {
        seat.put("userId", -1).put("userName", "").put("userAvatar", "").put("status", 0).put("value", 0);
    }

    // ---- the host verification page

    /**
     * The host verification page (h5.anchor.realname), which HtmlDisplaySingleTopActivity opens
     * with the user in idCheckData (the app's DES of {"uid","sessionId"}). GET: the form (name,
     * ID number, the kind of show). POST: a form without name or ID number comes back with the
     * message; a filled one makes the user an anchor with a room of their own, and the page gives
     * the link the app starts the show by, with the room: "valsatia://startPerform/801".
     */
    void page(HttpExchange exchange) throws IOException {
        String html;
        int code = 200;
        try {
            Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
            JSONObject data = new JSONObject(DesUtil.decrypt(q.getOrDefault("idCheckData", ""), s.key));
            Integer uid;
            synchronized (s) {
                uid = s.sessions.get(data.optString("sessionId"));
            }
            if (uid == null || uid != data.optInt("uid")) {
                throw new IllegalArgumentException("not logged in");
            }
            String message = "";
            if (exchange.getRequestMethod().equals("POST")) {
                Map<String, String> f = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (f.getOrDefault("realName", "").trim().isEmpty() || f.getOrDefault("idNumber", "").trim().isEmpty()) {
                    message = "Please enter your name and ID number.";
                } else {
                    synchronized (s) {
                        JSONObject u = s.users.get(uid);
                        if (!u.has("roomid")) {
                            int room = FIRST_ROOM + 1;
                            while (owner(room) != null) {
                                room++;
                            }
                            u.put("roomid", room).put("showType", "2".equals(f.get("showType")) ? 2 : 1)
                                    .put("realName", f.get("realName").trim());
                        }
                        int room = u.getInt("roomid");
                        html = "<h1>Host verification</h1><p>You are verified. Your room: " + room + "</p>"
                                + "<a id=\"start\" href=\"valsatia://startPerform/" + room + "\">Go live</a>";
                    }
                    reply(exchange, 200, html);
                    return;
                }
            }
            html = "<h1>Host verification</h1><p class=\"message\">" + message + "</p>"
                    + "<form method=\"post\" action=\"" + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery() + "\">"
                    + "<input name=\"realName\" placeholder=\"Name\"><input name=\"idNumber\" placeholder=\"ID number\">"
                    + "<select name=\"showType\"><option value=\"1\">Video live</option><option value=\"2\">Voice room</option></select>"
                    + "<button type=\"submit\">Submit</button></form>";
        } catch (Exception e) {
            code = 403;
            html = "<h1>Host verification</h1><p>Please log in again.</p>";
        }
        reply(exchange, code, html);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] out = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Host verification</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
