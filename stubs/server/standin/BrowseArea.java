package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's room lists and searches, rankings and events. */
class BrowseArea extends Area {

    /** Messages left on a contestant's event page, by "aid/fuid", newest first. */
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** Votes for a contestant, by "aid/fuid": voter to votes, in the order of each voter's last vote. */
    private final Map<String, LinkedHashMap<Integer, Integer>> votes = new HashMap<>();
    /** The events whose free vote each user has used (task/10021 with a free product), by "uid/aid". */
    private final Set<String> freeVotesUsed = new LinkedHashSet<>();
    /** An event's discussion (task/10049), by aid, newest first. */
    private final Map<String, List<JSONObject>> discussions = new HashMap<>();
    /** The events each user took part in (voted, left a message, discussed), by aid. */
    private final Map<Integer, Set<Integer>> eventsOf = new HashMap<>();
    /** The guide messages (by foxid) each user acted on or closed (task/10073), which the notices no longer carry. */
    private final Map<Integer, Set<String>> guidesDone = new HashMap<>();
    /** The auctions of a user's auction gift (AuctionActivity), by "fuid/gid": cost (the top bid, held from the bidder's coins), auctor, ends (ms). */
    private final Map<String, JSONObject> auctions = new HashMap<>();
    /** The coordinates (latitude, longitude) each user sent last with the nearby users' request (task/10056). */
    private final Map<Integer, double[]> places = new HashMap<>();
    /** The rooms each user entered (v2/yrooms/<id>/enter), room id to the time of the last entry, oldest first. */
    private final Map<Integer, LinkedHashMap<Integer, Long>> visits = new HashMap<>();

    BrowseArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject entered = path.matches("v2/yrooms/\\d+/enter") && me != null ? s.room(Integer.parseInt(path.split("/")[2])) : null;
        if (entered != null && entered.getInt("uid") != me) {
            // a room entered as a viewer (the room and live areas answer the entry): kept for the user's watch history
            LinkedHashMap<Integer, Long> mine = visits.computeIfAbsent(me, k -> new LinkedHashMap<>());
            mine.remove(Integer.valueOf(path.split("/")[2]));
            mine.put(Integer.valueOf(path.split("/")[2]), System.currentTimeMillis());
            return null;
        }
        switch (path) {
            case "task/20009": { // the live tab: the rooms of the tag (the catalogue's "browse/tags"; "browse/showsTag"'s starts with the anchors' shows on), a page from startIndex
                List<JSONObject> tagged = f.getOrDefault("tag_id", "").equals(s.fixed.optString("browse/showsTag")) ? s.live.liveRooms() : new ArrayList<>();
                JSONArray ids = s.fixed.getJSONObject("browse/tags").optJSONArray(f.getOrDefault("tag_id", ""));
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    tagged.add(s.catalogueRoom(ids.getInt(i)));
                }
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray(page(tagged, f.get("startIndex"), f.get("recordNum"))))
                        .put("posters", s.fixed.getJSONObject("task/20009").optJSONArray("posters")).put("contextMap", new JSONObject()));
            }
            case "task/20018": { // the rooms of a theme (theme_id), a page from startIndex
                List<JSONObject> themed = new ArrayList<>();
                for (JSONObject r : s.catalogueRooms()) {
                    if (r.optString("themeId").equals(f.get("theme_id"))) {
                        themed.add(r);
                    }
                }
                return StandInServer.ok(new JSONObject().put("entities", new JSONArray(page(themed, f.get("startIndex"), f.get("recordNum")))));
            }
            case "task/200077": { // the board's rooms: those of the anchors I follow; the catalogue's recommended ones ("browse/recommended") while I follow no one
                Set<Integer> followed = me == null ? new LinkedHashSet<>() : s.follows.getOrDefault(me, new LinkedHashSet<>());
                JSONArray ids = s.fixed.getJSONArray("browse/recommended");
                JSONArray mine = new JSONArray();
                for (int i = 0; followed.isEmpty() && i < ids.length(); i++) {
                    mine.put(s.catalogueRoom(ids.getInt(i)));
                }
                for (JSONObject r : s.rooms()) {
                    if (followed.contains(r.optInt("uid"))) {
                        mine.put(r);
                    }
                }
                return StandInServer.ok(new JSONObject().put("rooms", mine));
            }
            case "v2/homepage/viewHistorygroupbydate": { // the rooms I entered, newest first, grouped by the day of entry
                List<Map.Entry<Integer, Long>> mine = new ArrayList<>(visits.getOrDefault(me, new LinkedHashMap<>()).entrySet());
                JSONArray days = new JSONArray();
                JSONObject day = null;
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                for (int i = mine.size() - 1; i >= 0; i--) {
                    String d = date.format(new Date(mine.get(i).getValue()));
                    if (day == null || !day.getString("date").equals(d)) {
                        days.put(day = new JSONObject().put("date", d).put("rooms", new JSONArray()));
                    }
                    JSONObject r = s.room(mine.get(i).getKey());
                    JSONObject u = s.users.get(r.optInt("uid"));
                    int relation = u == null ? 0 : s.card(u, me).getInt("relation");
                    day.getJSONArray("rooms").put(new JSONObject().put("roomid", r.getInt("roomid")).put("uid", r.optString("uid"))
                            .put("nickname", r.optString("nickname")).put("avatar", r.optString("avatar")).put("level", r.optInt("level"))
                            .put("intro", u == null ? "" : u.optString("intro")).put("gender", u == null ? "2" : String.valueOf(u.optInt("gender")))
                            .put("relation", relation).put("live_status", r.optInt("liveStatus")));
                }
                return StandInServer.ok(new JSONObject().put("entities", days));
            }
            case "v2/homepage/viewHistory/del": // clears my watch history
                visits.remove(me);
                return StandInServer.status(0, "cleared");
            case "serv_get_refrooms.php": // a room's recommendations (its function box's list): the same, but the room itself
            case "task/200069": { // the search screen's recommendations: the live rooms with the most viewers
                List<JSONObject> live = new ArrayList<>();
                for (JSONObject r : s.catalogueRooms()) {
                    if (r.optInt("liveStatus") == 1 && !r.optString("roomid").equals(f.get("roomid"))) {
                        live.add(r);
                    }
                }
                live.sort((a, b) -> Integer.parseInt(b.optString("memberNum", "0")) - Integer.parseInt(a.optString("memberNum", "0")));
                JSONArray top = new JSONArray();
                for (JSONObject r : live.subList(0, Math.min(6, live.size()))) {
                    top.put(new JSONObject().put("roomid", r.getInt("roomid")).put("nickname", r.optString("nickname"))
                            .put("avatar", r.optString("avatar")).put("member_num", r.optString("memberNum")));
                }
                return StandInServer.ok(new JSONObject().put("rooms", top));
            }
            case "v2/homepage/scrollUpRecommendRoom": { // the room a swipe up in a room leads to: of the other live rooms of the kind (video or voice) of the room I am in (entered last), the one I entered longest ago (one never entered first), by most viewers; none, no room
                Map<Integer, Long> mine = visits.getOrDefault(me, new LinkedHashMap<>());
                int in = mine.isEmpty() ? 0 : new ArrayList<>(mine.keySet()).get(mine.size() - 1);
                boolean voice = in != 0 && s.live.audio(in);
                List<JSONObject> live = new ArrayList<>();
                for (JSONObject r : s.rooms()) {
                    if (r.optInt("liveStatus") == 1 && r.getInt("roomid") != in && s.live.audio(r.getInt("roomid")) == voice) {
                        live.add(r);
                    }
                }
                live.sort(Comparator.<JSONObject>comparingLong(r -> mine.getOrDefault(r.optInt("roomid"), 0L))
                        .thenComparing(r -> -Integer.parseInt(r.optString("memberNum", "0"))));
                if (live.isEmpty()) {
                    return StandInServer.ok(null);
                }
                return StandInServer.ok(new JSONObject().put("roomId", live.get(0).getInt("roomid")).put("bigAvatar", live.get(0).optString("avatar"))
                        .put("category", voice ? 1 : 2));
            }
            case "task/999": { // a ranking board: the seeds of the category and subcategory sent, each user's grade image (credit_url), a gift board's gift picture, a page from startindex
                JSONArray seeds = s.fixed.getJSONObject("browse/ranks").optJSONArray(f.get("category") + "/" + f.get("subcategory"));
                JSONArray gifts = s.fixed.getJSONObject("resources").getJSONObject("dataLists").getJSONArray("gifts");
                List<Object> items = new ArrayList<>();
                for (int i = 0; seeds != null && i < seeds.length(); i++) {
                    JSONObject item = new JSONObject(seeds.getJSONObject(i).toString());
                    JSONArray sub = item.optJSONArray("subList");
                    for (int j = -1; j < (sub == null ? 0 : sub.length()); j++) { // the ranked user (info), then those under them
                        JSONObject u = j < 0 ? item.getJSONObject("info") : sub.getJSONObject(j);
                        u.put("credit_url", s.badges(u.getInt("uid")).getString("gradeUrl"));
                        for (int g = 0; g < gifts.length(); g++) { // the picture (gift_image) of the gift named, as the app's gift list has it
                            if (gifts.getJSONObject(g).getString("name").equals(u.optString("gift_name"))) {
                                u.put("gift_image", gifts.getJSONObject(g).getString("originalUrl"));
                            }
                        }
                    }
                    items.add(item);
                }
                return StandInServer.ok(new JSONObject().put("items", new JSONArray(StandInServer.page(items, f))));
            }
            case "task/10062": { // the Avenue of Stars (type 10, subtype 0: its entries) or an entry's users (by type and subtype), a page from startindex
                if ("10".equals(f.get("type")) && "0".equals(f.get("subtype"))) {
                    return StandInServer.ok(new JSONObject().put("funcs", s.fixed.getJSONArray("browse/stars")));
                }
                JSONArray glory = s.fixed.getJSONObject("browse/glory").optJSONArray(f.get("type") + "/" + f.get("subtype"));
                List<Object> users = new ArrayList<>();
                for (int i = 0; glory != null && i < glory.length(); i++) { // each with its user's birthday, as the user's page gives it
                    JSONObject u = s.users.get(glory.getJSONObject(i).getInt("uid"));
                    users.add(glory.getJSONObject(i).put("birthday", u == null ? "2000-01-01" : u.optString("birthday", "2000-01-01")));
                }
                return StandInServer.ok(new JSONObject().put("glory", new JSONArray(StandInServer.page(users, f))));
            }
            case "task/1012": // the boards by gender, category and area (PKActivity): the persons of the board asked, the areas and boards
            case "task/1002": { // the same persons for a category, gender and area (RedPersonActivity)
                JSONObject boards = s.fixed.getJSONObject("browse/boards");
                String category = "0".equals(f.getOrDefault("category", "0")) ? boards.getString("default_category") : f.get("category");
                List<JSONObject> persons = new ArrayList<>();
                JSONArray all = boards.getJSONArray("persons");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    if (p.getString("category").equals(category) && p.getString("gender").equals(f.get("gender"))
                            && ("0".equals(f.getOrDefault("area_id", "0")) || p.getString("area_id").equals(f.get("area_id")))) {
                        persons.add(p);
                    }
                }
                persons.sort((a, b) -> Long.compare(b.optLong("value"), a.optLong("value")));
                return StandInServer.ok(new JSONObject().put("persons", new JSONArray(StandInServer.page(persons, f)))
                        .put("areas", boards.getJSONArray("areas")).put("home_area", boards.getString("home_area"))
                        .put("default_area", boards.getInt("default_area")).put("default_category", Integer.parseInt(category))
                        .put("boards_men", boards.getJSONArray("boards_men")).put("boards_women", boards.getJSONArray("boards_women")));
            }
            case "task/10067": { // the levels of a kind (type), with fuid's level of it (the catalogue's "browse/levels"; users start at the first)
                JSONArray levels = s.fixed.getJSONObject("browse/levels").getJSONArray(f.getOrDefault("type", "1"));
                JSONObject u = s.users.get(Integer.valueOf(f.getOrDefault("fuid", "0")));
                int level = u == null ? 0 : u.optInt("level_" + f.get("type"), levels.getJSONObject(0).getInt("lid"));
                return StandInServer.ok(new JSONObject().put("levels", levels).put("user_level_id", level));
            }
            case "task/10066": { // fuid's medals (StandInServer.medals) and the medals fuid has yet to win
                JSONArray all = s.fixed.getJSONObject("browse/medals").getJSONArray("all");
                Map<String, Integer> won = s.medals(Integer.parseInt(f.getOrDefault("fuid", "0")));
                JSONArray received = new JSONArray();
                JSONArray wanted = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject medal = all.getJSONObject(i);
                    int times = won.getOrDefault(medal.getString("title"), 0);
                    (times > 0 ? received : wanted).put(new JSONObject(medal.toString()).put("num", times > 0 ? String.valueOf(times) : null));
                }
                return StandInServer.ok(new JSONObject().put("rcv_medals", received).put("wanted_medals", wanted));
            }
            case "task/10120": { // fuid's dance partners (the social area's agreed trends) and my relation with fuid, a page from startindex
                int fuid = Integer.parseInt(f.getOrDefault("fuid", "0"));
                JSONObject u = s.users.get(fuid);
                if (me == null || u == null) {
                    return StandInServer.status(-1, "no such user");
                }
                List<JSONObject> partners = new ArrayList<>();
                int status = 0;
                for (JSONObject t : s.social.dancerTrends()) {
                    int a = t.getInt("from"), b = t.getInt("to");
                    if (t.optInt("category") == 2 && (a == fuid || b == fuid)) {
                        JSONObject p = s.users.get(a == fuid ? b : a);
                        partners.add(new JSONObject().put("fuid", p.getInt("uid")).put("nickname", p.optString("nickname"))
                                .put("avatar", p.optString("avatar")).put("gender", p.optInt("gender")).put("intimate", "0"));
                    }
                    if ((a == me && b == fuid) || (a == fuid && b == me)) {
                        status = t.optInt("category") == 2 ? 2 : t.optInt("category") == 1 && a == me ? 1 : status;
                    }
                }
                String[] desc = {"Not dance partners", "Invitation sent", "Dance partners"};
                return StandInServer.ok(new JSONObject().put("avatar", u.optString("avatar")).put("is_myself", fuid == me ? 1 : 0)
                        .put("follow_relation_status", s.card(u, me).getInt("relation")).put("dp_relation_status", status)
                        .put("intimate", "0").put("category_desc", desc[status]).put("persons", new JSONArray(StandInServer.page(partners, f))));
            }
            case "task/1007": { // the user search: the users whose nickname holds the keyword or whose id it is, a page from startindex
                String word = f.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject u : s.users.values()) {
                    if (!word.isEmpty() && (u.optString("nickname").toLowerCase().contains(word) || String.valueOf(u.getInt("uid")).equals(word))) {
                        found.add(s.card(u, me).put("intro", u.optString("intro")));
                    }
                }
                return StandInServer.ok(new JSONObject().put("friends", new JSONArray(StandInServer.page(found, f))));
            }
            case "task/10056": { // nearby users: those whose last coordinates lie within 50 km of the ones sent, of the gender (type 1 men, 2 women, 3 all), nearest first, a page from startIndex
                double[] here = {Double.parseDouble(f.getOrDefault("latitude", "0")), Double.parseDouble(f.getOrDefault("longitude", "0"))};
                if (me != null) {
                    places.put(me, here);
                }
                List<Integer> uids = new ArrayList<>(places.keySet());
                uids.sort(java.util.Comparator.comparingDouble(uid -> km(here, places.get(uid))));
                List<JSONObject> near = new ArrayList<>();
                String type = f.getOrDefault("type", "3");
                for (int uid : uids) {
                    JSONObject u = s.users.get(uid);
                    double km = km(here, places.get(uid));
                    if (!Integer.valueOf(uid).equals(me) && u != null && km <= 50 && (type.equals("3") || type.equals(String.valueOf(u.optInt("gender"))))) {
                        near.add(new JSONObject().put("uid", uid).put("avatar", u.optString("avatar")).put("gender", u.optInt("gender"))
                                .put("distance", String.format(java.util.Locale.US, "%.1f", km)));
                    }
                }
                return StandInServer.ok(new JSONObject().put("users", new JSONArray(page(near, f.get("startIndex"), f.get("recordNum")))));
            }
            case "serv_getnotif.php": { // the notices: the guide messages (data-browse.json "browse/guides") I have not acted on
                JSONArray guides = new JSONArray();
                JSONArray all = s.fixed.getJSONArray("browse/guides");
                for (int i = 0; i < all.length(); i++) {
                    if (!guidesDone.getOrDefault(me, new LinkedHashSet<>()).contains(all.getJSONObject(i).getString("foxid"))) {
                        guides.put(all.getJSONObject(i));
                    }
                }
                return StandInServer.ok(new JSONObject().put("messages", guides));
            }
            case "task/10073": // a guide message's button (type 2) or close (type 1): done with it
                guidesDone.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(f.getOrDefault("foxid", ""));
                return StandInServer.status(0, "ok");
            case "task/10042": { // a message left on a user's activity page
                List<JSONObject> list = messages.computeIfAbsent(f.get("aid") + "/" + f.get("fuid"), k -> new ArrayList<>());
                int from = me != null ? me : Integer.parseInt(f.getOrDefault("auid", "0"));
                list.add(0, new JSONObject().put("mid", list.size() + 1)
                        .put("aUid", from).put("aAvatar", s.users.containsKey(from) ? s.users.get(from).optString("avatar") : "")
                        .put("aNickname", f.getOrDefault("anickname", "")).put("bUid", Integer.parseInt(f.getOrDefault("buid", "0")))
                        .put("bNickname", f.getOrDefault("bnickname", "")).put("text", f.get("note"))
                        .put("dateline", System.currentTimeMillis())); // ms, as ActivityMessageAdapter formats it
                tookPart(me, f.get("aid"));
                return StandInServer.status(0, "sent");
            }
            case "task/10040": { // the events (type 1), or those I took part in (type 2), a page from startindex
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject e : events()) {
                    boolean mine = eventsOf.getOrDefault(me, new LinkedHashSet<>()).contains(e.getInt("aid"));
                    if (!"2".equals(f.get("type")) || mine) {
                        list.add(new JSONObject().put("title", e.getString("title")).put("posterimage", e.getString("posterimage"))
                                .put("status", e.getInt("status")).put("rules", e.getString("rules")).put("joinflag", 0).put("actionid", mine ? 1 : 0));
                    }
                }
                return StandInServer.ok(new JSONObject().put("activitys", new JSONArray(StandInServer.page(list, f))));
            }
            case "task/10039": { // a contestant's event page: the contestant, votes and rank, the newest messages, the top voters
                JSONObject e = event(f.get("aid"));
                JSONObject c = contestant(e, f.get("fuid"));
                if (c == null) {
                    return StandInServer.status(-1, "no such contestant");
                }
                JSONObject u = s.users.get(c.getInt("uid"));
                List<JSONObject> said = messages.getOrDefault(f.get("aid") + "/" + f.get("fuid"), new ArrayList<>());
                int rank = 1;
                for (int i = 0; i < e.getJSONArray("contestants").length(); i++) {
                    rank += voteCount(e, e.getJSONArray("contestants").getJSONObject(i)) > voteCount(e, c) ? 1 : 0;
                }
                return StandInServer.ok(new JSONObject().put("user", new JSONObject().put("aname", e.getString("title"))
                        .put("nickname", u.optString("nickname")).put("avatar", u.optString("avatar")).put("gender", u.optInt("gender"))
                        .put("birthday", u.optString("birthday", "2000-01-01")).put("rank", String.valueOf(rank)).put("votenumdesc", String.valueOf(voteCount(e, c)))
                        .put("declration", c.optString("declaration")).put("messagenum", String.valueOf(said.size()))
                        .put("messages", new JSONArray(said.subList(0, Math.min(20, said.size()))))
                        .put("voteUsers", voters(f.get("aid") + "/" + f.get("fuid"), true))
                        .put("album", new JSONArray()).put("medias", new JSONArray()).put("max_photo_num", 9)));
            }
            case "task/10021": { // a free vote (type vote) for a contestant (fuid) of an event (pid); its other types are other areas'
                if (!"vote".equals(f.get("type"))) {
                    return null;
                }
                if (me == null || contestant(event(f.get("pid")), f.get("fuid")) == null) {
                    return StandInServer.status(-1, "no such contestant");
                }
                if (f.containsKey("proid") && !freeVotesUsed.add(me + "/" + f.get("pid"))) { // VoteActivity's free vote: one per event
                    return StandInServer.status(-1, "free vote used");
                }
                vote(me, f.get("pid"), f.get("fuid"), 1);
                return StandInServer.status(0, "voted");
            }
            case "task/1005": // a photo uploaded to an event's page (aid, the photo the app's applyAction hands on) enters its uploader as a contestant; ProfileArea keeps the photo
                if (me != null && !f.getOrDefault("imagePath", "").isEmpty() && event(f.getOrDefault("aid", "0")) != null && contestant(event(f.get("aid")), String.valueOf(me)) == null) {
                    event(f.get("aid")).getJSONArray("contestants").put(new JSONObject().put("uid", me).put("declaration", "").put("votes", 0));
                    tookPart(me, f.get("aid"));
                }
                return null;
            case "task/1008": { // VoteActivity's vote packages (type JSK) for an event: the user's coins, the packages, the free vote unless used
                if (!"JSK".equals(f.get("type"))) {
                    return null;
                }
                JSONObject packs = s.fixed.getJSONObject("browse/votePacks");
                boolean freeUsed = freeVotesUsed.contains(me + "/" + f.get("act_id"));
                return StandInServer.ok(new JSONObject().put("money", me == null ? 0 : s.money(s.users.get(me)))
                        .put("jsk_desc", packs.getString("jsk_desc")).put("products", packs.getJSONArray("products"))
                        .put("frees", freeUsed ? new JSONArray() : packs.getJSONArray("frees")));
            }
            case "task/1010": { // a vote package bought for a contestant (fuid) of an event (actid): its coins paid, its votes cast
                JSONObject pack = null;
                JSONArray packs = s.fixed.getJSONObject("browse/votePacks").getJSONArray("products");
                for (int i = 0; i < packs.length(); i++) {
                    pack = String.valueOf(packs.getJSONObject(i).getInt("productId")).equals(f.get("pid")) ? packs.getJSONObject(i) : pack;
                }
                if (me == null || pack == null || contestant(event(f.get("actid")), f.get("fuid")) == null) {
                    return StandInServer.status(-1, "no such package");
                }
                JSONObject u = s.users.get(me);
                if (s.money(u) < pack.getInt("money")) {
                    return StandInServer.status(-300, "not enough coins");
                }
                u.put("money", s.money(u) - pack.getInt("money"));
                vote(me, f.get("actid"), f.get("fuid"), Integer.parseInt(pack.getString("vote_num")));
                return StandInServer.status(0, "voted");
            }
            case "task/10044": { // a contestant's voters: all by votes (type 1) or the latest (type 2), a page from startindex
                List<Object> list = new ArrayList<>();
                JSONArray all = voters(f.get("aid") + "/" + f.get("fuid"), !"2".equals(f.get("type")));
                for (int i = 0; i < all.length(); i++) {
                    list.add(all.get(i));
                }
                return StandInServer.ok(new JSONObject().put("voters", new JSONArray(StandInServer.page(list, f))));
            }
            case "task/10048": { // an event's discussion, newest first, a page from startindex
                return StandInServer.ok(new JSONObject().put("comment",
                        new JSONArray(StandInServer.page(discussions.getOrDefault(f.get("aid"), new ArrayList<>()), f))));
            }
            case "task/10049": { // a post to an event's discussion; join_flag: the poster is a contestant
                if (me == null || event(f.get("aid")) == null) {
                    return StandInServer.status(-1, "no such event");
                }
                List<JSONObject> list = discussions.computeIfAbsent(f.get("aid"), k -> new ArrayList<>());
                int joined = contestant(event(f.get("aid")), String.valueOf(me)) != null ? 1 : 0;
                JSONObject u = s.users.get(me);
                list.add(0, new JSONObject().put("mid", list.size() + 1).put("act_id", Integer.parseInt(f.get("aid"))).put("uid", me)
                        .put("nickname", u.optString("nickname")).put("avatar", u.optString("avatar")).put("note", f.get("note")).put("join_flag", joined));
                tookPart(me, f.get("aid"));
                return StandInServer.ok(new JSONObject().put("join_flag", joined).put("mid", list.size()));
            }
            case "task/10038": { // an ended event: its title, poster and rules, and its contestants by votes as winners, a page from startindex
                JSONObject e = event(f.get("aid"));
                if (e == null) {
                    return StandInServer.status(-1, "no such event");
                }
                List<JSONObject> winners = new ArrayList<>();
                for (int i = 0; i < e.getJSONArray("contestants").length(); i++) {
                    JSONObject c = e.getJSONArray("contestants").getJSONObject(i);
                    JSONObject u = s.users.get(c.getInt("uid"));
                    winners.add(s.card(u, me).put("winnerImage", u.optString("avatar")).put("totalpraisenum", String.valueOf(voteCount(e, c))));
                }
                winners.sort((a, b) -> Integer.parseInt(b.optString("totalpraisenum", "0")) - Integer.parseInt(a.optString("totalpraisenum", "0")));
                return StandInServer.ok(new JSONObject().put("activity", new JSONObject().put("title", e.getString("title"))
                        .put("posterimage", e.getString("posterimage")).put("rules", e.getString("rules")).put("status", e.getInt("status"))
                        .put("actionid", eventsOf.getOrDefault(me, new LinkedHashSet<>()).contains(e.getInt("aid")) ? 1 : 0)
                        .put("partners", new JSONArray(StandInServer.page(winners, f)))));
            }
            case "task/10043": { // that page's messages, newest first, a page from startindex
                List<JSONObject> list = messages.getOrDefault(f.get("aid") + "/" + f.get("fuid"), new ArrayList<>());
                int start = Integer.parseInt(f.getOrDefault("startindex", "0"));
                int end = Math.min(list.size(), start + Integer.parseInt(f.getOrDefault("recordnum", "20")));
                return StandInServer.ok(new JSONObject().put("messages", new JSONArray(start < end ? list.subList(start, end) : new ArrayList<>())));
            }
            case "task/10093": { // an auction (fuid's auction gift gid, data-browse.json "browse/auctions"), started at its first look: the top bid and bidder, seconds left, the raises
                JSONObject gift = s.fixed.getJSONObject("browse/auctions").optJSONObject(f.getOrDefault("gid", ""));
                if (gift == null || !s.users.containsKey(Integer.valueOf(f.getOrDefault("fuid", "0")))) {
                    return StandInServer.status(-1200, "There is no such auction");
                }
                if (!auctions.containsKey(f.get("fuid") + "/" + f.get("gid"))) {
                    auctions.put(f.get("fuid") + "/" + f.get("gid"), new JSONObject().put("cost", gift.getInt("cost")).put("auctor", 0)
                            .put("ends", System.currentTimeMillis() + gift.getLong("duration") * 1000));
                }
                JSONObject a = auctions.get(f.get("fuid") + "/" + f.get("gid"));
                if (a.getLong("ends") <= System.currentTimeMillis()) {
                    return StandInServer.status(-1300, "The auction has ended");
                }
                JSONObject auctor = s.users.get(a.getInt("auctor"));
                return StandInServer.ok(new JSONObject().put("cost", a.getInt("cost")).put("auctor", a.getInt("auctor"))
                        .put("auctor_avatar", auctor == null ? "" : auctor.optString("avatar").isEmpty() // one without a picture: the stand-in's avatar of the uid
                                ? "http://127.0.0.1:18080/avatar/" + auctor.getInt("uid") + ".png" : auctor.optString("avatar")).put("rate", gift.getJSONArray("rate"))
                        .put("duration", (a.getLong("ends") - System.currentTimeMillis()) / 1000));
            }
            case "task/10094": { // a bid: the cost the screen showed (money) raised by one of the raises (addrate), held from the bidder's coins; the bid it tops is given back
                JSONObject a = auctions.get(f.get("fuid") + "/" + f.get("gid"));
                if (me == null || a == null || !StandInServer.toList(s.fixed.getJSONObject("browse/auctions").getJSONObject(f.get("gid")).getJSONArray("rate")).contains(f.get("addrate"))) {
                    return StandInServer.status(-1, "No such bid");
                }
                int price = a.getInt("cost") + Integer.parseInt(f.get("addrate"));
                JSONObject u = s.users.get(me);
                if (a.getLong("ends") <= System.currentTimeMillis()) {
                    return StandInServer.status(-1600, "The auction has ended");
                } else if (!String.valueOf(a.getInt("cost")).equals(f.get("money"))) {
                    return StandInServer.status(-1500, "Someone bid " + a.getInt("cost") + " coins first");
                } else if (a.getInt("auctor") == me) {
                    return StandInServer.status(-1400, "You hold the top bid");
                } else if (price > s.money(u)) {
                    return StandInServer.status(-300, "You need " + price + " coins for this bid and have " + s.money(u));
                }
                JSONObject topped = s.users.get(a.getInt("auctor"));
                if (topped != null) {
                    topped.put("money", s.money(topped) + a.getInt("cost"));
                }
                u.put("money", s.money(u) - price);
                a.put("cost", price).put("auctor", me);
                return StandInServer.status(0, "You bid " + price + " coins");
            }
            case "task/20010": { // search: the rooms (the catalogue's, the shows on) by anchor name or room id, a page from startindex
                String word = f.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject r : s.rooms()) {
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

    /** The events of the catalogue (data-browse.json "browse/events"), each with its contestants. */
    private List<JSONObject> events() throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray some = s.fixed.getJSONArray("browse/events");
        for (int i = 0; i < some.length(); i++) {
            all.add(some.getJSONObject(i));
        }
        return all;
    }

    private JSONObject event(String aid) throws Exception {
        for (JSONObject e : events()) {
            if (String.valueOf(e.getInt("aid")).equals(aid)) {
                return e;
            }
        }
        return null;
    }

    private static JSONObject contestant(JSONObject event, String uid) throws Exception {
        for (int i = 0; event != null && i < event.getJSONArray("contestants").length(); i++) {
            if (String.valueOf(event.getJSONArray("contestants").getJSONObject(i).getInt("uid")).equals(uid)) {
                return event.getJSONArray("contestants").getJSONObject(i);
            }
        }
        return null;
    }

    /** A contestant's votes: the catalogue's before the stand-in ran, and those cast since. */
    private int voteCount(JSONObject event, JSONObject contestant) throws Exception {
        int n = contestant.optInt("votes");
        for (int v : votes.getOrDefault(event.getInt("aid") + "/" + contestant.getInt("uid"), new LinkedHashMap<>()).values()) {
            n += v;
        }
        return n;
    }

    /** The voters of "aid/fuid" as ActivityUserVotePerson reads them, most votes first or latest first. */
    private JSONArray voters(String key, boolean byVotes) throws Exception {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(votes.getOrDefault(key, new LinkedHashMap<>()).entrySet());
        if (byVotes) {
            list.sort((a, b) -> b.getValue() - a.getValue());
        } else {
            java.util.Collections.reverse(list);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Integer> v : list) {
            JSONObject u = s.users.get(v.getKey());
            out.put(new JSONObject().put("uid", v.getKey()).put("username", u.optString("nickname")).put("avatar", u.optString("avatar"))
                    .put("gender", u.optInt("gender")).put("birthday", u.optString("birthday", "2000-01-01")).put("voteNum", v.getValue()).put("intro", u.optString("intro")));
        }
        return out;
    }

    private void vote(int me, String aid, String fuid, int n) throws Exception {
        LinkedHashMap<Integer, Integer> theirs = votes.computeIfAbsent(aid + "/" + fuid, k -> new LinkedHashMap<>());
        Integer had = theirs.remove(me); // put again: the latest voter last
        theirs.put(me, (had == null ? 0 : had) + n);
        s.social.notice("vote", me, Integer.parseInt(fuid), new JSONObject().put("num", n).put("activityName", event(aid).getString("title"))); // the contestant's vote notices
        tookPart(me, aid);
    }

    private void tookPart(Integer me, String aid) {
        if (me != null && aid != null && aid.matches("\\d+")) {
            eventsOf.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(Integer.valueOf(aid));
        }
    }

    /** The distance in km between two points (latitude, longitude) on the earth (haversine). */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The page of a list from start, count long (the request's own names for them vary). */
    private static <T> List<T> page(List<T> list, String start, String count) {
        int from = Math.min(list.size(), start == null ? 0 : Integer.parseInt(start));
        return list.subList(from, Math.min(list.size(), from + (count == null ? 20 : Integer.parseInt(count))));
    }
}
