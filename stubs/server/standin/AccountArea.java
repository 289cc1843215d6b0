/*
 * Answers account requests in memory: answer picks a case by path, reads the form values in f, and
 * finds the caller's user object through me in the shared users map, changing it in place; a path
 * it does not handle gives null. Several calls answer -998 when me names no user, and most
 * refusals answer -2. Each phone keeps only its latest pin. Each new account takes s.newUid, goes
 * into users, is registered through registerChat and is logged in with s.login.
 */
package standin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's accounts: sign-up, the logins and their sessions, SMS pins, passwords, the bound
 * phone, the invitation code, juvenile (supervision) and parent mode.
 */
class AccountArea extends Area {

    /** The pin last sent to each phone; no SMS goes out, the pin is printed. */
    private final Map<String, String> pins = new HashMap<>();

    AccountArea(StandInServer s) {
        super(s);
    }

    @Override
    JSONObject answer(String path, Map<String, String> f, Integer me, String method) throws Exception {
        JSONObject u = me == null ? null : s.users.get(me);
        switch (path) {
            case "task/10054": // is an account, nickname or phone free; for a phone (the sign-up) a pin goes to it
                for (JSONObject o : s.users.values()) {
                    if (f.get("value") != null && f.get("value").equals(o.optString(f.get("type")))) {
                        return StandInServer.status(-2, "already in use");
                    }
                }
                return "mobile".equals(f.get("type")) ? sendPin(f.get("value")) : StandInServer.ok(new JSONObject());
            case "task/20019": // the sign-up's pin
                return pinMatches(f.get("mobile"), f.get("yz")) ? StandInServer.status(0, "ok") : StandInServer.status(-2, "wrong pin");
            case "task/10030": { // register; the answer gives the new account's login token (for its login at the next start)
                for (JSONObject o : s.users.values()) {
                    if (o.optString("account").equals(f.get("account"))) {
                        return StandInServer.status(-2, "already in use");
                    }
                }
                int uid = s.newUid();
                JSONObject n = new JSONObject().put("uid", uid).put("account", f.get("account"))
                        .put("password", f.get("password")).put("nickname", f.getOrDefault("nickname", "user" + uid))
                        .put("gender", f.getOrDefault("gender", "0")).put("avatar", f.getOrDefault("avatar", ""));
                if ("mobile".equals(f.get("type"))) {
                    n.put("mobile", f.get("account"));
                }
                if (f.containsKey("birthday")) { // the chosen birthday, sent as a Date's text ("Fri Jun 15 01:03:07 UTC 1990"), kept as the user's page gives it
                    n.put("birthday", java.time.LocalDate.parse(f.get("birthday"), java.time.format.DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US)).toString());
                }
                s.users.put(uid, n);
                s.registerChat(uid, f.get("password"));
                return StandInServer.ok(new JSONObject().put("uid", uid).put("loginToken", s.login(n).getString("loginToken")));
            }
            case "v2/users/login": { // by account and password
                for (JSONObject o : s.users.values()) {
                    if (o.optString("account").equals(f.get("account")) && o.optString("password").equals(f.get("password"))) {
                        return StandInServer.ok(s.login(o));
                    }
                }
                return StandInServer.status(-2, "wrong account or password");
            }
            case "v2/users/login/visitor": {
                int uid = s.newUid();
                JSONObject v = new JSONObject().put("uid", uid).put("account", "visitor" + uid)
                        .put("password", UUID.randomUUID().toString()).put("nickname", "visitor" + uid);
                s.users.put(uid, v);
                s.registerChat(uid, v.getString("password"));
                return StandInServer.ok(s.login(v));
            }
            case "v2/users/code": // InvitationCodeActivity's invitation code
                return invite(s, u, f.get("inviteCode"));
            case "serv_getcode.php": // a pin to the phone (ApiUrls.GET_CODE_API)
                return sendPin(f.get("mobile"));
            case "v2/users/login/sms": { // the pin's phone logs in, registered at its first login
                if (!pinMatches(f.get("mobile"), f.get("yz"))) {
                    return StandInServer.status(-1, "wrong pin");
                }
                JSONObject o = byMobile(f.get("mobile"));
                if (o != null) {
                    return StandInServer.ok(s.login(o));
                }
                int uid = s.newUid();
                JSONObject n = new JSONObject().put("uid", uid).put("account", f.get("mobile")).put("mobile", f.get("mobile"))
                        .put("password", UUID.randomUUID().toString()).put("nickname", "user" + uid);
                s.users.put(uid, n);
                s.registerChat(uid, n.getString("password"));
                return StandInServer.ok(s.login(n));
            }
            case "v2/users/password/reset": // a forgotten password: the phone's pin sets a new one
            case "v2/users/password/change": { // the logged-in phone account sets its password
                JSONObject o = byMobile(f.get("account"));
                if (o == null || ("v2/users/password/change".equals(path) && o != u)) {
                    return StandInServer.status(-2, "no account with this phone");
                }
                if (!pinMatches(f.get("account"), f.get("token"))) {
                    return StandInServer.status(-2, "wrong pin");
                }
                o.put("password", f.get("password"));
                return StandInServer.status(0, "password saved");
            }
            case "serv_edit_password.php": // ChangePasswordActivity: the current password, then the new one
                if (u == null || !u.optString("password").equals(f.get("password"))) {
                    return StandInServer.status(-2, "wrong password");
                }
                u.put("password", f.get("newpassword"));
                return StandInServer.status(0, "password changed");
            case "serv_bindmobile.php": { // ApiUrls.BIND_MOBILE_API
                if (u == null) {
                    return StandInServer.status(-998, "login again");
                }
                JSONObject o = byMobile(f.get("mobile"));
                if (o != null && o != u) {
                    return StandInServer.status(-2, "this phone is bound to another account");
                }
                if (!pinMatches(f.get("mobile"), f.get("yz"))) {
                    return StandInServer.status(-2, "wrong pin");
                }
                u.put("mobile", f.get("mobile"));
                return StandInServer.status(0, "phone bound");
            }
            case "v2/users/mobile/unbind": {
                if (u == null || !f.get("mobile").equals(u.optString("mobile")) || !pinMatches(f.get("mobile"), f.get("yz"))) {
                    return StandInServer.status(-2, "wrong phone or pin");
                }
                u.remove("mobile");
                return StandInServer.status(0, "phone unbound");
            }
            case "v2/users/usersupervisions/supervise": // juvenile mode on, with its password
                if (u == null) {
                    return StandInServer.status(-998, "login again");
                }
                u.put("spvswitch", 1).put("spvPassword", f.get("password"));
                return success(true);
            case "v2/users/usersupervisions/cancelSupervision": // off, given the password
                if (u != null && u.optString("spvPassword").equals(f.get("password"))) {
                    u.put("spvswitch", 0);
                    return success(true);
                }
                return success(false);
            case "v2/users/usersupervisions/authentation":
                return success(u != null && u.optString("spvPassword").equals(f.get("password")));
            case "v2/users/usersupervisions/changePassword":
                if (u != null && u.optString("spvPassword").equals(f.get("oldPassword"))) {
                    u.put("spvPassword", f.get("password"));
                    return success(true);
                }
                return success(false);
            case "v2/users/accounts/manage": // parent mode: action 1 on with a new password, 2 off with it
                if (u == null) {
                    return StandInServer.status(-998, "login again");
                }
                if ("1".equals(f.get("action"))) {
                    u.put("parentPassword", f.get("password"));
                    return success(true);
                }
                if (u.has("parentPassword") && u.getString("parentPassword").equals(f.get("password"))) {
                    u.remove("parentPassword");
                    return success(true);
                }
                return success(false);
            case "v2/users/login/auto": {
                Integer uid = s.sessions.get(f.get("loginToken"));
                return uid == null ? StandInServer.status(-998, "login again") : StandInServer.ok(s.login(s.users.get(uid)));
            }
            default:
                return null;
        }
    }

    private JSONObject sendPin(String mobile) {
        String pin = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        pins.put(mobile, pin);
        System.out.println("stand-in: pin for " + mobile + " is " + pin);
        return StandInServer.status(0, "sent");
    }

    /** A pin is good once. */
    private boolean pinMatches(String mobile, String pin) {
        return pin != null && pin.equals(pins.get(mobile)) && pins.remove(mobile) != null;
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject o : s.users.values()) {
            if (mobile != null && mobile.equals(o.optString("mobile"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * An invitation code is the show id of the user who invites: a known one is kept as the
     * caller's inviter (once), an unknown one is refused.
     */
    static JSONObject invite(StandInServer s, JSONObject u, String code) throws Exception {
        if (u == null) {
            return StandInServer.status(-998, "login again");
        }
        if (u.has("inviter")) {
            return StandInServer.status(-2, "an invitation code is already bound");
        }
        for (JSONObject o : s.users.values()) {
            if (o != u && String.valueOf(o.getInt("uid")).equals(code)) {
                u.put("inviter", code);
                return StandInServer.status(0, "invitation code bound");
            }
        }
        return StandInServer.status(-2, "invalid invitation code");
    }

    private static JSONObject success(boolean success) throws Exception {
        return StandInServer.ok(new JSONObject().put("success", success));
    }
}
