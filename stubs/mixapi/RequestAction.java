package mixapi;

import java.util.Map;

import streamer.HttpMethod;

/**
 * Stands in for the push module's HTTP request description (com.media.laifeng's streamer): the
 * method, path, form values, raw body and headers of a call the module hands to the app.
 */
public class RequestAction {
    private final HttpMethod method;
    private final String path;
    private final Map<String, Object> params;
    private final byte[] body;
    private final Map<String, String> headers;

    public RequestAction(HttpMethod method, String path, Map<String, Object> params, byte[] body,
                         Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.headers = headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
