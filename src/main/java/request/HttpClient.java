package request;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import app.util2.AppConfig;
import http.EncryptedBody;
import http.HttpClientProvider;
import netutil.CryptoUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a built HttpRequest on the calling thread over the shared OkHttp client: get sends the URL
 * as it is, post sends the params as JSON encrypted with the app's AES key (an EncryptedBody).
 */
public class HttpClient {

    public static Response get(String url) throws IOException {
        return HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    public static Response post(String url, Map<String, Object> params) throws Exception {
        String json = new JSONObject(params).toString();
        EncryptedBody body = new EncryptedBody(CryptoUtils.encrypt(json, AppConfig.getInstance().getAesKey()));
        return HttpClientProvider.getClient().newCall(new Request.Builder().url(url).post(body).build()).execute();
    }
}
