package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's store, props, VIP, recharge and pay. The catalogues are data-store.json's
 * "store": the props for sale (admin_pid, category: 1 and 2 notices given to anchors one at a
 * time, 4 vehicles, 5 chat bubbles, 6 lucky numbers; valid: the days one lasts), the VIP levels
 * with their products, the recharge channels and values, the pay channels. What users buy is kept
 * here: each user's props (admin_pid to count and deadline, the one in use of each category), VIP
 * levels with their deadlines, Google orders. The coins are the user's "money" (StandInServer.money,
 * shared with the gifts); the diamonds the user's "diamond" (StandInServer.diamond), a new user
 * starting with the catalogue's newUserDiamonds.
 */
class StoreArea extends Area {

    private static final long DAY = 86400;

    /** Each user's props: admin_pid to {own_num, deadline (s)}. */
    private final Map<Integer, Map<Integer, JSONObject>> owned = new HashMap<>();
    /** Each user's prop in use per category (vehicle, bubble, lucky number). */
    private final Map<Integer, Map<Integer, Integer>> inUse = new HashMap<>();
    /** The medals (their place in the catalogue's "browse/medals", from 1) each user wears. */
    private final Map<Integer, java.util.Set<Integer>> worn = new HashMap<>();
    /** Each user's VIP levels: level to deadline (s). */
    private final Map<Integer, Map<Integer, Long>> vips = new HashMap<>();
    /** The notices given: giver to (admin_pid:anchor to deadline (s)). */
    private final Map<Integer, Map<String, Long>> given = new HashMap<>();
    /** How many of each prop were sold. */
    private final Map<Integer, Integer> sold = new HashMap<>();
    /** Users who put their guard bubble first. */
    private final Map<Integer, Boolean> guardPriority = new HashMap<>();
    /** Each room's managers (v2/yrooms/<id>/managers, which its anchor sets), for the users' managed rooms. */
    private final Map<Integer, java.util.Set<Integer>> managers = new HashMap<>();
    /** Whether each user shows the guards' vehicles (serv_update_wardswitch.php), 1 by default. */
    private final Map<Integer, Integer> wardSwitch = new HashMap<>();
    /** Google orders by orderId: uid, productId, iapProductId, paid. */
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private long lastOrder = 880000;

    StoreArea(StandInServer s) {
        super(s);
    }

    /** uid's medals as a user card lists them (MedalListBean): each medal of the catalogue uid won, its id its place there, worn or not. */
    private JSONArray medals(int uid) throws Exception {
        JSONArray all = s.fixed.getJSONObject("browse/medals").getJSONArray("all");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject medal = all.getJSONObject(i);
            int times = s.medals(uid).getOrDefault(medal.getString("title"), 0);
            if (times > 0) {
                list.put(new JSONObject().put("medal_id", i + 1).put("medal_name", medal.getString("title")).put("desc", medal.getString("descr"))
                        .put("medal_url", medal.getString("image")).put("num", times).put("status", 1).put("validity", medal.getString("validity"))
                        .put("is_use", worn.getOrDefault(uid, java.util.Collections.emptySet()).contains(i + 1) ? 1 : 0));
            }
        }
        return list;
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject u = me == null ? null : s.users.get(me);
        if (u == null) {
            return null;
        }
        switch (path) {
            case "task/10083": // the store's props (type 1) or the user's own (type 2), with the coins
                if ("2".equals(f.get("type"))) {
                    return StandInServer.ok(new JSONObject().put("props", mine(me, 0)).put("money", s.money(u))
                            .put("current_pid", inUse(me).getOrDefault(4, 0)));
                }
                return StandInServer.ok(new JSONObject().put("props", forSale()).put("money", s.money(u)));
            case "task/10085": // buy a prop (and use it: used 1)
                return buy(u, Integer.parseInt(f.get("admin_pid")), "1".equals(f.get("used")));
            case "task/10084": // use a prop: a vehicle is ridden, a notice given to the anchor fuid
                return use(me, Integer.parseInt(f.get("admin_pid")), Integer.parseInt(f.getOrDefault("fuid", String.valueOf(me))));
            case "task/20007": // the room menu's prop lists (PropShopDialog, by category): the vehicles; no guards are kept
                return StandInServer.ok(new JSONObject().put("prop_list", new JSONObject().put("Vehicles", vehicles(me, 0))
                        .put("Vehicles and guards", vehicles(me, 1))));
            case "task/10086": // a notice prop with a page (start_index, record_num) of the anchors one may give it to (those the user follows)
                return notice(me, Integer.parseInt(f.get("admin_pid")), f);
            case "task/10078": // the VIP levels, those the user holds and the coins
                return vipList(u);
            case "task/10080": // buy a VIP product
                return buyVip(u, Integer.parseInt(f.get("product_id")));
            case "task/10079": { // renew a VIP level held: its first product again
                JSONObject answer = buyVip(u, vipLevel(Integer.parseInt(f.get("vid"))).getJSONArray("products").getJSONObject(0).getInt("productid"));
                JSONObject data = answer.getJSONObject("data");
                return data.getInt("type") == 1 ? StandInServer.status(0, data.getString("retmsg")) : StandInServer.status(-300, data.getString("retmsg"));
            }
            case "task/1008": // the recharge page: balances, exchange rate and the pay channels (VoteActivity's JSK products are not these)
                if (!"IAP".equals(f.get("type"))) {
                    return null;
                }
                return StandInServer.ok(new JSONObject().put("money", s.money(u)).put("diamond", s.diamond(u))
                        .put("convert", store().getJSONArray("convert")).put("official_qq", store().getString("officialQq"))
                        .put("products", store().getJSONArray("rechargeChannels")));
            case "task/20011": // diamonds to coins, at the catalogue's rate, in tens
                return convert(u, Integer.parseInt(f.getOrDefault("diamond", "0")));
            case "task/10075": // the recharge values of a channel: coins (category 1) or VIP days
                return StandInServer.ok(new JSONObject().put("recharge_list",
                        store().getJSONArray("1".equals(f.getOrDefault("category", "1")) ? "rechargeValues" : "vipRechargeValues")));
            case "task/10076": { // a recharge order: a bank card's (121, 122) goes on at its pay page, a phone card's is checked (10077)
                long orderId = ++lastOrder;
                orders.put(orderId, new JSONObject().put("uid", me).put("type", f.get("type")).put("productId", f.get("product_id")).put("paid", false));
                String type = f.getOrDefault("type", "");
                if (type.equals("121") || type.equals("122")) {
                    return StandInServer.ok(new JSONObject().put("ret", 0).put("retmsg", "http://127.0.0.1:18080/h5/pay?orderid=" + orderId));
                }
                return StandInServer.ok(new JSONObject().put("ret", 0).put("retmsg", "").put("actiontime", "1").put("orderid", String.valueOf(orderId)));
            }
            case "task/10077": { // a phone card order's result: no card operator is reachable here, so none is paid
                JSONObject order = orders.get(Long.parseLong(f.getOrDefault("orderid", "0")));
                return order == null ? StandInServer.status(-1, "No such order")
                        : StandInServer.ok(new JSONObject().put("retmsg", "Order " + f.get("orderid") + ": the card was not accepted, nothing was paid"));
            }
            default:
                break;
        }
        if (path.equals("v2/pay/alipay/app/channel")) { // an Alipay order, paid in Alipay's app (not on this device)
            long orderId = ++lastOrder;
            orders.put(orderId, new JSONObject().put("uid", me).put("type", 116).put("productId", f.get("productId")).put("paid", false));
            return StandInServer.ok(new JSONObject().put("ret", 0).put("retmsg", "").put("orderId", orderId));
        }
        if (path.matches("v2/users/bubble/list/\\d+")) { // the bubbles: 0 not had, 1 had, 2 worn
            return StandInServer.ok(new JSONObject().put("entities", bubbles(Integer.parseInt(path.split("/")[4]))));
        }
        if (path.equals("v2/users/bubble/change")) { // status 0 wears the bubble, 1 takes it off
            return wear(me, 5, Integer.parseInt(f.get("adminPropId")), "0".equals(f.get("status")), "You have not got this bubble yet.");
        }
        if (path.matches("v2/users/bubble/guardpriority/\\d+")) {
            return StandInServer.ok(new JSONObject().put("str", guardPriority.getOrDefault(me, false) ? "1" : "0"));
        }
        if (path.equals("v2/users/bubble/guardpriority/change")) {
            guardPriority.put(me, "1".equals(f.get("status")));
            return StandInServer.status(0, "Saved");
        }
        if (path.matches("v2/users/prettynumber/\\d+")) { // the user's lucky numbers
            return StandInServer.ok(new JSONObject().put("entities", luckyNumbers(Integer.parseInt(path.split("/")[3]))));
        }
        if (path.equals("v2/users/prettynumber/change")) { // one in use (status 1) is put away, another put in use
            JSONObject answer = wear(me, 6, Integer.parseInt(f.get("adminPropId")), !"1".equals(f.get("status")), "You do not have this number");
            return answer.put("data", new JSONObject().put("entities", luckyNumbers(me)));
        }
        if (path.equals("v2/users/prettynumber/renew")) { // another term of the number, paid from the coins (-300 when short)
            return buy(u, Integer.parseInt(f.get("adminPropId")), false);
        }
        if (path.matches("v2/yrooms/\\d+/managers") && "GET".equals(method)) { // the rooms the user manages (the room box's RoomManageView): their anchors, live or not
            JSONArray rooms = new JSONArray();
            for (Map.Entry<Integer, java.util.Set<Integer>> e : managers.entrySet()) {
                JSONObject room = s.room(e.getKey());
                if (e.getValue().contains(me) && room != null) {
                    rooms.put(new JSONObject().put("roomId", e.getKey()).put("avatarUrl", room.optString("avatar")).put("nickName", room.optString("nickname"))
                            .put("lvlUrl", s.badges(room.getInt("uid")).getString("anchorUrl")).put("status", room.optInt("liveStatus")));
                }
            }
            return StandInServer.ok(new JSONObject().put("totalNum", rooms.length()).put("roomManagerList", rooms));
        }
        if ("45".equals(f.get("action")) && path.equals("serv_interact_shall.php")) { // the manager leaves the rooms of roomid_arr ("501,"): the rooms they manage after
            for (String id : f.getOrDefault("roomid_arr", "").split(",")) {
                if (!id.matches("\\d+") || !managers.getOrDefault(Integer.parseInt(id), new java.util.HashSet<>()).remove(me)) {
                    return StandInServer.status(-1, id.isEmpty() ? "No room given" : "You are not a manager of room " + id);
                }
            }
            int left = 0;
            for (java.util.Set<Integer> each : managers.values()) {
                left += each.contains(me) ? 1 : 0;
            }
            return StandInServer.ok(new JSONObject().put("manage_room_num", left));
        }
        if (path.matches("v2/yrooms/\\d+/managers") && !"GET".equals(method)) { // the app's post comes as PUT (BaseHttpRequest.postJson)
            int roomId = Integer.parseInt(path.split("/")[2]);
            int fuid = Integer.parseInt(f.getOrDefault("fuid", "0"));
            JSONObject room = roomById(roomId);
            boolean anchor = room != null && room.optInt("uid") == me;
            if (!"DELETE".equals(method) && anchor && s.users.containsKey(fuid)) {
                managers.computeIfAbsent(roomId, k -> new java.util.LinkedHashSet<>()).add(fuid);
                return StandInServer.status(0, s.users.get(fuid).optString("nickname") + " is a manager of the room now");
            }
            if ("DELETE".equals(method) && (anchor || fuid == me) && managers.getOrDefault(roomId, new java.util.HashSet<>()).remove(fuid)) {
                return StandInServer.status(0, "No longer a manager of the room");
            }
            return StandInServer.status(-1, "Only the room's anchor sets its managers");
        }
        if (path.equals("v2/yrooms/usermanagers")) { // the rooms the user manages, with their anchors
            int uid = Integer.parseInt(f.getOrDefault("uid", String.valueOf(me)));
            JSONArray rooms = new JSONArray();
            for (Map.Entry<Integer, java.util.Set<Integer>> e : managers.entrySet()) {
                JSONObject room = roomById(e.getKey());
                JSONObject anchor = room == null ? null : s.users.get(room.optInt("uid"));
                if (e.getValue().contains(uid) && anchor != null) {
                    rooms.put(new JSONObject().put("roomId", e.getKey()).put("uid", anchor.getInt("uid"))
                            .put("anchorName", anchor.optString("nickname")).put("anchorAvatar", anchor.optString("avatar")));
                }
            }
            return StandInServer.ok(new JSONObject().put("entities", rooms));
        }
        if (path.equals("serv_getprop_shall.php")) { // a user card's items: vehicles, VIP levels, lucky numbers, guards (none kept), medals won
            int uid = Integer.parseInt(f.getOrDefault("anchor_uid", String.valueOf(me)));
            JSONArray medals = medals(uid);
            return StandInServer.ok(new JSONObject().put("vehiclePropsBean", shall(uid, 4)).put("luckNumberPropsBean", shall(uid, 6))
                    .put("vipPropsBean", vipShall(uid)).put("wardPropsBean", new JSONArray()).put("manageRoomsBean", new JSONArray())
                    .put("anchor_medal", new JSONArray()).put("user_medal", medals).put("anchor_medal_num", 0).put("user_medal_num", medals.length())
                    .put("user_level_url", "http://127.0.0.1:18080/img/user-level.png")
                    .put("usermedal_totalstatus", 0).put("ward_switch", wardSwitch.getOrDefault(uid, 1))
                    .put("shall_privilege_switch", new JSONArray().put(1)));
        }
        if (path.equals("serv_update_medalshow.php")) { // action 52: a medal I won put on (status, its is_use, 0) or taken off (1)
            java.util.Set<Integer> mine = worn.computeIfAbsent(me, k -> new java.util.HashSet<>());
            boolean off = "1".equals(f.get("status"));
            if (off) {
                mine.remove(Integer.parseInt(f.get("admin_pid")));
            } else {
                mine.add(Integer.parseInt(f.get("admin_pid")));
            }
            return StandInServer.status(0, off ? "Medal taken off" : "Medal on");
        }
        if (path.equals("serv_buyprop.php")) { // a card item's renewal: another term paid from the coins (-300 when short)
            return buy(u, Integer.parseInt(f.get("admin_pid")), false).put("data", new JSONObject().put("tag", shall(me, 4)));
        }
        if (path.equals("serv_interact_shall.php")) { // action 40: a vehicle in use (status 1) is put away, another ridden
            JSONObject p = prop(Integer.parseInt(f.get("admin_pid")));
            JSONObject answer = wear(me, p == null ? 4 : p.getInt("category"), Integer.parseInt(f.get("admin_pid")), !"1".equals(f.get("status")),
                    "You do not have this item");
            return answer.put("data", new JSONObject().put("tag", shall(me, 4)));
        }
        if (path.equals("serv_update_wardswitch.php")) {
            wardSwitch.put(me, Integer.parseInt(f.getOrDefault("ward_switch", "1")));
            return StandInServer.status(0, "Saved").put("data", new JSONObject().put("wardPropsBean", new JSONArray()));
        }
        if (path.matches("v2/pay/channel/\\d+")) { // the region's pay channels with the balances
            JSONArray channels = store().getJSONObject("payChannels").optJSONArray(path.split("/")[3]);
            return StandInServer.ok(new JSONObject().put("channels", channels == null ? new JSONArray() : channels)
                    .put("money", s.money(u)).put("diamond", s.diamond(u)));
        }
        if (path.equals("v2/pay/google")) { // an order for a Google product (v2/pay/products/google), paid once the store's purchase is consumed
            JSONObject product = googleProduct(Long.parseLong(f.get("productId")));
            if (product == null || !product.getString("iapProductId").equals(f.get("iapProductId"))) {
                return StandInServer.status(-1, "No such product");
            }
            long orderId = ++lastOrder;
            orders.put(orderId, new JSONObject().put("uid", me).put("productId", product.getLong("productId"))
                    .put("iapProductId", product.getString("iapProductId")).put("paid", false));
            return StandInServer.ok(new JSONObject().put("productId", product.getLong("productId")).put("orderId", orderId)
                    .put("payload", "order-" + orderId).put("iapProductId", product.getString("iapProductId")));
        }
        if (path.equals("v2/pay/google/consume")) { // the store's purchase of the order: its coins, once
            JSONObject order = orders.get(Long.parseLong(f.getOrDefault("orderId", "0")));
            JSONObject purchase = new JSONObject(f.getOrDefault("purchaseData", "{}"));
            if (order == null || order.getInt("uid") != me || order.getBoolean("paid")
                    || !order.optString("iapProductId").equals(purchase.optString("productId"))) {
                return StandInServer.status(-1, "No such order");
            }
            order.put("paid", true);
            u.put("money", s.money(u) + googleProduct(order.getLong("productId")).getLong("coin")).put("charged", true);
            return StandInServer.status(0, "Paid").put("data", new JSONObject().put("money", s.money(u)));
        }
        return null;
    }

    /** Whether the user is a manager of the room (its anchor made them one). */
    boolean manager(int roomId, int uid) {
        return managers.getOrDefault(roomId, new java.util.HashSet<>()).contains(uid);
    }

    /** A room of the catalogue (the live tab's and browse's rooms) or an anchor's own, or null. */
    private JSONObject roomById(int roomId) throws Exception {
        JSONObject room = s.catalogueRoom(roomId);
        if (room != null) {
            return room;
        }
        for (JSONObject u : s.users.values()) { // an anchor's own room, which LiveArea keeps on the anchor
            if (u.optInt("roomid") == roomId) {
                return new JSONObject().put("roomid", roomId).put("uid", u.getInt("uid"));
            }
        }
        return null;
    }

    /** The user's lucky numbers (category 6) as PrettyNumberBean: days left, 1 the one in use. */
    private JSONArray luckyNumbers(int uid) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray mine = mine(uid, 6);
        for (int i = 0; i < mine.length(); i++) {
            JSONObject p = mine.getJSONObject(i);
            boolean used = inUse(uid).getOrDefault(6, 0) == p.getInt("admin_pid");
            list.put(new JSONObject().put("adminPropId", p.getInt("admin_pid")).put("name", p.getString("name")).put("icon", p.getString("image"))
                    .put("deadline", p.getLong("deadline")).put("duration", Integer.parseInt(prop(p.getInt("admin_pid")).getString("valid")))
                    .put("price", Integer.parseInt(p.getString("spend"))).put("status", used ? 1 : 0).put("defStatus", 0).put("uid", uid).put("useLevel", p.getInt("vip_level")));
        }
        return list;
    }

    /** The user's items of a category as a card's PropShallBean: days left, 1 the one in use, renewed by itself at its price. */
    private JSONArray shall(int uid, int category) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray mine = mine(uid, category);
        for (int i = 0; i < mine.length(); i++) {
            JSONObject p = mine.getJSONObject(i);
            int price = Integer.parseInt(p.getString("spend"));
            list.put(new JSONObject().put("admin_pid", p.getInt("admin_pid")).put("renew_pid", p.getInt("admin_pid")).put("name", p.getString("name"))
                    .put("pic_url", p.getString("image")).put("remain", p.getLong("deadline")).put("left", p.getLong("deadline"))
                    .put("status", inUse(uid).getOrDefault(category, 0) == p.getInt("admin_pid") ? 1 : 0).put("price", price).put("renew_price", price)
                    .put("discount", 100).put("desc", p.getString("descr")).put("FUid", uid).put("roomid", 0));
        }
        return list;
    }

    /** The user's VIP levels as a card's PropShallBean, renewed by the level's first product. */
    private JSONArray vipShall(int uid) throws Exception {
        JSONArray list = new JSONArray();
        JSONObject names = store().getJSONObject("vipNames");
        for (Map.Entry<Integer, Long> e : vips.getOrDefault(uid, new HashMap<>()).entrySet()) {
            if (e.getValue() <= now()) {
                continue;
            }
            JSONObject level = vipLevel(e.getKey());
            JSONObject renew = level.getJSONArray("products").getJSONObject(0);
            list.put(new JSONObject().put("admin_pid", e.getKey()).put("productid", renew.getInt("productid")).put("name", names.getString(String.valueOf(e.getKey())))
                    .put("pic_url", level.getString("vimage")).put("v_url", level.getString("vimage")).put("remain", daysLeft(e.getValue())).put("left", daysLeft(e.getValue()))
                    .put("status", vip(uid) == e.getKey() ? 1 : 0).put("price", Integer.parseInt(renew.getString("spend")))
                    .put("renew_price", Integer.parseInt(renew.getString("spend"))).put("discount", 100).put("FUid", uid));
        }
        return list;
    }

    /** The Google product of data.json's v2/pay/products/google, or null. */
    private JSONObject googleProduct(long productId) throws Exception {
        JSONArray products = s.fixed.getJSONObject("v2/pay/products/google").getJSONArray("productList");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getLong("productId") == productId) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject store() throws Exception {
        return s.fixed.getJSONObject("store");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JSONObject prop(int adminPid) throws Exception {
        JSONArray props = store().getJSONArray("props");
        for (int i = 0; i < props.length(); i++) {
            if (props.getJSONObject(i).getInt("admin_pid") == adminPid) {
                return props.getJSONObject(i);
            }
        }
        return null;
    }

    /** The store's props, each with how many were sold. */
    private JSONArray forSale() throws Exception {
        JSONArray list = new JSONArray();
        JSONArray props = store().getJSONArray("props");
        for (int i = 0; i < props.length(); i++) {
            JSONObject p = new JSONObject(props.getJSONObject(i).toString());
            list.put(p.put("recent_num", sold.getOrDefault(p.getInt("admin_pid"), 0) + " sold"));
        }
        return list;
    }

    private Map<Integer, JSONObject> owned(int uid) {
        return owned.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private Map<Integer, Integer> inUse(int uid) {
        return inUse.computeIfAbsent(uid, k -> new HashMap<>());
    }

    /** Days left until a deadline, counting a part day as a day. */
    private static long daysLeft(long deadline) {
        return Math.max(0, (deadline - now() + DAY - 1) / DAY);
    }

    /** The user's props that have not run out, of one category (0: all), as the store's rows with own_num and the days left. */
    private JSONArray mine(int uid, int category) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, JSONObject> e : owned(uid).entrySet()) {
            JSONObject p = prop(e.getKey());
            long deadline = e.getValue().getLong("deadline");
            if (p == null || deadline <= now() || (category != 0 && p.getInt("category") != category)) {
                continue;
            }
            list.put(new JSONObject(p.toString()).put("own_num", e.getValue().getInt("own_num"))
                    .put("valid", String.valueOf(daysLeft(deadline))).put("deadline", daysLeft(deadline)));
        }
        return list;
    }

    /** 10085: the coins pay the price (-300 when they are short); the prop's days are added, and one more of it is had; the coins left (money) for the room's balance. */
    private JSONObject buy(JSONObject u, int adminPid, boolean used) throws Exception {
        JSONObject p = prop(adminPid);
        if (p == null) {
            return StandInServer.status(-1, "No such item");
        }
        int uid = u.getInt("uid");
        if (p.getInt("vip_level") > vip(uid)) {
            return StandInServer.status(-1, "This item is for " + store().getJSONObject("vipNames").getString(String.valueOf(p.getInt("vip_level"))) + " members");
        }
        long price = Long.parseLong(p.getString("spend"));
        if (price > s.money(u)) {
            return StandInServer.status(-300, "You need " + price + " coins for " + p.getString("name") + " and have " + s.money(u) + ". Recharge now?");
        }
        u.put("money", s.money(u) - price);
        JSONObject mine = owned(uid).computeIfAbsent(adminPid, k -> new JSONObject());
        mine.put("own_num", mine.optInt("own_num") + 1)
                .put("deadline", Math.max(now(), mine.optLong("deadline")) + Long.parseLong(p.getString("valid")) * DAY);
        sold.merge(adminPid, 1, Integer::sum);
        if (used && p.getInt("category") >= 4) {
            inUse(uid).put(p.getInt("category"), adminPid);
        }
        return StandInServer.status(0, "You bought " + p.getString("name") + " for " + price + " coins").put("data", new JSONObject().put("money", s.money(u)));
    }

    /** 20007: the store's vehicles as the room's prop lists show them (ShowProp), of the type (the danmaku list's tab 1), with the days the user has left of each ("" while not had). */
    private JSONArray vehicles(int uid, int type) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray props = store().getJSONArray("props");
        for (int i = 0; i < props.length(); i++) {
            JSONObject p = props.getJSONObject(i);
            JSONObject mine = owned(uid).get(p.getInt("admin_pid"));
            String remain = mine == null || mine.getLong("deadline") <= now() ? "" : daysLeft(mine.getLong("deadline")) + p.getString("unit");
            if (p.getInt("category") == 4) {
                list.put(new JSONObject().put("admin_pid", p.getInt("admin_pid")).put("renew_id", p.getInt("admin_pid")).put("name", p.getString("name"))
                        .put("pic_url", p.getString("image")).put("descr", p.getString("descr")).put("duration", Integer.parseInt(p.getString("valid")))
                        .put("price", p.getInt("spend")).put("renew_price", p.getInt("spend")).put("discount", 100).put("remain", remain)
                        .put("subcategory", 3).put("type", type));
            }
        }
        return list;
    }

    /** 10084: a vehicle of the user's is ridden from now on; a notice is given to the anchor fuid for its days, one fewer had. */
    private JSONObject use(int uid, int adminPid, int fuid) throws Exception {
        JSONObject p = prop(adminPid);
        JSONObject mine = owned(uid).get(adminPid);
        if (p == null || mine == null || mine.getLong("deadline") <= now() || mine.getInt("own_num") <= 0) {
            return StandInServer.status(-1, "You do not have this item");
        }
        if (p.getInt("category") <= 2) {
            if (fuid == uid || !s.follows.getOrDefault(uid, new java.util.LinkedHashSet<>()).contains(fuid)) {
                return StandInServer.status(-1, "Give it to an anchor you follow");
            }
            mine.put("own_num", mine.getInt("own_num") - 1);
            given.computeIfAbsent(uid, k -> new HashMap<>()).merge(adminPid + ":" + fuid,
                    now() + Long.parseLong(p.getString("valid")) * DAY, (was, add) -> Math.max(was, now()) + add - now());
            return StandInServer.status(0, p.getString("name") + " given to " + s.users.get(fuid).optString("nickname"));
        }
        inUse(uid).put(p.getInt("category"), adminPid);
        return StandInServer.status(0, p.getString("name") + " is in use");
    }

    /** 10086: the notice prop as the user has it, and a page of the anchors the user follows with the days of it each has from the user. */
    private JSONObject notice(int uid, int adminPid, Map<String, String> f) throws Exception {
        JSONObject p = prop(adminPid);
        if (p == null) {
            return StandInServer.status(-1, "No such item");
        }
        JSONObject mine = owned(uid).get(adminPid);
        JSONObject prop = new JSONObject(p.toString()).put("own_num", mine == null || mine.getLong("deadline") <= now() ? 0 : mine.getInt("own_num"));
        List<JSONObject> persons = new ArrayList<>();
        for (int fuid : s.follows.getOrDefault(uid, new java.util.LinkedHashSet<>())) {
            JSONObject a = s.users.get(fuid);
            Long until = given.getOrDefault(uid, new HashMap<>()).get(adminPid + ":" + fuid);
            persons.add(new JSONObject().put("fuid", fuid).put("username", a == null ? "" : a.optString("nickname"))
                    .put("avatar", a == null ? "" : a.optString("avatar")).put("valid", String.valueOf(until == null ? 0 : daysLeft(until)))
                    .put("unit", p.getString("unit")));
        }
        Map<String, String> page = new HashMap<>();
        page.put("startindex", f.getOrDefault("start_index", "0"));
        page.put("recordnum", f.getOrDefault("record_num", "20"));
        return StandInServer.ok(new JSONObject().put("prop", prop).put("persons", new JSONArray(StandInServer.page(persons, page))));
    }

    /** The bubbles of the catalogue as the user has them. */
    private JSONArray bubbles(int uid) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray props = store().getJSONArray("props");
        for (int i = 0; i < props.length(); i++) {
            JSONObject p = props.getJSONObject(i);
            if (p.getInt("category") != 5) {
                continue;
            }
            JSONObject mine = owned(uid).get(p.getInt("admin_pid"));
            boolean had = mine != null && mine.getLong("deadline") > now();
            int status = !had ? 0 : inUse(uid).getOrDefault(5, 0) == p.getInt("admin_pid") ? 2 : 1;
            list.put(new JSONObject().put("name", p.getString("name")).put("descr", p.getString("descr"))
                    .put("previewUrl", p.getString("preview_image")).put("duration", Integer.parseInt(p.getString("valid")))
                    .put("deadline", had ? daysLeft(mine.getLong("deadline")) : 0).put("status", status).put("adminPropId", p.getInt("admin_pid")));
        }
        return list;
    }

    /** Puts a prop of the category the user has on (or takes it off). */
    private JSONObject wear(int uid, int category, int adminPid, boolean on, String notHad) throws Exception {
        JSONObject mine = owned(uid).get(adminPid);
        if (mine == null || mine.getLong("deadline") <= now()) {
            return StandInServer.status(-1, notHad);
        }
        if (on) {
            inUse(uid).put(category, adminPid);
        } else {
            inUse(uid).remove(category, adminPid);
        }
        return StandInServer.status(0, on ? "On" : "Off");
    }

    /** The user's highest VIP level that has not run out, 0 for none. */
    int vip(int uid) {
        int level = 0;
        for (Map.Entry<Integer, Long> e : vips.getOrDefault(uid, new HashMap<>()).entrySet()) {
            if (e.getValue() > now()) {
                level = Math.max(level, e.getKey());
            }
        }
        return level;
    }

    private JSONObject vipLevel(int level) throws Exception {
        JSONArray levels = store().getJSONArray("vips");
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("vip") == level) {
                return levels.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no VIP level " + level);
    }

    /** 10078: VIPActivity's and VipFragment's page: what the user holds (owns, curr_desc), the levels for sale (vips), the coins (info). */
    private JSONObject vipList(JSONObject u) throws Exception {
        int uid = u.getInt("uid");
        JSONObject names = store().getJSONObject("vipNames");
        JSONArray owns = new JSONArray();
        List<Integer> levels = new ArrayList<>(vips.getOrDefault(uid, new HashMap<>()).keySet());
        java.util.Collections.sort(levels, java.util.Collections.reverseOrder());
        for (int level : levels) {
            long deadline = vips.get(uid).get(level);
            if (deadline <= now()) {
                continue;
            }
            JSONObject renew = vipLevel(level).getJSONArray("products").getJSONObject(0);
            owns.put(new JSONObject().put("vip", level).put("left", String.valueOf(daysLeft(deadline)))
                    .put("vdes", names.getString(String.valueOf(level)) + ": " + daysLeft(deadline) + " days left")
                    .put("alert_des", "Renew " + names.getString(String.valueOf(level)) + " for " + renew.getInt("days") + " days at " + renew.getString("spend") + " coins?")
                    .put("btn_des", "Renew"));
        }
        int vip = vip(uid);
        return StandInServer.ok(new JSONObject().put("vips", store().getJSONArray("vips")).put("owns", owns).put("btn_show", 1)
                .put("curr_desc", vip == 0 ? "You are not a VIP member yet" : "You are " + names.getString(String.valueOf(vip)))
                .put("info", "My coins: " + s.money(u) + ". " + store().getString("vipInfo")));
    }

    /** 10080: the coins pay the product (type 2 with a note to recharge when short); its days go on the level. */
    private JSONObject buyVip(JSONObject u, int productId) throws Exception {
        JSONArray levels = store().getJSONArray("vips");
        for (int i = 0; i < levels.length(); i++) {
            JSONArray products = levels.getJSONObject(i).getJSONArray("products");
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                if (product.getInt("productid") != productId) {
                    continue;
                }
                int uid = u.getInt("uid");
                long price = Long.parseLong(product.getString("spend"));
                if (price > s.money(u)) {
                    return StandInServer.ok(new JSONObject().put("type", 2).put("vip", vip(uid))
                            .put("retmsg", product.getString("name") + " costs " + price + " coins and you have " + s.money(u) + ". Recharge now?"));
                }
                u.put("money", s.money(u) - price);
                int level = levels.getJSONObject(i).getInt("vip");
                vips.computeIfAbsent(uid, k -> new HashMap<>()).merge(level, now() + product.getInt("days") * DAY,
                        (was, add) -> Math.max(was, now()) + add - now());
                return StandInServer.ok(new JSONObject().put("type", 1).put("vip", vip(uid))
                        .put("retmsg", "You bought " + product.getString("name") + " for " + price + " coins"));
            }
        }
        return StandInServer.status(-1, "No such VIP product");
    }

    /** 20011: diamonds to coins at the catalogue's rate (money coins for diamond diamonds), in tens, no more than the user has. */
    private JSONObject convert(JSONObject u, int diamonds) throws Exception {
        if (diamonds <= 0 || diamonds % 10 != 0) {
            return StandInServer.status(-1, "Exchange diamonds in tens");
        }
        if (diamonds > s.diamond(u)) {
            return StandInServer.status(-1, "You have " + s.diamond(u) + " diamonds");
        }
        JSONObject rate = store().getJSONArray("convert").getJSONObject(0);
        long coins = diamonds * rate.getLong("money") / rate.getLong("diamond");
        u.put("diamond", s.diamond(u) - diamonds).put("money", s.money(u) + coins);
        return StandInServer.status(0, "You got " + coins + " coins for " + diamonds + " diamonds")
                .put("data", new JSONObject().put("money", s.money(u)).put("diamonds", s.diamond(u)));
    }
}
