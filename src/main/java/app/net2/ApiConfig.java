package app.net2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.AppPrefs;
import http.ApiRequest;
import http.AppConfig;

/**
 * Builds request URLs on ServerConfig's base, adds the fields every request body carries, and
 * reacts to the status of each answer (-100 and -10001 end the session).
 */
public class ApiConfig {

    private static ApiConfig instance;

    /** The session token from the last login answer; null when logged out. */
    public String token;

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    public String getUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ServerConfig.getApiUrl() + "/" + path;
    }

    public String buildUrl(String path) {
        return getUrl(path);
    }

    public String buildUrl(String path, Map<?, ?> params) {
        String url = getUrl(path);
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            try {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public String buildSearchUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    public String getRequestUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    public String getUrlWithParams(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    /** Relative paths go to the API base, absolute ones stay as they are. */
    public String convertPrimaryUrl(String url) {
        return getUrl(url);
    }

    /** Relative paths go to the host base (ServerConfig.hostUrl). */
    public String convertSecondaryUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ServerConfig.getHostUrl() + "/" + url;
    }

    /**
     * Adds the user id, the session and the client's fields of the current request settings
     * (http.AppConfig: platform, language, channel, client id) to a request's "data".
     */
    public void addCommonFields(JSONObject json, boolean withUser, boolean withSession, boolean withClient, Context context) {
        try {
            LoginResultInfo info = AppPrefs.loadLoginInfo(context);
            if (withUser && info.getUserId() != 0) {
                json.put("uid", info.getUserId());
            }
            if (withSession && !TextUtils.isEmpty(token)) {
                json.put("sessionid", token);
            }
            ApiRequest settings = AppConfig.get().getRequest();
            if (withClient && settings != null) {
                for (Map.Entry<String, Object> e : settings.getParams().entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
                json.put("clientId", settings.clientId);
                json.put("idfa", settings.idfa);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An answer whose status ends the session goes to the session listener (http.AppConfig), or,
     * while there is none, sends the app's session-expired broadcast itself.
     */
    public void handleStatus(HashMap data, Context context) {
        if (data == null || context == null || !(data.get(ApiUrls.STATUS_CODE_KEY) instanceof Integer)) {
            return;
        }
        int code = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
        if (code == ApiUrls.ERROR_CODE_NEG_100 || code == ApiUrls.ERROR_CODE_NEG_10001) {
            token = null;
            AppConfig.SessionListener listener = AppConfig.get().getSessionListener();
            if (listener != null) {
                listener.onSessionExpired();
                return;
            }
            Intent intent = new Intent("VALSATIA_SESSION_EXPIRED_ACTION");
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", String.valueOf(data.get(ApiUrls.MESSAGE_KEY)));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Asks the server for pending notices; a notice's text goes to the handler as message 1. The
     * guide messages ("messages") are kept in NotificationNumber, which the floating guide window
     * lists; while there are some the handler gets message 2, which lays the window out.
     * withDaily asks also for the once-a-day notices.
     */
    public void checkNotifications(String type, String since, Context context, final Handler handler, boolean withDaily) {
        RequestParams params = new RequestParams();
        params.putString("type", type);
        params.putString("since", since);
        params.putInt("daily", withDaily ? 1 : 0);
        // The service's timer asks from its own thread; the request's answer handler needs a looper's.
        new Handler(Looper.getMainLooper()).post(() -> new BaseHttpRequest(getUrl(ApiUrls.GET_NOTIF_API), params, new ResponseParser(1), context)
                .postJson((request, result) -> {
                    JSONObject answer = (JSONObject) result;
                    if (answer == null || answer.optInt(ApiUrls.STATUS_CODE_KEY, -1) != ApiUrls.SUCCESS_CODE) {
                        return;
                    }
                    JSONObject data = answer.optJSONObject(ResponseParser.DATA_KEY);
                    if (handler != null && data != null && !TextUtils.isEmpty(data.optString("message"))) {
                        handler.obtainMessage(1, data.optString("message")).sendToTarget();
                    }
                    if (data != null && data.has("messages")) {
                        HashMap<String, Object> read = new HashMap<>();
                        JsonParser.putData(read, data, JsonParser.beans("messages", GuideMessageInfo.class));
                        List<GuideMessageInfo> guides = (List<GuideMessageInfo>) read.get("messages");
                        NotificationNumber.getShareNotificationNum().setMessages(guides);
                        if (handler != null && guides != null && !guides.isEmpty()) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }));
    }
}
