package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's gifts, packs and coupons in a room; PK battles. The user's coins are the "money"
 * of the user in StandInServer.users (StandInServer.money); a user's bag starts as data-gift.json's
 * "newUserBag" and loses what is sent from it; the gifts a room's anchor receives are kept per room.
 */
class GiftArea extends Area {

    /** Each user's bag: gift id to count. */
    private final Map<Integer, Map<Integer, Integer>> bags = new HashMap<>();
    /** The gifts each room's anchor received, newest first (the room's gift notices). */
    private final Map<Integer, List<JSONObject>> received = new HashMap<>();

    GiftArea(StandInServer s) {
        super(s);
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
        if (path.equals("task/20014")) { // the room's gift notices, newest first
            List<JSONObject> list = received.getOrDefault(Integer.parseInt(f.get("roomid")), new ArrayList<>());
            Map<String, String> page = new HashMap<>();
            page.put("startindex", f.getOrDefault("startIndex", "0"));
            page.put("recordnum", f.getOrDefault("recordNum", "20"));
            return StandInServer.ok(new JSONObject().put("rcvGiftList", new JSONArray(StandInServer.page(list, page))));
        }
        if (path.equals("task/20017") && u != null) { // the user's bag as packs
            JSONArray packs = new JSONArray();
            for (Map.Entry<Integer, Integer> e : bag(me).entrySet()) {
                JSONObject gift = gift(e.getKey());
                packs.put(new JSONObject().put("image", gift.optString("originalUrl")).put("name", gift.optString("name")).put("count", e.getValue()));
            }
            return StandInServer.ok(new JSONObject().put("giftpack", packs));
        }
        return null;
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
        }
        return StandInServer.ok(new JSONObject().put("money", s.money(u)));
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
