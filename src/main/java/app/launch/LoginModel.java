/*
 * Sends each account request through HttpClient.post and hands the outcome to a Kotlin
 * four-argument callback. The public methods only build a parameter map with params and pick a
 * path. Login paths go through login, which on success saves the user info, the login kind and
 * token, the session token and the device's account list. Phone and password changes go through
 * send, which saves nothing, and logout clears the tokens locally without any request.
 */
package app.launch;

import com.alsania.domain.AccountInfo;
import com.enmoli.core.util.JsonUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.SessionExpiredReceiver;
import com.alsania.ui.ShowSelfApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import callback.CallbackResult;
import kotlin.jvm.functions.Function4;

/**
 * Logging in and out, and the account's phone and password, through HttpClient. A login answer's
 * data fills LoginResultInfo (saved with AppPrefs), and its loginToken is kept for the next start
 * with the kind of login (LoginPrefs.saveLogin: the types LoadingActivity and Settings read) and
 * its session for the next requests (ApiConfig.token). The callback gets (success, status code,
 * message, answer) on the main thread.
 */
public class LoginModel {

    /** type: the kind of login kept (4 tourist, 5 WeChat, 8 Google, 9 Facebook, 10 password, 11 SMS pin); -1 keeps the kind saved. */
    private static void login(String path, int type, Map<String, Object> params, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        HttpClient.post(path, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                // Success needs both code 0 and a data body; code 0 with no data is reported as a
                // failure and nothing is saved.
                boolean success = code == 0 && response.data != null;
                if (success) {
                    // The data is parsed once into LoginResultInfo, and both the saved prefs and
                    // the account list are built from it.
                    LoginResultInfo info = new Gson().fromJson(response.data, LoginResultInfo.class);
                    AppPrefs.saveLoginInfo(ShowSelfApp.getContext(), info);
                    // Type -1, used by loginByToken, keeps the kind saved before, so only the
                    // login token is replaced.
                    LoginPrefs.getInstance().saveLogin(type < 0 ? LoginPrefs.getInstance().getLoginType() : type, response.getString("loginToken"));
                    // The session token goes to ApiConfig for the requests that follow, while
                    // loginToken is the one saved for the next start.
                    ApiConfig.getInstance().token = response.getString("token");
                    // keepAccount has to run after saveLogin, because it reads the login kind back
                    // from LoginPrefs.
                    keepAccount(info, response.getString("loginToken"));
                }
                // The callback also runs on failure, with the server's code and message; a null
                // callback just skips it.
                if (callback != null) {
                    callback.invoke(success, code, message, response);
                }
            }
        });
    }

    /**
     * The device's account list (read by AccountSwitchActivity and AccountUpdater): the account
     * just logged in, by show id, is added or refreshed and marked as the logged-in one.
     */
    private static void keepAccount(LoginResultInfo info, String loginToken) {
        AccountInfo accounts = JsonUtil.fromJson(AppPrefs.getValsatiaLoginInfoArray(), AccountInfo.class);
        // When the saved list parses to null, a new list is started.
        if (accounts == null) {
            accounts = new AccountInfo();
        }
        if (accounts.data == null) {
            accounts.data = new ArrayList<>();
        }
        String showId = String.valueOf(info.getShowid());
        AccountInfo.DataBean account = null;
        // Every saved account is marked logged out during the search, so after the save only the
        // account just logged in is marked.
        for (AccountInfo.DataBean a : accounts.data) {
            a.isLogin = false;
            // Accounts are matched by show id as text; if an id appears twice, the last match is
            // the one updated.
            if (showId.equals(a.showId)) {
                account = a;
            }
        }
        // A show id not yet in the list gets a new entry at the end.
        if (account == null) {
            account = new AccountInfo.DataBean();
            accounts.data.add(account);
        }
        LoginPrefs prefs = LoginPrefs.getInstance();
        account.showId = showId;
        account.userName = info.getUserName();
        account.avatar = info.getAvatar();
        account.loginType = prefs.getLoginType();
        // The account name is taken from the parameters LoginPrefs keeps for this kind, and
        // becomes null when they hold no account entry.
        account.account = (String) prefs.getLoginParams(account.loginType).get("account");
        account.loginToken = loginToken;
        account.isLogin = true;
        // The whole list is written back as JSON each time.
        AppPrefs.saveValsatiaLoginInfoArray(JsonUtil.toJson(accounts));
    }

    private static void send(String path, Map<String, Object> params, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        HttpClient.post(path, params).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                if (callback != null) {
                    // Here success depends on the code alone, and the answer is passed on as it
                    // came.
                    callback.invoke(code == 0, code, message, response);
                }
            }
        });
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are read as key, value pairs, and an odd trailing key is dropped; for example,
        // (a, 1, b) gives only a=1. Each key must be a String, or the cast throws.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void loginByPassword(String account, String password, Object area, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // A password login saves kind 10.
        login("v2/users/login", 10, params("account", account, "password", password, "area", area), callback);
    }

    /** type is the kind of the saved login (12: the token of an earlier login). */
    public static void loginByToken(int type, String loginToken, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // The type is sent to the server, and -1 keeps the saved kind unchanged.
        login("v2/users/login/auto", -1, params("type", type, "loginToken", loginToken), callback);
    }

    public static void loginAsVisitor(Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // The visitor login sends no parameters and saves kind 4.
        login("v2/users/login/visitor", 4, params(), callback);
    }

    public static void loginAsTourist(Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        loginAsVisitor(callback);
    }

    /** Asks the server to send a pin to the phone; extra holds the captcha fields, if any. */
    public static void loginBySmsCode(Object area, String phone, Map<?, ?> extra, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        Map<String, Object> map = params("area", area, "mobile", phone);
        if (extra != null) {
            for (Map.Entry<?, ?> e : extra.entrySet()) {
                // Captcha fields are added after area and mobile, so a field with the same key
                // replaces them; keys are turned into text.
                map.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        // This only asks for a pin and saves nothing; loginBySms with that pin performs the login.
        send(ApiUrls.GET_CODE_API, map, callback);
    }

    public static void loginBySms(Object area, String phone, String pin, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // An SMS login saves kind 11, and the pin goes under yz, as in bindMobile and
        // unbindMobile.
        login("v2/users/login/sms", 11, params("area", area, "mobile", phone, "yz", pin), callback);
    }

    public static void bindMobile(Object area, String phone, String pin, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        send(ApiUrls.BIND_MOBILE_API, params("area", area, "mobile", phone, "yz", pin), callback);
    }

    public static void unbindMobile(Object area, String phone, String pin, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        send("v2/users/mobile/unbind", params("area", area, "mobile", phone, "yz", pin), callback);
    }

    public static void changePasswordBySms(Object area, String account, String pinToken, String password, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // Change and reset send the same fields, with the pin token under token, and differ only
        // in their path.
        send("v2/users/password/change", params("area", area, "account", account, "token", pinToken, "password", password), callback);
    }

    public static void resetPasswordBySms(Object area, String account, String pinToken, String password, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        send("v2/users/password/reset", params("area", area, "account", account, "token", pinToken, "password", password), callback);
    }

    public static void loginByGoogle(String openId, String idToken, Object expiry, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // A Google login saves kind 8, and expiry is sent as given.
        login("v2/users/login/google", 8, params("openId", openId, "token", idToken, "expiry", expiry), callback);
    }

    public static void loginWithGoogle(String openId, String idToken, Object expiry, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // The same request as loginByGoogle.
        loginByGoogle(openId, idToken, expiry, callback);
    }

    public static void loginByFacebook(String openId, String accessToken, Object expiry, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // A Facebook login saves kind 9.
        login("v2/users/login/facebook", 9, params("openId", openId, "token", accessToken, "expiry", expiry), callback);
    }

    public static void loginWithFacebook(String openId, String accessToken, Object expiry, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // The same request as loginByFacebook.
        loginByFacebook(openId, accessToken, expiry, callback);
    }

    public static void loginByWeixin(String code, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // A WeChat login sends only the code and saves kind 5.
        login("v2/users/login/wechat", 5, params("code", code), callback);
    }

    public static void loginWithWechat(String code, Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // The same request as loginByWeixin.
        loginByWeixin(code, callback);
    }

    /**
     * Ends the session here (no request of the app ends it on the server), and its chat as the
     * session's expiry does, so that the next login starts the chat for its user.
     */
    public static void logout(Function4<Boolean, Integer, String, ApiResponse, CallbackResult> callback) {
        // Both tokens are cleared, but the account list kept by keepAccount is left as it was,
        // with each entry's saved loginToken.
        ApiConfig.getInstance().token = null;
        LoginPrefs.getInstance().setLoginToken(null);
        SessionExpiredReceiver.stopServices(ShowSelfApp.getContext());
        if (callback != null) {
            // With no request made, the callback always reports success, with code 0 and no
            // message or answer.
            callback.invoke(true, 0, null, null);
        }
    }
}
