package request;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.net2.ServerConfig;
import app.sign.UrlSigner;

/**
 * A request to the app's server for request.HttpClient. A path ("/user/info") goes on ServerConfig's
 * API base; a full URL stays. build() signs the URL (UrlSigner): JAVA_GET puts the params in the
 * query as given (already URL-encoded), JAVA_POST signs them as the JSON body HttpClient.post sends.
 */
public class HttpRequest {

    public enum HttpMethod { JAVA_GET, JAVA_POST }

    public static class RequestBuilder {
        private final HttpMethod method;
        private String url;
        private final Map<String, Object> params = new LinkedHashMap<>();

        public RequestBuilder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public RequestBuilder build() {
            String full = url.startsWith("http://") || url.startsWith("https://") ? url : ServerConfig.getApiUrl() + url;
            if (method == HttpMethod.JAVA_GET) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                url = UrlSigner.sign(query.length() == 0 ? full : full + (full.contains("?") ? "&" : "?") + query);
            } else {
                url = UrlSigner.sign(full, new JSONObject(params).toString());
            }
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }
}
