package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's armies (fan groups: the app's armyservice/ paths and tasks 20020, 20023, 20024,
 * 200029, 200030), the tasks and their rewards (tasks 10081, 10082, lehaicoreservice/systemtask/, and a
 * room's slide panel, v2/users/leftslip/), the
 * newbie chests of the rooms (v2/crystal/chest/) and the gift shop of GiftActivity (tasks 10053,
 * 10057). What users make is kept here: the armies with their members (role 2 the captain who
 * made it, 1 a manager, 0 a member), join requests, team calls, sign-ins and the contribution
 * they bring, the reward pool the captain grants from and what was granted
 * (the room's payout record page, h5/army/disburseRecord); the tasks claimed and the chests opened.
 * data-army.json holds what no request makes: the army posters, the team call's hints, the army
 * levels, a new army's reward pool, the task definitions, the chests and the gift shop's
 * catalogue. A reward's coins go to the user's money (StandInServer.money), which the gift shop
 * spends.
 */
class ArmyArea extends Area {

    private static class Member {
        int uid;
        int role;
        String signDay = "";
        int showBadge = 1;
        /** The team calls this member has seen (opened the list of). */
        int seenMasses;
    }

    private static class Army {
        int id;
        String name;
        String announcement;
        String icon;
        int createUid;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Join requests, newest first: uid, time (s), status 0 waiting, 1 approved, 2 declined, disposeUid, disposeTime. */
        final List<JSONObject> applies = new ArrayList<>();
        /** Team calls, newest first: uid, roomId, time (s). */
        final List<JSONObject> masses = new ArrayList<>();
        /** What members brought: uid, value, time (ms). */
        final List<JSONObject> contributions = new ArrayList<>();
        /** The captain's reward pool (data-army.json's armyRewards, less what was granted). */
        JSONArray rewards;
        /** The rewards granted from the pool, newest first: to (uid), name. */
        final List<JSONObject> payouts = new ArrayList<>();
    }

    private final Map<Integer, Army> armies = new LinkedHashMap<>();
    private int lastArmyId = 3000;
    private int iconVersion;
    /** Each user's claimed tasks: task id to the day it was claimed ("" for a task of once). */
    private final Map<Integer, Map<Integer, String>> claimed = new HashMap<>();
    /** Each user's opened chests, by chest id: the room it was opened in. */
    private final Map<Integer, Map<Integer, Integer>> opened = new HashMap<>();

    ArmyArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject u = me == null ? null : s.users.get(me);
        if (u == null) {
            return null;
        }
        if (path.startsWith("armyservice/")) {
            return army(path.substring("armyservice/".length()), f, me);
        }
        switch (path) {
            case "task/20020":
                return home(me, Integer.parseInt(f.getOrDefault("type", "1")), f);
            case "task/20024": // the army page's posters
                return StandInServer.ok(new JSONObject().put("poster", data().getJSONArray("posters")));
            case "task/20023": { // an army's members by contribution, most first
                Army a = armies.get(Integer.valueOf(f.getOrDefault("armyGroupId", "0")));
                if (a == null) {
                    return StandInServer.status(-1, "No such team");
                }
                JSONArray rows = new JSONArray();
                List<Member> ranked = ranked(a);
                for (Member m : StandInServer.page(ranked, f)) {
                    JSONObject mu = user(m.uid);
                    rows.put(new JSONObject().put("uid", m.uid).put("nickName", mu.optString("nickname")).put("avatar", mu.optString("avatar"))
                            .put("totalContribution", String.valueOf(contribution(a, m.uid, 0))).put("rank", String.valueOf(ranked.indexOf(m) + 1))
                            .put("normalImage", ""));
                }
                return StandInServer.ok(new JSONObject().put("armyContribution", rows));
            }
            case "task/200029": { // the room's team entry: am I in an army, which, my role
                Army a = armyOf(me);
                return StandInServer.ok(new JSONObject().put("isJoin", a == null ? 0 : 1).put("armyGroupId", a == null ? 0 : a.id)
                        .put("role", a == null ? 0 : a.members.get(me).role));
            }
            case "task/200030": // the team red packet: an army's members send one
                return StandInServer.status(0, armyOf(me) == null ? "Join a team to send a team red packet" : "ok")
                        .put("data", new JSONObject().put("userStatus", armyOf(me) == null ? 0 : 1));
            case "task/10081": // the tasks, as TaskActivity lists them
                return StandInServer.ok(new JSONObject().put("tasks", tasks(me, false)));
            case "task/10082": // a done task's reward claimed from TaskActivity
                return claim(me, Integer.parseInt(f.getOrDefault("task_id", "0")), false);
            case "lehaicoreservice/systemtask/findAllTask.do": // the tasks, as the task rewards screen lists them
                return StandInServer.ok(new JSONObject().put("taskaward_list", tasks(me, true)));
            case "lehaicoreservice/systemtask/getTaskReward.do":
                return claim(me, Integer.parseInt(f.getOrDefault("userTaskId", "0")), true);
            case "task/10053": { // the gift shop: gifts, VIP gifts, props, and my coins (a string, as GiftActivity parses it)
                JSONObject shop = data().getJSONObject("giftShop");
                return StandInServer.ok(new JSONObject().put("gifts", shop.getJSONArray("gifts")).put("vip", shop.getJSONArray("vip"))
                        .put("props", shop.getJSONArray("props")).put("money", String.valueOf(s.money(u))));
            }
            case "task/10057":
                return sendGift(u, f);
            default:
                break;
        }
        if (path.matches("v2/crystal/chest/getChestList/\\d+")) {
            return StandInServer.ok(new JSONObject().put("chestList", chests(me, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)))));
        }
        if (path.equals("v2/crystal/chest/updateChestStatus")) { // open a ready chest: its gift's worth in coins
            return openChest(u, Integer.parseInt(f.getOrDefault("chestId", "0")), Integer.parseInt(f.getOrDefault("roomId", "0")));
        }
        if (path.matches("v2/users/leftslip/\\d+")) { // a video room's slide panel (a right-to-left swipe)
            return StandInServer.ok(slide(me, f.get("roomId")));
        }
        if (path.matches("v2/users/leftslip/task/reward/\\d+")) { // a task row's claim in the slide panel: only its message is read
            return claim(me, Integer.parseInt(f.getOrDefault("taskId", "0")), true);
        }
        return null;
    }

    private JSONObject army(String path, Map<String, String> f, int me) throws Exception {
        Army a = armies.get(Integer.valueOf(f.getOrDefault("armyGroupId", "0")));
        Member mine = a == null ? null : a.members.get(me);
        switch (path) {
            case "armygroupinfo/saveCustArmyGroupInfo.do": { // a new army, its maker the captain
                if (armyOf(me) != null) {
                    return StandInServer.status(-1, "You are already in a team");
                }
                if (byName(f.get("armyName")) != null) {
                    return StandInServer.status(-1, "This team name is taken");
                }
                a = new Army();
                a.id = ++lastArmyId;
                a.name = f.get("armyName");
                a.announcement = f.getOrDefault("announcement", "");
                a.icon = icon(a.id, f.get("armyIconUrl"));
                a.createUid = me;
                a.rewards = new JSONArray(data().getJSONArray("armyRewards").toString());
                Member captain = new Member();
                captain.uid = me;
                captain.role = 2;
                a.members.put(me, captain);
                armies.put(a.id, a);
                return StandInServer.ok(new JSONObject().put("armycreate", new JSONObject().put("armyGroupId", a.id)));
            }
            case "armygroupinfo/updatename":
            case "armygroupinfo/updateicon": { // the captain renames the army or gives it a new logo
                if (mine == null || mine.role != 2) {
                    return StandInServer.status(-1, "Only the captain can change the team");
                }
                if (path.endsWith("updatename")) {
                    Army named = byName(f.get("armyGroupName"));
                    if (named != null && named != a) {
                        return StandInServer.status(-1, "This team name is taken");
                    }
                    a.name = f.get("armyGroupName");
                } else {
                    a.icon = icon(a.id, f.get("armyIconUrl"));
                }
                return StandInServer.ok(new JSONObject().put("armycreate", new JSONObject().put("armyGroupId", a.id)));
            }
            case "armygroupinfo/updateCustArmyGroupInfoAnnouncement.do":
                if (mine == null || mine.role == 0) {
                    return StandInServer.status(-1, "Only the captain and managers can change the announcement");
                }
                a.announcement = f.getOrDefault("armyAnnouncement", "");
                return StandInServer.ok(new JSONObject());
            case "armygroupinfo/getarmygroupjoin.do":
                return armyPage(a, me);
            case "armygroupinfo/getarmygrouplist.do": { // the armies one may ask to join, largest first
                JSONArray list = new JSONArray();
                for (Army each : StandInServer.page(byMembers(), f)) {
                    list.put(new JSONObject().put("id", each.id).put("name", each.name).put("avatar", each.icon));
                }
                return StandInServer.ok(new JSONObject().put("armyGroupList", list));
            }
            case "armygroupinfo/searcharmygroup.do": { // the hot armies (searchtype 0), or those whose name or id holds the text
                String text = f.getOrDefault("searchtext", "");
                List<Army> found = new ArrayList<>();
                for (Army each : byMembers()) {
                    if (!"1".equals(f.get("searchtype")) || each.name.toLowerCase().contains(text.toLowerCase()) || String.valueOf(each.id).equals(text)) {
                        found.add(each);
                    }
                }
                if (found.isEmpty() && "1".equals(f.get("searchtype"))) {
                    return StandInServer.status(-4100, "No team matches \"" + text + "\"");
                }
                JSONArray list = new JSONArray();
                for (Army each : StandInServer.page(found, f)) {
                    list.put(new JSONObject().put("id", each.id).put("armyName", each.name).put("showArmyGroupId", String.valueOf(each.id))
                            .put("level", level(each)).put("badge_url", badge(each)).put("armyIcon", each.icon));
                }
                return StandInServer.ok(new JSONObject().put("searchArmy", list));
            }
            case "armygroupinfo/updateisShowBadge.do": { // show my army's badge or not
                Army own = armyOf(me);
                if (own == null) {
                    return StandInServer.status(-1, "You are not in a team");
                }
                own.members.get(me).showBadge = Integer.parseInt(f.getOrDefault("isShowBadge", "1"));
                return StandInServer.ok(new JSONObject());
            }
            case "armygroupinfo/saveCustArmyGroupSignIn.do": { // a member's daily sign-in, which brings the army contribution
                if (mine == null) {
                    return StandInServer.status(-1, "You are not in this team");
                }
                if (mine.signDay.equals(today())) {
                    return StandInServer.status(-1, "You have already checked in today");
                }
                mine.signDay = today();
                a.contributions.add(new JSONObject().put("uid", me).put("value", data().getInt("signInContribution"))
                        .put("time", System.currentTimeMillis()));
                return StandInServer.ok(new JSONObject());
            }
            case "armygroupinfo/updatearmygroupstatus.do": // the captain dismisses the army
                if (mine == null || mine.role != 2) {
                    return StandInServer.status(-1, "Only the captain can dismiss the team");
                }
                armies.remove(a.id);
                return StandInServer.ok(new JSONObject());
            case "armygroupinfo/exitarmygroup.do": // a member leaves; the captain dismisses instead
                if (mine == null || mine.role == 2) {
                    return StandInServer.status(-1, mine == null ? "You are not in this team" : "The captain cannot leave the team");
                }
                a.members.remove(me);
                return StandInServer.ok(new JSONObject());
            case "custarmygroupmemberapply/savearmygroupmemberapply.do": { // ask to join
                if (a == null) {
                    return StandInServer.status(-1, "No such team");
                }
                if (armyOf(me) != null) {
                    return StandInServer.status(-1, "You are already in a team");
                }
                for (JSONObject apply : a.applies) {
                    if (apply.getInt("uid") == me && apply.getInt("status") == 0) {
                        return StandInServer.status(-1, "Your request is waiting for approval");
                    }
                }
                a.applies.add(0, new JSONObject().put("uid", me).put("time", System.currentTimeMillis() / 1000).put("status", 0));
                return StandInServer.ok(new JSONObject());
            }
            case "custarmygroupmemberapply/armyGroupMemberApply.do": { // the join requests, for the captain and managers
                if (mine == null || mine.role == 0) {
                    return StandInServer.status(-1, "Only the captain and managers can see the requests");
                }
                JSONArray rows = new JSONArray();
                for (JSONObject apply : StandInServer.page(a.applies, f)) {
                    JSONObject applicant = user(apply.getInt("uid"));
                    int status = apply.getInt("status");
                    rows.put(new JSONObject().put("userUid", apply.getInt("uid")).put("userNickName", applicant.optString("nickname"))
                            .put("avatar", applicant.optString("avatar")).put("normallmage", "").put("applyDate", apply.getLong("time"))
                            .put("status", status).put("type", status + 1) // 1 waiting, 2 approved, 3 declined
                            .put("managerNickName", status == 0 ? "" : user(apply.getInt("disposeUid")).optString("nickname"))
                            .put("disposeDate", apply.optLong("disposeTime")));
                }
                return StandInServer.ok(new JSONObject().put("armyapproveadd", rows));
            }
            case "custarmygroupmemberapply/updatearmygroupmemberapplystatus.do": { // approve (1) or decline (2) a request
                if (mine == null || mine.role == 0) {
                    return StandInServer.status(-1, "Only the captain and managers can answer requests");
                }
                int uid = Integer.parseInt(f.get("uids"));
                int status = Integer.parseInt(f.get("status"));
                for (JSONObject apply : a.applies) {
                    if (apply.getInt("uid") == uid && apply.getInt("status") == 0) {
                        if (status == 1 && armyOf(uid) != null) {
                            return StandInServer.status(-1, "This user is already in a team");
                        }
                        if (status == 1 && a.members.size() >= capacity(a)) {
                            return StandInServer.status(-1, "The team is full");
                        }
                        apply.put("status", status).put("disposeUid", me).put("disposeTime", System.currentTimeMillis() / 1000);
                        if (status == 1) {
                            Member m = new Member();
                            m.uid = uid;
                            a.members.put(uid, m);
                        }
                        return StandInServer.ok(new JSONObject());
                    }
                }
                return StandInServer.status(-1, "No such request");
            }
            case "armygroupmemberinfo/getArmyGroupMeberList.do": { // the members, captain and managers first
                if (a == null) {
                    return StandInServer.status(-1, "No such team");
                }
                List<Member> sorted = new ArrayList<>(a.members.values());
                sorted.sort(Comparator.comparingInt((Member m) -> -m.role));
                JSONArray rows = new JSONArray();
                for (Member m : StandInServer.page(sorted, f)) {
                    JSONObject mu = user(m.uid);
                    rows.put(new JSONObject().put("uid", m.uid).put("armyRole", m.role).put("nickName", mu.optString("nickname"))
                            .put("avatar", mu.optString("avatar")).put("gender", mu.optInt("gender")).put("normalImage", "").put("titleUrl", "")
                            .put("isSign", m.signDay.equals(today()) ? 1 : 0));
                }
                return StandInServer.ok(new JSONObject().put("memberList", rows).put("teamperson", teamPerson(a, me)));
            }
            case "armygroupmemberinfo/updatearmygroupmemberarmyrole.do": { // the captain makes (1) or unmakes (0) a manager; 3 puts a member out
                Army own = armyOf(me);
                int uid = Integer.parseInt(f.get("uids"));
                Member target = own == null ? null : own.members.get(uid);
                int role = Integer.parseInt(f.get("armyRole"));
                Member self = own == null ? null : own.members.get(me);
                if (target == null || self == null || self.role <= target.role || (role != 3 && self.role != 2)) {
                    return StandInServer.status(-1, "You cannot change this member");
                }
                if (role == 3) {
                    own.members.remove(uid);
                } else {
                    target.role = role;
                }
                return StandInServer.ok(new JSONObject());
            }
            case "custarmygroupsendmass/sendmass.do": { // a team call to a room, by the captain or a manager
                if (mine == null || mine.role == 0) {
                    return StandInServer.status(-1, "Only the captain and managers can call the team");
                }
                int roomId = Integer.parseInt(f.getOrDefault("roomId", "0").trim());
                if (s.room(roomId) == null) {
                    return StandInServer.status(-1, "No room " + roomId);
                }
                a.masses.add(0, new JSONObject().put("uid", me).put("roomId", roomId).put("time", System.currentTimeMillis() / 1000));
                mine.seenMasses++;
                return StandInServer.ok(new JSONObject());
            }
            case "custarmygroupsendmass/getarmymasslist.do": { // the team calls, newest first; seen from now on
                if (mine == null) {
                    return StandInServer.status(-1, "You are not in this team");
                }
                mine.seenMasses = a.masses.size();
                return StandInServer.ok(new JSONObject().put("masslist", masses(StandInServer.page(a.masses, f))));
            }
            case "custarmygroupreward/custarmygrouprewardlist.do": // the captain's reward pool
                if (a == null) {
                    return StandInServer.status(-1, "No such team");
                }
                return StandInServer.ok(new JSONObject().put("rewardlist", a.rewards));
            case "custarmygroupreward/updatecustarmyrewardsentgift.do": { // a reward from the pool granted to a member
                Member grant = a == null ? null : a.members.get(Integer.parseInt(f.getOrDefault("grantUid", "0")));
                if (grant == null || grant.uid != me || grant.role != 2 || !a.members.containsKey(Integer.parseInt(f.getOrDefault("reciveUid", "0")))) {
                    return StandInServer.status(-1, "Only the captain can grant rewards to members");
                }
                for (int i = 0; i < a.rewards.length(); i++) {
                    JSONObject reward = a.rewards.getJSONObject(i);
                    if (reward.getInt("id") == Integer.parseInt(f.getOrDefault("giftId", "0")) && reward.getInt("giftNum") > 0) {
                        reward.put("giftNum", reward.getInt("giftNum") - 1);
                        a.payouts.add(0, new JSONObject().put("to", Integer.parseInt(f.get("reciveUid"))).put("name", reward.optString("name")));
                        return StandInServer.ok(new JSONObject());
                    }
                }
                return StandInServer.status(-1, "None of this reward is left");
            }
            default:
                return null;
        }
    }

    /** task/20020: my army (armyhomeinfo), the list of the type (1 guardians, 2 hosts this week, 3 teams this week, 4 teams of all time), the team call's hints. */
    private JSONObject home(int me, int type, Map<String, String> f) throws Exception {
        Army own = armyOf(me);
        JSONObject info = new JSONObject().put("userStatus", 0).put("armyGroupId", 0).put("armyRole", 0).put("armyName", "")
                .put("memberCount", 0).put("massCount", 0);
        if (own != null) {
            Member m = own.members.get(me);
            int waiting = 0;
            for (JSONObject apply : own.applies) {
                waiting += apply.getInt("status") == 0 ? 1 : 0;
            }
            info.put("userStatus", 2).put("armyGroupId", own.id).put("armyRole", m.role).put("armyName", own.name)
                    .put("memberCount", m.role == 0 ? 0 : waiting).put("massCount", own.masses.size() - m.seenMasses);
        }
        long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        List<JSONObject> rows = new ArrayList<>();
        for (Army a : armies.values()) {
            if (type == 1 || type == 2) { // the captains, by their guardians (members) or their army's week
                JSONObject captain = user(a.createUid);
                JSONObject room = s.roomOf(a.createUid);
                rows.add(new JSONObject().put("id", a.createUid).put("roomId", room == null ? 0 : room.optInt("roomid"))
                        .put("name", captain.optString("nickname")).put("avatar", captain.optString("avatar"))
                        .put("value", type == 1 ? a.members.size() : contribution(a, 0, week)));
            } else {
                JSONObject room = s.roomOf(a.createUid);
                rows.add(new JSONObject().put("id", a.id).put("roomId", room == null ? 0 : room.optInt("roomid")).put("name", a.name)
                        .put("avatar", a.icon).put("value", contribution(a, 0, type == 3 ? week : 0)));
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong("value")));
        return StandInServer.ok(new JSONObject().put("armyhomeinfo", info).put("armylist", new JSONArray(StandInServer.page(rows, f)))
                .put("type", type).put("massHint", data().getJSONArray("massHint")));
    }

    /** The payout record page (h5.army.disburse.record.url) of a room (its query's roomid): what the captain of its host's army granted, newest first. */
    String payouts(String query) throws IOException {
        java.util.regex.Matcher room = java.util.regex.Pattern.compile("(^|&)roomid=(\\d+)").matcher(query == null ? "" : query);
        if (!room.find()) {
            return ""; // the army page's poster: no room, no record
        }
        int roomId = Integer.parseInt(room.group(2));
        StringBuilder rows = new StringBuilder();
        try {
            for (Army a : armies.values()) {
                JSONObject host = s.roomOf(a.createUid);
                if (host == null || host.optInt("roomid") != roomId) {
                    continue;
                }
                for (JSONObject payout : a.payouts) {
                    rows.append("<p>").append(ResourceArea.escape(user(payout.getInt("to")).optString("nickname") + ": " + payout.getString("name"))).append("</p>");
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return rows.length() == 0 ? "<p>No payouts yet</p>" : rows.toString();
    }

    /** getarmygroupjoin.do: an army's page as the user sees it. */
    private JSONObject armyPage(Army a, int me) throws Exception {
        if (a == null) {
            return StandInServer.status(-1, "This team no longer exists");
        }
        JSONArray avatars = new JSONArray();
        for (Member m : a.members.values()) {
            if (avatars.length() < 5) {
                avatars.put(new JSONObject().put("avatar", user(m.uid).optString("avatar")));
            }
        }
        JSONArray top = new JSONArray();
        for (Member m : ranked(a)) {
            if (top.length() < 6) {
                JSONObject mu = user(m.uid);
                top.put(new JSONObject().put("uid", m.uid).put("nickName", mu.optString("nickname")).put("avatar", mu.optString("avatar"))
                        .put("toltalContribution", contribution(a, m.uid, 0)).put("normalImage", ""));
            }
        }
        JSONObject page = new JSONObject().put("teamperson", teamPerson(a, me)).put("memberList", avatars).put("contributionlist", top);
        if (!a.masses.isEmpty()) { // no list: the page says there are no team calls
            page.put("masslist", masses(a.masses));
        }
        return StandInServer.ok(page);
    }

    private JSONObject teamPerson(Army a, int me) throws Exception {
        Member m = a.members.get(me);
        int status = m != null ? 2 : 0;
        for (JSONObject apply : a.applies) {
            if (m == null && apply.getInt("uid") == me && apply.getInt("status") == 0) {
                status = 1;
            }
        }
        int managers = 0; // the captain and managers, whom the members' screen lists first
        for (Member each : a.members.values()) {
            managers += each.role >= 1 ? 1 : 0;
        }
        return new JSONObject().put("armyGroupId", a.id).put("showArmyGroupId", String.valueOf(a.id)).put("armyName", a.name)
                .put("armyIcon", a.icon).put("announcement", a.announcement).put("createArmyUserName", user(a.createUid).optString("nickname"))
                .put("totalPerson", String.valueOf(a.members.size())).put("containPerson", String.valueOf(capacity(a)))
                .put("armyMemberTotalNum", String.valueOf(a.members.size() - managers)).put("armyManagerTotalNum", managers)
                .put("armyRole", m == null ? 0 : m.role).put("userStatus", status).put("isSign", m != null && m.signDay.equals(today()) ? 1 : 0)
                .put("showBadge", m == null ? 0 : m.showBadge).put("level", level(a)).put("badge", badge(a));
    }

    /**
     * Team calls as both screens read them: ArmyMassListBean (roomId) and TeamMassListBean
     * (massData, roomID, and the nickName and avatar of the room's anchor, whose room to gather in).
     */
    private JSONArray masses(List<JSONObject> list) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject mass : list) {
            JSONObject room = s.room(mass.getInt("roomId"));
            JSONObject anchor = user(room.optInt("uid"));
            rows.put(new JSONObject().put("roomId", mass.getInt("roomId")).put("roomID", mass.getInt("roomId")).put("massData", mass.getLong("time"))
                    .put("nickName", room.optString("nickname")).put("avatar", anchor.optString("avatar", room.optString("avatar"))));
        }
        return rows;
    }

    /** The army a user's card shows (RoomUserProfileBean's armyName, badge, armyLevel): the user's army unless its badge is hidden. */
    JSONObject badge(int uid) throws Exception {
        Army a = armyOf(uid);
        if (a == null || a.members.get(uid).showBadge != 1) {
            return new JSONObject();
        }
        return new JSONObject().put("armyName", a.name).put("badge", badge(a)).put("armyLevel", level(a));
    }

    // ---- tasks

    /**
     * The tasks of data-army.json with my state: for TaskActivity (TaskInfo: status 1 in progress,
     * 0 done and its reward to claim, 10 claimed) or, as rewards, for TaskAwardActivity (a title row
     * for each group, then TaskAwardBean rows: taskStatus 0 in progress, 1 to claim, 2 claimed).
     */
    private JSONArray tasks(int me, boolean asRewards) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray groups = data().getJSONArray("taskGroups");
        for (int g = 0; g < groups.length(); g++) {
            JSONObject group = groups.getJSONObject(g);
            if (asRewards) {
                out.put(new JSONObject().put("taskaward_tile", group.getString("title")));
            }
            JSONArray tasks = group.getJSONArray("tasks");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                int state = claimed(me, t, group.getBoolean("daily")) ? 2 : done(me, t.getString("rule")) ? 1 : 0;
                if (asRewards) {
                    out.put(new JSONObject().put("userTaskId", t.getInt("id")).put("taskStatus", state).put("taskDesc", t.getString("title"))
                            .put("rewardDesc", t.getInt("coins") + " coins").put("appJumpUrl", t.optString("url")));
                } else {
                    out.put(new JSONObject().put("task_id", t.getInt("id")).put("status", state == 2 ? 10 : state == 1 ? 0 : 1)
                            .put("title", t.getString("title")).put("desc", t.getString("desc")).put("award", t.getInt("coins") + " coins")
                            .put("help", t.optString("help")).put("task_type", group.getString("title")).put("iconUrl", t.optString("icon")));
                }
            }
        }
        return out;
    }

    /** A done task's coins to the user, once (a daily task once a day). */
    private JSONObject claim(int me, int id, boolean asRewards) throws Exception {
        JSONArray groups = data().getJSONArray("taskGroups");
        for (int g = 0; g < groups.length(); g++) {
            JSONArray tasks = groups.getJSONObject(g).getJSONArray("tasks");
            boolean daily = groups.getJSONObject(g).getBoolean("daily");
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                if (t.getInt("id") != id) {
                    continue;
                }
                if (claimed(me, t, daily)) {
                    return StandInServer.status(-1, "This reward was claimed");
                }
                if (!done(me, t.getString("rule"))) {
                    return StandInServer.status(-1, "This task is not done yet");
                }
                claimed.computeIfAbsent(me, k -> new HashMap<>()).put(id, daily ? today() : "");
                JSONObject u = s.users.get(me);
                u.put("money", s.money(u) + t.getInt("coins"));
                String detail = t.getInt("coins") + " coins";
                if (asRewards) {
                    return StandInServer.ok(new JSONObject().put("taskaward_list", tasks(me, true))).put("status",
                            new JSONObject().put("statuscode", "0").put("message", "Reward claimed: " + detail));
                }
                return StandInServer.ok(new JSONObject().put("title", t.getString("title")).put("icon", t.optString("icon"))
                        .put("detail", detail).put("detail_icon", data().optString("coinIcon")).put("status_code", 0));
            }
        }
        return StandInServer.status(-1, "No such task");
    }

    /**
     * A room's slide panel (RoomLeftSlideBean): my tasks (taskStatus 1 in progress, 2 to claim, 3
     * claimed; a daily one's endTime the seconds left of today) with their coins, the events'
     * posters (data-browse.json's), the box's Live notice (code 5) and the live rooms the room's box
     * recommends; a section with none is left out.
     */
    private JSONObject slide(int me, String roomId) throws Exception {
        JSONArray groups = data().getJSONArray("taskGroups"), tasks = new JSONArray(), posters = new JSONArray();
        for (int g = 0; g < groups.length(); g++) {
            boolean daily = groups.getJSONObject(g).getBoolean("daily");
            for (int i = 0; i < groups.getJSONObject(g).getJSONArray("tasks").length(); i++) {
                JSONObject t = groups.getJSONObject(g).getJSONArray("tasks").getJSONObject(i);
                tasks.put(new JSONObject().put("taskId", t.getInt("id")).put("title", t.getString("title"))
                        .put("taskStatus", claimed(me, t, daily) ? 3 : done(me, t.getString("rule")) ? 2 : 1)
                        .put("endTime", daily ? LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - System.currentTimeMillis() / 1000 : 0)
                        .put("rewardList", new JSONArray().put(new JSONObject().put("icon", data().optString("coinIcon")).put("name", "Coins")
                                .put("amount", String.valueOf(t.getInt("coins"))))));
            }
        }
        JSONArray events = s.fixed.getJSONArray("browse/events");
        for (int i = 0; i < events.length(); i++) {
            posters.put(new JSONObject().put("status", events.getJSONObject(i).getInt("status")).put("imgUrl", events.getJSONObject(i).getString("posterimage"))
                    .put("imgSize", 2).put("activityType", events.getJSONObject(i).getInt("aid")).put("filletDegree", 8));
        }
        Map<String, String> room = new HashMap<>();
        room.put("roomid", roomId);
        JSONArray rooms = s.answer("serv_get_refrooms.php", room, me, "POST").getJSONObject("data").getJSONArray("rooms");
        return new JSONObject().put("task", tasks.length() == 0 ? null : new JSONObject().put("typeDesc", "Tasks").put("taskList", tasks))
                .put("activity", posters.length() == 0 ? null : new JSONObject().put("typeDesc", "Events").put("activityList", posters))
                .put("other", new JSONObject().put("typeDesc", "Live notice").put("codeKeyList", new JSONArray().put(5))) // the box's Live notice (5), offered in every room
                .put("recommend", rooms.length() == 0 ? null : new JSONObject().put("typeDesc", "Live now").put("recommendList", rooms));
    }

    private boolean claimed(int me, JSONObject task, boolean daily) throws Exception {
        String day = claimed.getOrDefault(me, new HashMap<>()).get(task.getInt("id"));
        return day != null && (!daily || day.equals(today()));
    }

    /** Whether the user did what the task's rule asks, by what the stand-in keeps. */
    private boolean done(int me, String rule) {
        Army own = armyOf(me);
        switch (rule) {
            case "login": // a login today: anyone asking is logged in
                return true;
            case "follow": // follow someone
                return !s.follows.getOrDefault(me, new java.util.HashSet<>()).isEmpty();
            case "armyJoin": // be in a team
                return own != null;
            case "armySignIn": // check in to one's team today
                return own != null && own.members.get(me).signDay.equals(today());
            default:
                return false;
        }
    }

    // ---- the newbie chests

    /** data-army.json's chests in order: opened (2, with the room it was opened in), the first not opened ready (1), the rest waiting (0), in the room asked. */
    private JSONArray chests(int me, int roomId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray chests = data().getJSONArray("chests");
        Map<Integer, Integer> mine = opened.getOrDefault(me, new HashMap<>());
        boolean ready = false;
        for (int i = 0; i < chests.length(); i++) {
            JSONObject c = new JSONObject(chests.getJSONObject(i).toString());
            int status = mine.containsKey(c.getInt("chestId")) ? 2 : ready ? 0 : 1;
            ready |= status == 1;
            out.put(c.put("displayOrder", i + 1).put("chestStatus", status).put("roomId", mine.getOrDefault(c.getInt("chestId"), roomId)));
        }
        return out;
    }

    private JSONObject openChest(JSONObject u, int chestId, int roomId) throws Exception {
        JSONArray chests = chests(u.getInt("uid"), roomId);
        for (int i = 0; i < chests.length(); i++) {
            JSONObject c = chests.getJSONObject(i);
            if (c.getInt("chestId") == chestId) {
                if (c.getInt("chestStatus") != 1) {
                    return StandInServer.status(-1, c.getInt("chestStatus") == 2 ? "This chest is open" : "This chest is not ready yet");
                }
                opened.computeIfAbsent(u.getInt("uid"), k -> new HashMap<>()).put(chestId, roomId);
                u.put("money", s.money(u) + (long) c.getInt("chestGiftPrice") * c.getInt("chestGiftNum"));
                return StandInServer.ok(new JSONObject());
            }
        }
        return StandInServer.status(-1, "No such chest");
    }

    // ---- the gift shop

    /** task/10057: a gift of the shop (type 0 gifts, 101 VIP gifts, 102 props) to fuid, paid in coins; the receiver hears of it in a chat message of type 20. */
    private JSONObject sendGift(JSONObject u, Map<String, String> f) throws Exception {
        int fuid = Integer.parseInt(f.getOrDefault("fuid", "0"));
        JSONObject to = s.users.get(fuid);
        JSONObject shop = data().getJSONObject("giftShop");
        String type = f.getOrDefault("type", "0");
        JSONArray items = shop.getJSONArray(type.equals("102") ? "props" : type.equals("101") ? "vip" : "gifts");
        JSONObject item = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject each = items.getJSONObject(i);
            if (String.valueOf(each.optInt(type.equals("102") ? "admin_pid" : "giftId")).equals(f.get("gids"))) {
                item = each;
            }
        }
        if (to == null || item == null) {
            return StandInServer.status(-1, to == null ? "No such user" : "No such gift");
        }
        long price = Long.parseLong(item.optString(type.equals("102") ? "spend" : "money", "0"));
        if (s.money(u) < price) {
            return StandInServer.status(-300, "Not enough coins, recharge to send it");
        }
        u.put("money", s.money(u) - price);
        s.social.notice("gift", u.getInt("uid"), fuid, new JSONObject().put("giftId", item.optInt("giftId", item.optInt("admin_pid")))
                .put("name", item.getString("name")).put("image", item.optString("image")).put("money", String.valueOf(price))
                .put("beautyValue", item.optString("beautyValue", String.valueOf(price))).put("desc1", item.optString("desc1")));
        String text = "sent you a " + item.getString("name");
        JSONObject from = new JSONObject().put("uid", String.valueOf(u.getInt("uid"))).put("password", u.optString("password"))
                .put("name", u.optString("nickname")).put("isOfficial", "0") // an avatar, or the chat list keeps no row for the sender
                .put("avatar", u.optString("avatar").isEmpty() ? "http://127.0.0.1:18080/avatar/" + u.getInt("uid") + ".png" : u.optString("avatar"));
        new Thread(() -> {
            try {
                s.sendChat(from, fuid, text, 20);
            } catch (Exception e) {
                System.err.println("stand-in: gift message to " + fuid + ": " + e);
            }
        }, "gift-message").start();
        return StandInServer.ok(new JSONObject()).put("status", new JSONObject().put("statuscode", "0").put("message", "Gift sent"));
    }

    // ---- helpers

    private JSONObject data() {
        return s.fixed.optJSONObject("army");
    }

    private JSONObject user(int uid) {
        JSONObject u = s.users.get(uid);
        return u == null ? new JSONObject() : u;
    }

    private Army armyOf(int uid) {
        for (Army a : armies.values()) {
            if (a.members.containsKey(uid)) {
                return a;
            }
        }
        return null;
    }

    private Army byName(String name) {
        for (Army a : armies.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private List<Army> byMembers() {
        List<Army> list = new ArrayList<>(armies.values());
        list.sort(Comparator.comparingInt((Army a) -> -a.members.size()));
        return list;
    }

    /** The members, most contribution first. */
    private List<Member> ranked(Army a) {
        List<Member> list = new ArrayList<>(a.members.values());
        list.sort(Comparator.comparingLong((Member m) -> -contribution(a, m.uid, 0)));
        return list;
    }

    /** What a member (uid 0: all) brought the army since the time (ms). */
    private long contribution(Army a, int uid, long since) {
        long sum = 0;
        for (JSONObject c : a.contributions) {
            if ((uid == 0 || c.optInt("uid") == uid) && c.optLong("time") >= since) {
                sum += c.optLong("value");
            }
        }
        return sum;
    }

    /** The army's level: how many of data-army.json's level thresholds its contribution reached. */
    private int level(Army a) throws Exception {
        JSONArray levels = data().getJSONArray("levels");
        int level = 0;
        for (int i = 0; i < levels.length(); i++) {
            level += contribution(a, 0, 0) >= levels.getJSONObject(i).getLong("contribution") ? 1 : 0;
        }
        return Math.max(level, 1);
    }

    private String badge(Army a) throws Exception {
        return data().getJSONArray("levels").getJSONObject(level(a) - 1).getString("badge");
    }

    private int capacity(Army a) throws Exception {
        return data().getJSONArray("levels").getJSONObject(level(a) - 1).getInt("capacity");
    }

    /** A logo's URL, a path of its own for each upload: the picked image (a data: image's base64) served there, else a shade of grey. */
    private String icon(int armyId, String picked) {
        String path = "/img/army/" + armyId + "-" + (++iconVersion) + ".png";
        byte[] image = picked == null || !picked.contains("base64,") ? new byte[0] : java.util.Base64.getMimeDecoder().decode(picked.substring(picked.indexOf("base64,") + 7));
        if (image.length > 0) {
            s.files.put(path, image);
        }
        return "http://127.0.0.1:18080" + path;
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
