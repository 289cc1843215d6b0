package http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's request settings for one platform: API and host bases, the path that logs in again
 * with the saved token, and the headers and params every request carries (AppConfig.execute makes
 * them the current ones).
 */
public class ApiRequest {

    public enum Platform { ValsaTia }

    private final Platform platform;
    private final String apiBaseUrl;
    private final String hostBaseUrl;
    private final boolean debug;
    public String clientId;
    public String idfa;
    public boolean encrypted;
    public String appName;
    private String path;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public ApiRequest(Platform platform, String apiBaseUrl, String hostBaseUrl, boolean debug) {
        this.platform = platform;
        this.apiBaseUrl = apiBaseUrl;
        this.hostBaseUrl = hostBaseUrl;
        this.debug = debug;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, Object value) {
        params.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
