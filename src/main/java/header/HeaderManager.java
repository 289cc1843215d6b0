package header;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

import app.net2.ApiConfig;
import http.ApiRequest;
import http.AppConfig;

/**
 * The headers BaseHttpRequest adds to every request: the session token the server handed out at
 * login (an answer whose data holds "token"), kept in ApiConfig.token until the session ends, and
 * those of the current request settings (http.AppConfig).
 */
public class HeaderManager {

    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // Always set, empty when logged out: the shared client keeps a header until it is replaced.
        String token = ApiConfig.getInstance().token;
        headers.put("token", token == null ? "" : token);
        ApiRequest settings = AppConfig.get().getRequest();
        if (settings != null) {
            headers.putAll(settings.getHeaders());
        }
        return headers;
    }

    public static void onResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            if (data != null && !TextUtils.isEmpty(data.optString("token"))) {
                ApiConfig.getInstance().token = data.optString("token");
            }
        } catch (Exception e) {
            // not JSON: nothing to take from it
        }
    }
}
