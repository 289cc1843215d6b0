package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The stand-in's accounts: sign-up, the logins and their sessions, SMS pins. */
class AccountArea extends Area {

    private final Map<String, String> pins = new HashMap<>();

    AccountArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        switch (path) {
            case "task/10054": // is an account or nickname free
                for (JSONObject u : s.users.values()) {
                    if (f.get("value") != null && f.get("value").equals(u.optString(f.get("type")))) {
                        return StandInServer.status(-2, "already in use");
                    }
                }
                return StandInServer.ok(new JSONObject());
            case "task/10030": { // register
                for (JSONObject u : s.users.values()) {
                    if (u.optString("account").equals(f.get("account"))) {
                        return StandInServer.status(-2, "already in use");
                    }
                }
                int uid = s.newUid();
                JSONObject u = new JSONObject().put("uid", uid).put("account", f.get("account"))
                        .put("password", f.get("password")).put("nickname", f.getOrDefault("nickname", "user" + uid))
                        .put("gender", f.getOrDefault("gender", "0")).put("avatar", f.getOrDefault("avatar", ""));
                s.users.put(uid, u);
                s.registerChat(uid, f.get("password"));
                return StandInServer.ok(new JSONObject().put("uid", uid));
            }
            case "v2/users/login": { // by account and password
                for (JSONObject u : s.users.values()) {
                    if (u.optString("account").equals(f.get("account")) && u.optString("password").equals(f.get("password"))) {
                        return StandInServer.ok(s.login(u));
                    }
                }
                return StandInServer.status(-1122, "wrong account or password");
            }
            case "v2/users/login/visitor": {
                int uid = s.newUid();
                JSONObject u = new JSONObject().put("uid", uid).put("account", "visitor" + uid)
                        .put("password", UUID.randomUUID().toString()).put("nickname", "visitor" + uid);
                s.users.put(uid, u);
                s.registerChat(uid, u.getString("password"));
                return StandInServer.ok(s.login(u));
            }
            case "v2/users/code": { // no SMS goes out: the pin is printed here
                String pin = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                pins.put(f.get("mobile"), pin);
                System.out.println("stand-in: pin for " + f.get("mobile") + " is " + pin);
                return StandInServer.status(0, "sent");
            }
            case "v2/users/login/sms": { // the pin's phone logs in, registered at its first login
                if (f.get("yz") == null || !f.get("yz").equals(pins.remove(f.get("mobile")))) {
                    return StandInServer.status(-1, "wrong pin");
                }
                for (JSONObject u : s.users.values()) {
                    if (f.get("mobile").equals(u.optString("mobile"))) {
                        return StandInServer.ok(s.login(u));
                    }
                }
                int uid = s.newUid();
                JSONObject u = new JSONObject().put("uid", uid).put("account", f.get("mobile")).put("mobile", f.get("mobile"))
                        .put("password", UUID.randomUUID().toString()).put("nickname", "user" + uid);
                s.users.put(uid, u);
                s.registerChat(uid, u.getString("password"));
                return StandInServer.ok(s.login(u));
            }
            case "v2/users/logout":
                s.sessions.values().remove(me);
                return StandInServer.status(0, "ok");
            case "v2/users/login/auto": {
                Integer uid = s.sessions.get(f.get("loginToken"));
                return uid == null ? StandInServer.status(-998, "login again") : StandInServer.ok(s.login(s.users.get(uid)));
            }
            default:
                return null;
        }
    }
}
