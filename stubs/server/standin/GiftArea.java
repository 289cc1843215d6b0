package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's gifts, stamps, packs, coupons and red packets in a room; PK battles. The user's coins are the "money"
 * of the user in StandInServer.users (StandInServer.money); a user's bag starts as data-gift.json's
 * "newUserBag" and loses what is sent from it; the gifts a room's anchor receives are kept per room.
 * <p>
 * A PK (the invited PK, pkType 3) is between an anchor's own room (a user's "roomid") and the
 * rooms it invites: the live rooms of the catalogue, whose anchors the stand-in plays (they accept
 * an invite a second later), or other users' rooms, whose anchors answer in their app. Its state
 * reaches the rooms as room messages (234, PkNewManager's dataJson): 101 invited, 102 accepted, 103
 * declined, 104 cancelled, 105 the PK starts, 106 a gift to a side's anchor raises its score, 107
 * the PK's minutes are up and it is decided (then its show time of data-gift.json's pk.showSeconds),
 * 108 it ends, 109 it starts again. It runs on the stand-in's clock, which a test may move on
 * (passTime) as it moves the device's.
 * <p>
 * A random multi-room PK (pkType 6) is between the rooms looking for a random match
 * (multipk/operate) and the catalogue's anchors the stand-in plays, who take part in each match a
 * second after it starts: the looking rooms hear the match's rooms (201, matchStatus 3) and, when
 * its data-gift.json pk.gatherSeconds are up, that it is made (201, matchStatus 1); its rooms then
 * hear it start (202), the gifts that raise a room's score (203), its result when its minutes are
 * up (204, for its show time) and its end (205). A match needs three rooms.
 * <p>
 * A PK's contributors (v2/ygames/pkgame/&lt;pk&gt;/&lt;room&gt;/contribute) are the givers the stand-in
 * saw in each of its rooms, by coins; the winning room's best is its MVP.
 */
public class GiftArea extends Area {

    /** Each user's bag: gift id to count. */
    private final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();
    /** The gifts each room's anchor received, newest first (the room's gift notices). */
    private final Map<Integer, List<JSONObject>> received = new HashMap<>();

    /** A PK: an invited one between the inviter's room and the rooms it invited, or a random match's rooms. */
    private static class Pk {
        int id;
        /** 3 invited, 6 random multi-room. */
        int type = 3;
        int time;
        /** 0 inviting (a random match: gathering), 1 fighting, 6 decided (show time). */
        int status;
        /** When the stage ends on the stand-in's clock; an invite a played anchor accepts, when. */
        long stageEnd;
        final Map<Integer, Long> acceptAt = new HashMap<>();
        /** The inviter's room first. */
        final List<Integer> rooms = new ArrayList<>();
        /** Each invited room's answer: 0 waiting, 1 accepted. */
        final Map<Integer, Integer> answers = new HashMap<>();
        final Map<Integer, Long> money = new HashMap<>();
        final Map<Integer, Integer> added = new HashMap<>();
        /** Each room's givers in this PK: uid to coins. */
        Map<Integer, Map<Integer, Long>> givers = new HashMap<>();
    }

    private static long clockOffset;
    /** Each room's PK. */
    private final Map<Integer, Pk> pks = new HashMap<>();
    /** The rooms looking for a random PK (PkMatchDialog), since when on the stand-in's clock. */
    private final Map<Integer, Long> matching = new HashMap<>();
    /** Each PK's givers by room (the contributors' lists), and its winning room once decided. */
    private final Map<Integer, Map<Integer, Map<Integer, Long>>> contributions = new HashMap<>();
    private final Map<Integer, Integer> winners = new HashMap<>();
    /** Each room's decided PKs, newest first (its PK records, task/20106): the PK, its rival (the best other room) and when. */
    private final Map<Integer, List<JSONObject>> records = new HashMap<>();
    /** The rooms each room invited, newest first (the invite records). */
    private final Map<Integer, List<Integer>> invited = new HashMap<>();
    private int lastPkId = 7000;
    /** The red packets sent, by id: uid (the sender), coins and shares left, openers (uid to coins). */
    private final Map<Integer, JSONObject> packets = new HashMap<>();
    private int lastPacketId = 9000;

    GiftArea(StandInServer s) {
        super(s);
        Thread clock = new Thread(this::tick, "pk-clock");
        clock.setDaemon(true);
        clock.start();
    }

    /** Tests: the stand-in's clock moves on by the seconds, as the device's does in the test. */
    public static synchronized void passTime(long seconds) {
        clockOffset += seconds * 1000;
    }

    private static synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject u = me == null ? null : s.users.get(me);
        if (path.equals("v2/users/money") && u != null) { // the gift panel's balance (GetMoneyParser)
            return StandInServer.ok(new JSONObject().put("money", s.money(u)).put("isUserCharged", u.optBoolean("charged"))
                    .put("bannerUrl", "").put("bannerImg", ""));
        }
        if (path.equals("v2/yrooms/bag") && u != null) { // the bag; GiftController reads money beside status and data
            JSONArray bag = new JSONArray();
            for (Map.Entry<Integer, Integer> e : bag(me).entrySet()) {
                bag.put(new JSONObject().put("giftid", e.getKey()).put("gift_num", e.getValue()));
            }
            return StandInServer.ok(new JSONObject().put("bag", bag)).put("money", s.money(u));
        }
        if (path.equals("v2/users/userCoupons") && u != null) { // the panel's coupon tab
            return StandInServer.ok(new JSONObject().put("entities", s.fixed.getJSONObject("gift").getJSONArray("coupons")));
        }
        if (path.matches("v2/yrooms/\\d+/userSendGift") && u != null) {
            return send(Integer.parseInt(path.split("/")[2]), u, f);
        }
        if (path.equals("serv_givestamp_shall.php") && u != null) {
            return stamp(Integer.parseInt(f.get("roomid")), u, Integer.parseInt(f.get("fuid")), Integer.parseInt(f.get("sid")));
        }
        if (path.startsWith("v2/ygames/pkgame/") && u != null) {
            return pk(path, f, u, method);
        }
        if (path.equals("task/20014")) { // the room's gift notices, newest first
            List<JSONObject> list = received.getOrDefault(Integer.parseInt(f.get("roomid")), new ArrayList<>());
            Map<String, String> page = new HashMap<>();
            page.put("startindex", f.getOrDefault("startIndex", "0"));
            page.put("recordnum", f.getOrDefault("recordNum", "20"));
            return StandInServer.ok(new JSONObject().put("rcvGiftList", new JSONArray(StandInServer.page(list, page))));
        }
        if (path.equals("task/20106")) { // the room's PK records (RoomPkRecordView): the rival's anchor, won (2) or not, the room's givers by coins
            JSONArray list = new JSONArray();
            int roomId = Integer.parseInt(f.getOrDefault("roomId", "0"));
            for (JSONObject r : StandInServer.page(records.getOrDefault(roomId, new ArrayList<>()), f)) {
                JSONArray givers = new JSONArray();
                for (Map.Entry<Integer, Long> g : top(r.getInt("pkId"), roomId)) { // no bonus is paid here
                    givers.put(new JSONObject().put("nickname", s.users.get(g.getKey()).optString("nickname")).put("money", String.valueOf(g.getValue())).put("extraPoints", "0"));
                }
                JSONObject rival = card(r.getInt("rival"));
                list.put(new JSONObject().put("avatar", rival.getString("avatar")).put("nickname", rival.getString("nickName")).put("levelDef", rival.getString("anchorLevelUrl"))
                        .put("datelineStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(r.getLong("at"))))
                        .put("win", Integer.valueOf(roomId).equals(winners.get(r.getInt("pkId"))) ? 2 : 1).put("roomPkBodyList", givers));
            }
            return StandInServer.ok(new JSONObject().put("roomPkList", list));
        }
        if (path.equals("task/20017") && u != null) { // the user's bag as packs
            JSONArray packs = new JSONArray();
            for (Map.Entry<Integer, Integer> e : bag(me).entrySet()) {
                JSONObject gift = gift(e.getKey());
                packs.put(new JSONObject().put("image", gift.optString("originalUrl")).put("name", gift.optString("name")).put("count", e.getValue()));
            }
            return StandInServer.ok(new JSONObject().put("giftpack", packs));
        }
        if (path.equals("task/20101") && u != null) { // the red packet's limits (data-gift.json's redPacket) and my coins
            return StandInServer.ok(new JSONObject().put("gameConf", new JSONObject(s.fixed.getJSONObject("gift").getJSONObject("redPacket").toString())
                    .put("currentMoney", String.valueOf(s.money(u)))));
        }
        if (path.equals("task/20102") && u != null) {
            return redPacket(Integer.parseInt(f.get("roomId")), u, Long.parseLong(f.get("coinAmount")));
        }
        if (path.equals("task/20105") && u != null) { // a share of a red packet, once each, to my coins; -2000 when none is left
            JSONObject packet = packets.get(Integer.parseInt(f.get("gameId")));
            if (packet == null || packet.getInt("shares") == 0 || packet.getJSONObject("openers").has(String.valueOf(me))) {
                return StandInServer.status(-2000, "None left");
            }
            long share = packet.getLong("coins") / packet.getInt("shares");
            packet.put("coins", packet.getLong("coins") - share).put("shares", packet.getInt("shares") - 1).getJSONObject("openers").put(String.valueOf(me), share);
            u.put("money", s.money(u) + share);
            JSONObject from = s.users.get(packet.getInt("uid"));
            return StandInServer.ok(new JSONObject().put("packets", new JSONArray().put(new JSONObject().put("sendNickName", from.optString("nickname"))
                    .put("sendAvatar", from.optString("avatar")).put("amount", share))));
        }
        if (path.equals("task/20108")) { // a red packet closed unopened: it stays to be opened
            return StandInServer.status(0, "ok");
        }
        return null;
    }

    /** 20102: a red packet of the coins in the room, within redPacket's limits and the coins had, in shares of at least margin_cust_share; the room sees it (239). */
    private JSONObject redPacket(int roomId, JSONObject u, long coins) throws Exception {
        JSONObject conf = s.fixed.getJSONObject("gift").getJSONObject("redPacket");
        if (coins < conf.getLong("min_packet") || coins > conf.getLong("max_packet")) {
            return StandInServer.status(-1, "A red packet holds " + conf.getLong("min_packet") + " to " + conf.getLong("max_packet") + " coins");
        }
        if (coins > s.money(u)) {
            return StandInServer.status(-1, "You have only " + s.money(u) + " coins for a red packet of " + coins);
        }
        u.put("money", s.money(u) - coins);
        packets.put(++lastPacketId, new JSONObject().put("uid", u.getInt("uid")).put("coins", coins).put("openers", new JSONObject())
                .put("shares", Math.max(1, Math.min(conf.getLong("max_share"), coins / conf.getLong("margin_cust_share")))));
        long now = System.currentTimeMillis() / 1000;
        s.roomMessage(roomId, new JSONObject().put("type", 239).put("productId", 7612).put("dataJson", new JSONObject().put("basetime", now).toString())
                .put("packetList", new JSONArray().put(new JSONObject().put("uid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                        .put("avatar", u.optString("avatar")).put("gameId", lastPacketId).put("dateline", now))));
        return StandInServer.status(0, "You sent a red packet of " + coins + " coins");
    }

    /**
     * userSendGift: from the bag (fromBag) the bag pays, else the coins pay price x number for each
     * receiver, or -300 when they are short; each receiver's room notes the gift.
     */
    private JSONObject send(int roomId, JSONObject u, Map<String, String> f) throws Exception {
        int giftId = Integer.parseInt(f.get("giftId"));
        int num = Integer.parseInt(f.getOrDefault("giftNum", "1"));
        JSONArray to = new JSONArray(f.getOrDefault("receiveUserList", "[]"));
        JSONObject gift = gift(giftId);
        if (gift.length() == 0 || to.length() == 0) {
            return StandInServer.status(-1, "No such gift");
        }
        Map<Integer, Integer> bag = bag(u.getInt("uid"));
        if (Boolean.parseBoolean(f.get("fromBag"))) {
            int left = bag.getOrDefault(giftId, 0) - num * to.length();
            if (left < 0) {
                return StandInServer.status(-1, "Not enough of this gift in your bag");
            }
            if (left == 0) {
                bag.remove(giftId);
            } else {
                bag.put(giftId, left);
            }
        } else {
            long cost = gift.optLong("price") * num * to.length();
            if (cost > s.money(u)) {
                return StandInServer.status(-300, "Not enough coins to send " + gift.optString("name") + ". Recharge now?");
            }
            u.put("money", s.money(u) - cost);
        }
        List<JSONObject> notices = received.computeIfAbsent(roomId, k -> new ArrayList<>());
        for (int i = 0; i < to.length(); i++) {
            int grade = s.anchorScore(to.getInt(i), new JSONObject()).getInt("grade");
            notices.add(0, new JSONObject().put("fuid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                    .put("avatar", u.optString("avatar")).put("gender", u.optInt("gender")).put("name", gift.optString("name"))
                    .put("num", num).put("pic_url", gift.optString("originalUrl")).put("price", gift.optInt("price"))
                    .put("add_value", gift.optInt("price") * num).put("dateline", System.currentTimeMillis() / 1000));
            // what users did, for the receiver's notice box (SocialArea): gift notices, gift ranking, friend news
            s.social.notice("gift", u.getInt("uid"), to.getInt(i), new JSONObject().put("giftId", giftId).put("name", gift.optString("name"))
                    .put("image", gift.optString("originalUrl")).put("money", gift.optInt("price")).put("beautyValue", gift.optInt("price") * num).put("num", num));
            // the room sees the gift (209): a chat line, and the receiving anchor's value grows by it
            JSONObject receiver = s.users.getOrDefault(to.getInt(i), new JSONObject());
            s.roomMessage(roomId, new JSONObject().put("type", 209).put("uid", u.getInt("uid")).put("nickname", u.optString("nickname"))
                    .put("avatar", u.optString("avatar")).put("toUid", to.getInt(i)).put("toNickname", receiver.optString("nickname"))
                    .put("giftId", giftId).put("giftName", gift.optString("name")).put("realnum", num)
                    .put("giftAddHostValue", gift.optInt("price") * num)
                    .put("templates", new JSONArray().put("PublicMessage|Text:$nickname |Text:sent $toNickname $realnum $giftName")));
            s.live.gift(roomId, to.getInt(i), gift.optLong("price") * num); // an audio room's seat of the receiver gains the coins
            int next = s.anchorScore(to.getInt(i), new JSONObject()).getInt("grade");
            if (next > grade) { // the receiver passed a grade (280): the room's level icon shows the next
                s.roomMessage(roomId, new JSONObject().put("type", 280).put("subtype", 1).put("event_type", 11).put("uid", to.getInt(i)).put("newlevel", next));
            }
            Pk pk = pks.get(roomId);
            if (pk != null && pk.status == 1 && room(roomId).optInt("anchorUid") == to.getInt(i)) { // a gift to a fighting side's anchor
                long value = gift.optLong("price") * num;
                pk.money.merge(roomId, value, Long::sum);
                pk.added.put(roomId, (int) value);
                pk.givers.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).merge(u.getInt("uid"), value, Long::sum);
                tell(pk, battle(pk, pk.type == 6 ? 203 : 106, ""));
                pk.added.clear();
            }
        }
        return StandInServer.ok(new JSONObject().put("money", s.money(u)));
    }

    /**
     * serv_givestamp_shall.php: a stamp of the resource package's stampDefs on the user fuid costs its cost
     * (-300 when short); the room sees it (232), on its anchor when fuid is the room's anchor, for its duration.
     */
    private JSONObject stamp(int roomId, JSONObject u, int fuid, int sid) throws Exception {
        JSONArray stamps = s.fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("stampDefs");
        for (int i = 0; i < stamps.length(); i++) {
            JSONObject stamp = stamps.getJSONObject(i);
            if (stamp.getInt("id") != sid) {
                continue;
            }
            if (stamp.getLong("cost") > s.money(u)) {
                return StandInServer.status(-300, "Not enough coins for the stamp " + stamp.optString("name") + ". Recharge now?");
            }
            u.put("money", s.money(u) - stamp.getLong("cost"));
            s.roomMessage(roomId, new JSONObject().put("type", 232).put("isAnchor", fuid == s.anchor(roomId) ? 1 : 0)
                    .put("toStampId", sid).put("duration", stamp.getInt("duration")));
            return StandInServer.ok(new JSONObject().put("money", s.money(u)));
        }
        return StandInServer.status(-1, "No such stamp");
    }

    /** The PK paths: the room's PK state, the rooms to invite, the invites and their answers, start and stop. */
    private JSONObject pk(String path, Map<String, String> f, JSONObject u, String method) throws Exception {
        int own = u.optInt("roomid");
        Pk pk = pks.get(own);
        JSONObject conf = s.fixed.getJSONObject("gift").getJSONObject("pk");
        if (path.matches("v2/ygames/pkgame/\\d+/\\d+/contribute")) { // a PK room's givers by coins (PkRegalLoader)
            String[] p = path.split("/");
            int pkId = Integer.parseInt(p[3]);
            int room = Integer.parseInt(p[4]);
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Long> g : top(pkId, room)) {
                JSONObject giver = s.users.getOrDefault(g.getKey(), new JSONObject());
                list.add(new JSONObject().put("nickname", giver.optString("nickname")).put("avatar", giver.optString("avatar"))
                        .put("contribute", String.valueOf(g.getValue())).put("creditLevel", s.userGrade(g.getKey()))
                        .put("winnerMvp", list.isEmpty() && Integer.valueOf(room).equals(winners.get(pkId))));
            }
            Map<String, String> page = new HashMap<>();
            page.put("start", f.getOrDefault("startIndex", "0"));
            page.put("count", f.getOrDefault("count", "20"));
            return StandInServer.ok(new JSONObject().put("contributeInfos", new JSONArray(slice(list, page))));
        }
        switch (path) {
            case "v2/ygames/pkgame/invited/display": { // this anchor's PK, as PkInviteManager.requestPkInfo reads it
                JSONObject d = new JSONObject().put("roomId", own).put("recommendStatus", u.optInt("pkRecommend", 1))
                        .put("gameConf", new JSONObject().put("timeStr", conf.getString("timeStr")))
                        .put("pkGrade", 1 + u.optInt("pkWins") / 3).put("pkPower", u.optLong("pkPower")).put("winTimes", u.optInt("pkWins"));
                if (pk == null && matching.containsKey(own) && lookingLeft(own) > 0) { // a random match still looking: its seconds left
                    return StandInServer.ok(d.put("pkId", 0).put("time", 0).put("pkType", 1).put("status", 0)
                            .put("expire", (int) (lookingLeft(own) / 1000)));
                }
                if (pk == null) {
                    return StandInServer.ok(d.put("pkId", 0).put("time", 0));
                }
                JSONArray list = new JSONArray();
                if (pk.type == 6) { // a random multi-room PK: its rooms; while gathering (201), its seconds left
                    for (int room : pk.rooms) {
                        list.put(card(room));
                    }
                    return StandInServer.ok(d.put("pkType", 6).put("pkRoomList", list).put("pkId", pk.status == 0 ? 0 : pk.id)
                            .put("status", pk.status == 0 ? 201 : pk.status).put("time", pk.status == 0 ? (int) ((pk.stageEnd - now()) / 1000) : pk.time));
                }
                for (int room : pk.rooms.subList(1, pk.rooms.size())) {
                    list.put(card(room).put("status", pk.answers.getOrDefault(room, 1)));
                }
                d.put("pkId", pk.id).put("pkType", 3).put("status", pk.status).put("time", pk.time).put("pkRoomList", list)
                        .put("fromRoomIds", new JSONArray().put(pk.rooms.get(0)))
                        .put("toRoomIds", new JSONArray(pk.rooms.subList(1, pk.rooms.size())));
                if (pk.status == 0 && own != pk.rooms.get(0)) { // an invited anchor: who invites it
                    d.put("roomOwner", card(pk.rooms.get(0)).put("time", pk.time).put("pkType", 3));
                }
                return StandInServer.ok(d);
            }
            case "v2/ygames/pkgame/invited/recommend": {
                if ("GET".equals(method)) { // the live rooms to invite, a page from start
                    List<JSONObject> live = new ArrayList<>();
                    for (JSONObject room : rooms()) {
                        if (room.optInt("liveStatus") == 1 && room.getInt("roomId") != own) {
                            live.add(card(room.getInt("roomId")));
                        }
                    }
                    return StandInServer.ok(new JSONObject().put("pkRoomList", new JSONArray(slice(live, f))).put("hasNext", 0));
                }
                u.put("pkRecommend", Integer.parseInt(f.getOrDefault("recommendStatus", "1"))); // the settings' switch
                return StandInServer.status(0, "ok");
            }
            case "v2/ygames/pkgame/invited/history": { // the rooms this room invited before
                JSONArray list = new JSONArray();
                for (int room : invited.getOrDefault(own, new ArrayList<>())) {
                    list.put(card(room));
                }
                return StandInServer.ok(new JSONObject().put("entities", list));
            }
            case "v2/ygames/pkgame/searchrooms": { // rooms by anchor name or room id
                String word = f.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject room : rooms()) {
                    if (!word.isEmpty() && room.getInt("roomId") != own && (room.optString("nickName").toLowerCase().contains(word)
                            || String.valueOf(room.getInt("roomId")).equals(word))) {
                        found.add(card(room.getInt("roomId")));
                    }
                }
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray(slice(found, f))));
            }
            case "v2/ygames/pkgame/multipk/operate": { // the random match: 1 looks for one, 2 stops looking
                if (own == 0 || own != Integer.parseInt(f.getOrDefault("roomid", "0"))) {
                    return StandInServer.status(-1, "Only an anchor in a room of their own can PK");
                }
                if ("1".equals(f.get("operateCode"))) {
                    if (pk != null) {
                        return StandInServer.status(-1, "This anchor is in a PK now");
                    }
                    matching.put(own, now());
                    return StandInServer.ok(new JSONObject().put("success", true).put("expire", conf.getInt("matchSeconds")));
                }
                matching.remove(own);
                if (pk != null && pk.type == 6 && pk.status == 0) { // the match being gathered falls apart
                    for (int room : pk.rooms) {
                        pks.remove(room);
                    }
                }
                return StandInServer.ok(new JSONObject().put("success", true));
            }
            case "v2/ygames/pkgame/invited/operate":
                return operate(Integer.parseInt(f.getOrDefault("operateCode", "0")), own, pk, u, f);
            default:
                return null;
        }
    }

    /** An operate code of PkInviteManager (1 invite ... 7 start again) from this room's anchor. */
    private JSONObject operate(int code, int own, Pk pk, JSONObject u, Map<String, String> f) throws Exception {
        if (own == 0) {
            return StandInServer.status(-1, "Only an anchor in a room of their own can PK");
        }
        switch (code) {
            case 1: { // invite a room
                int to = Integer.parseInt(f.getOrDefault("toRoomId", "0"));
                JSONObject target = room(to);
                if (target.length() == 0 || target.optInt("liveStatus") != 1) {
                    return StandInServer.status(-1, "This room is not live");
                }
                if (pks.containsKey(to) || (pk != null && pk.status != 0)) {
                    return StandInServer.status(-1, "This anchor is in a PK now");
                }
                if (pk == null) {
                    pk = new Pk();
                    pk.id = ++lastPkId;
                    pk.time = Integer.parseInt(f.getOrDefault("time", "5"));
                    pk.rooms.add(own);
                    pks.put(own, pk);
                }
                pk.rooms.add(to);
                pk.answers.put(to, 0);
                pks.put(to, pk);
                List<Integer> records = invited.computeIfAbsent(own, k -> new ArrayList<>());
                records.remove(Integer.valueOf(to));
                records.add(0, to);
                tell(to, 101, card(own).put("time", pk.time).put("pkType", 3).put("validSeconds", 60), u.optString("nickname"));
                if (!s.sessions.containsValue(target.optInt("anchorUid"))) { // an anchor the stand-in plays accepts
                    pk.acceptAt.put(to, now() + 1000);
                }
                return StandInServer.status(0, "ok");
            }
            case 2: // accept the invite
            case 3: { // decline it
                if (pk == null || pk.status != 0 || own == pk.rooms.get(0)) {
                    return StandInServer.status(-1, "The invitation is no longer open");
                }
                answer(pk, own, code == 2);
                return StandInServer.status(0, "ok");
            }
            case 4: // cancel all invites
                if (pk != null && pk.status == 0 && own == pk.rooms.get(0)) {
                    for (int room : new ArrayList<>(pk.rooms.subList(1, pk.rooms.size()))) {
                        tell(room, 104, card(own).put("pkType", 3), u.optString("nickname"));
                        pks.remove(room);
                    }
                    pks.remove(own);
                }
                return StandInServer.status(0, "ok");
            case 5: { // start the PK with the rooms that accepted
                if (pk == null || pk.status != 0 || own != pk.rooms.get(0) || !pk.answers.containsValue(1)) {
                    return StandInServer.status(-1, "No anchor has accepted yet");
                }
                for (int room : new ArrayList<>(pk.rooms.subList(1, pk.rooms.size()))) {
                    if (pk.answers.get(room) != 1) {
                        tell(room, 104, card(own).put("pkType", 3), u.optString("nickname"));
                        pk.rooms.remove(Integer.valueOf(room));
                        pks.remove(room);
                    }
                }
                fight(pk, 105);
                return StandInServer.status(0, "ok");
            }
            case 6: // stop: the PK ends for all its rooms
                if (pk == null) {
                    return StandInServer.status(-1, "No PK now");
                }
                end(pk, u.optString("nickname"));
                return StandInServer.status(0, "ok");
            case 7: // start again with the same rooms
                if (pk == null || pk.status != 6) {
                    return StandInServer.status(-1, "No decided PK to start again");
                }
                pk.id = ++lastPkId;
                fight(pk, 109);
                return StandInServer.status(0, "ok");
            default:
                return StandInServer.status(-1, "Not a PK operation");
        }
    }

    private void answer(Pk pk, int room, boolean accept) throws Exception {
        pk.acceptAt.remove(room);
        JSONObject anchor = room(room);
        if (accept) {
            pk.answers.put(room, 1);
        } else {
            pk.answers.remove(room);
            pk.rooms.remove(Integer.valueOf(room));
            pks.remove(room);
        }
        tell(pk.rooms.get(0), accept ? 102 : 103, card(room).put("pkType", 3), anchor.optString("nickName"));
    }

    /** A PK stage starts (105, or 109 again): the scores from 0 for the PK's minutes. */
    private void fight(Pk pk, int status) throws Exception {
        pk.status = 1;
        pk.stageEnd = now() + pk.time * 60_000L;
        pk.money.clear();
        pk.givers = new HashMap<>();
        contributions.put(pk.id, pk.givers);
        tell(pk, battle(pk, status, ""));
    }

    /** The PK ends (108) for all its rooms. */
    private void end(Pk pk, String operator) throws Exception {
        tell(pk, battle(pk, pk.type == 6 ? 205 : 108, operator));
        for (int room : pk.rooms) {
            pks.remove(room);
        }
    }

    /** The seconds a room looking for a random match has left, in ms. */
    private long lookingLeft(int room) throws Exception {
        return matching.get(room) + s.fixed.getJSONObject("gift").getJSONObject("pk").getInt("matchSeconds") * 1000L - now();
    }

    /**
     * A room that has looked for a random match for a second gets one with the other rooms looking
     * and the played anchors in no PK, when they make three rooms or more; its looking rooms hear
     * the match's rooms (201, matchStatus 3) and the seconds until it is made. A search that runs
     * out ends.
     */
    private void match() throws Exception {
        for (int own : new ArrayList<>(matching.keySet())) {
            if (pks.containsKey(own) || now() - matching.get(own) < 1000) {
                continue;
            }
            if (lookingLeft(own) <= 0) {
                matching.remove(own);
                continue;
            }
            Pk pk = new Pk();
            pk.type = 6;
            pk.time = Integer.parseInt(s.fixed.getJSONObject("gift").getJSONObject("pk").getString("timeStr").split(",")[0]);
            pk.rooms.add(own);
            for (JSONObject room : rooms()) {
                int id = room.getInt("roomId");
                boolean played = room.optInt("liveStatus") == 1 && !s.sessions.containsValue(room.optInt("anchorUid"));
                if (id != own && !pks.containsKey(id) && (played || matching.containsKey(id))) {
                    pk.rooms.add(id);
                }
            }
            if (pk.rooms.size() < 3) {
                continue;
            }
            pk.stageEnd = now() + s.fixed.getJSONObject("gift").getJSONObject("pk").getInt("gatherSeconds") * 1000L;
            JSONArray list = new JSONArray();
            for (int room : pk.rooms) {
                pks.put(room, pk);
                list.put(card(room));
            }
            for (int room : pk.rooms) {
                if (matching.containsKey(room)) {
                    tell(room, 201, new JSONObject().put("pkType", 6).put("matchStatus", 3).put("roomInfoList", list)
                            .put("countDown", (int) ((pk.stageEnd - now()) / 1000)), "");
                }
            }
        }
    }

    /** The stand-in's clock: played anchors accept their invites, random matches are made, stages end. */
    private void tick() {
        while (true) {
            try {
                Thread.sleep(100);
                synchronized (s) {
                    match();
                    for (Pk pk : new LinkedHashSet<>(pks.values())) {
                        for (Map.Entry<Integer, Long> e : new ArrayList<>(pk.acceptAt.entrySet())) {
                            if (now() >= e.getValue()) {
                                answer(pk, e.getKey(), true);
                            }
                        }
                        if (pk.type == 6 && pk.status == 0 && now() >= pk.stageEnd) { // the random match is made: its PK starts
                            for (int room : pk.rooms) {
                                if (matching.remove(room) != null) {
                                    tell(room, 201, new JSONObject().put("pkType", 6).put("matchStatus", 1), "");
                                }
                            }
                            pk.id = ++lastPkId;
                            fight(pk, 202);
                        } else if (pk.status == 1 && now() >= pk.stageEnd) { // the minutes are up: decided, the show time begins
                            pk.status = 6;
                            pk.stageEnd = now() + s.fixed.getJSONObject("gift").getJSONObject("pk").getInt("showSeconds") * 1000L;
                            decide(pk);
                            tell(pk, pk.type == 6 ? battle(pk, 204, "") : battle(pk, 107, "").put("pkSeconds", 0));
                        } else if (pk.status == 6 && now() >= pk.stageEnd) {
                            end(pk, "");
                        }
                    }
                }
            } catch (InterruptedException stop) {
                return;
            } catch (Exception e) {
                System.err.println("stand-in: pk clock: " + e);
            }
        }
    }

    /** The room with the most coins wins (none on a tie): its anchor's wins and PK power grow. */
    private void decide(Pk pk) throws Exception {
        List<Integer> rooms = new ArrayList<>(pk.rooms);
        rooms.sort((a, b) -> Long.compare(pk.money.getOrDefault(b, 0L), pk.money.getOrDefault(a, 0L)));
        long top = pk.money.getOrDefault(rooms.get(0), 0L);
        JSONObject winner = s.users.get(room(rooms.get(0)).optInt("anchorUid"));
        if (top > pk.money.getOrDefault(rooms.get(1), 0L)) {
            winners.put(pk.id, rooms.get(0));
            if (winner != null) {
                winner.put("pkWins", winner.optInt("pkWins") + 1).put("pkPower", winner.optLong("pkPower") + top);
            }
        }
        for (int room : pk.rooms) {
            records.computeIfAbsent(room, k -> new ArrayList<>()).add(0, new JSONObject().put("pkId", pk.id)
                    .put("rival", rooms.get(rooms.get(0) == room ? 1 : 0)).put("at", now()));
        }
    }

    /** The PK's givers in the room, by coins. */
    private List<Map.Entry<Integer, Long>> top(int pkId, int room) {
        List<Map.Entry<Integer, Long>> top = new ArrayList<>(contributions.getOrDefault(pkId, new HashMap<>()).getOrDefault(room, new HashMap<>()).entrySet());
        top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return top;
    }

    /** The PK as RoomInvitePkBean reads it: its rooms with their scores and top givers. */
    private JSONObject battle(Pk pk, int status, String operator) throws Exception {
        JSONArray rooms = new JSONArray();
        for (int room : pk.rooms) {
            JSONArray givers = new JSONArray();
            List<Map.Entry<Integer, Long>> top = new ArrayList<>(pk.givers.getOrDefault(room, new HashMap<>()).entrySet());
            top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            for (Map.Entry<Integer, Long> g : top) {
                JSONObject giver = s.users.getOrDefault(g.getKey(), new JSONObject());
                givers.put(new JSONObject().put("lid", g.getKey()).put("dsc", giver.optString("nickname")).put("image", giver.optString("avatar")));
            }
            rooms.put(new JSONObject().put("roomId", room).put("nickName", room(room).optString("nickName"))
                    .put("money", pk.money.getOrDefault(room, 0L)).put("addMoney", pk.added.getOrDefault(room, 0))
                    .put("contributeRank", givers));
        }
        return new JSONObject().put("status", status).put("pkId", pk.id).put("pkType", pk.type)
                .put("fromRoomIds", new JSONArray().put(pk.rooms.get(0)).toString()).put("pkRooms", rooms)
                .put("onlineRoomIds", new JSONArray(pk.rooms)).put("operateUserName", operator)
                .put("pkSeconds", (int) Math.max(0, (pk.stageEnd - now()) / 1000));
    }

    /** A PK message (234) to every room of the PK. */
    private void tell(Pk pk, JSONObject data) throws Exception {
        for (int room : pk.rooms) {
            tell(room, data.getInt("status"), data, "");
        }
    }

    private void tell(int roomId, int status, JSONObject data, String nickname) throws Exception {
        s.roomMessage(roomId, new JSONObject().put("type", 234).put("subtype", 1).put("nickname", nickname)
                .put("dataJson", new JSONObject(data.toString()).put("status", status).toString()));
    }

    /** A room as the PK lists show it (RoomPkInviteBean). */
    private JSONObject card(int roomId) throws Exception {
        JSONObject room = room(roomId);
        JSONObject anchor = s.users.getOrDefault(room.optInt("anchorUid"), new JSONObject());
        return new JSONObject().put("roomId", roomId).put("nickName", room.optString("nickName")).put("avatar", room.optString("avatar"))
                .put("anchorLevelUrl", s.badges(room.optInt("anchorUid")).getString("anchorUrl")).put("liveStatus", room.optInt("liveStatus")).put("winTimes", anchor.optInt("pkWins"));
    }

    /** The rooms: the live tab's catalogue (task/20009), and the anchors' own rooms (a user's roomid). */
    private List<JSONObject> rooms() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray catalogue = s.fixed.getJSONObject("task/20009").getJSONArray("entities");
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject r = catalogue.getJSONObject(i);
            list.add(new JSONObject().put("roomId", r.getInt("roomid")).put("nickName", r.optString("nickname"))
                    .put("avatar", r.optString("avatar")).put("anchorUid", r.optInt("uid")).put("liveStatus", r.optInt("liveStatus")));
        }
        for (JSONObject u : s.users.values()) {
            if (u.has("roomid")) {
                list.add(new JSONObject().put("roomId", u.getInt("roomid")).put("nickName", u.optString("nickname"))
                        .put("avatar", u.optString("avatar")).put("anchorUid", u.getInt("uid")).put("liveStatus", 1));
            }
        }
        return list;
    }

    private JSONObject room(int roomId) throws Exception {
        for (JSONObject room : rooms()) {
            if (room.getInt("roomId") == roomId) {
                return room;
            }
        }
        return new JSONObject();
    }

    /** The page that start and count ask. */
    private static <T> List<T> slice(List<T> list, Map<String, String> f) {
        int start = Math.min(list.size(), Integer.parseInt(f.getOrDefault("start", "0")));
        return list.subList(start, Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("count", "10"))));
    }

    /** The user's bag, filled with data-gift.json's newUserBag the first time. */
    private Map<Integer, Integer> bag(int uid) throws Exception {
        Map<Integer, Integer> bag = bags.get(uid);
        if (bag == null) {
            bag = new LinkedHashMap<>();
            JSONArray start = s.fixed.getJSONObject("gift").getJSONArray("newUserBag");
            for (int i = 0; i < start.length(); i++) {
                bag.put(start.getJSONObject(i).getInt("giftid"), start.getJSONObject(i).getInt("gift_num"));
            }
            bags.put(uid, bag);
        }
        return bag;
    }

    /** The gift of the app's downloaded resources (data-resource.json's dataLists.gifts), or an empty object. */
    private JSONObject gift(int giftId) throws Exception {
        JSONArray gifts = s.fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).optInt("giftid") == giftId) {
                return gifts.getJSONObject(i);
            }
        }
        return new JSONObject();
    }
}
