/*
 * Builds one request to the app server, picks how it is sent from its method, and hands the parsed
 * answer to a ResponseCallback. The static factories only fix method, path, params and owner, and
 * nothing is sent until enqueue. enqueue moves to the main thread if needed, calls onStart, then
 * sends through BaseHttpRequest or, for raw bytes, straight through its client. The parser keeps
 * the raw text, and the listener passes it with the parsed JSON to deliver. deliver drops the
 * answer when there is no callback or the owner is gone, and otherwise splits it into code,
 * message and ApiResponse.
 */
package app.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.ShowSelfApp;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * A request to the app's server by path (relative to ServerConfig's API base, or a full URL),
 * sent through BaseHttpRequest: get, fetch, load, query and getWithParams send GET with the
 * params in the query; post, request and submit send the params as the encrypted "jsonstr" body;
 * delete sends DELETE. enqueue (also named request and execute) starts it; the callback gets the
 * answer on the main thread. An owner (activity or dialog) that is gone by then gets no callback.
 */
public class HttpClient {

    /**
     * Selects the branch enqueue takes; BYTES is set only by postBytes and skips RequestParams and
     * the URL query.
     */
    private static final int GET = 0, POST = 1, DELETE = 2, BYTES = 3;

    private final int method;
    private final String path;
    /**
     * For GET and DELETE these go into the URL through buildUrl; for POST each entry is copied
     * into RequestParams under String.valueOf of its key; null means none.
     */
    private final Map<String, ?> params;
    /**
     * A Context or Dialog also supplies the request's Context, and an Activity or Dialog can cause
     * the answer to be dropped; any other value, null included, is never treated as gone.
     */
    private final Object owner;
    /**
     * Only postBytes sets bytes and headers; for every other request they stay null.
     */
    private byte[] bytes;
    private Map<String, String> headers;

    private HttpClient(int method, String path, Map<String, ?> params, Object owner) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.owner = owner;
    }

    public static HttpClient get(String path, Map<String, Object> params) {
        return new HttpClient(GET, path, params, null);
    }

    public static HttpClient get(String path, Map<String, Object> params, Object owner) {
        return new HttpClient(GET, path, params, owner);
    }

    public static HttpClient fetch(String path, Map<String, Object> params) {
        return get(path, params);
    }

    public static HttpClient load(String path, Map<String, Object> params) {
        return get(path, params);
    }

    public static HttpClient getWithParams(String path, Map<String, Object> params) {
        return get(path, params);
    }

    public static HttpClient query(String path, Map<String, Object> params, Object owner) {
        return get(path, params, owner);
    }

    public static HttpClient post(String path, Map<String, ?> params) {
        return new HttpClient(POST, path, params, null);
    }

    public static HttpClient post(String path, Map<String, ?> params, Object owner) {
        return new HttpClient(POST, path, params, owner);
    }

    public static HttpClient request(String path, Map<String, Object> params) {
        return post(path, params);
    }

    public static HttpClient request(String path, Map<String, Object> params, Object owner) {
        return post(path, params, owner);
    }

    public static HttpClient submit(String path, Map<String, Object> params, Object owner) {
        return post(path, params, owner);
    }

    public static HttpClient delete(String path, Map<String, Object> params) {
        return new HttpClient(DELETE, path, params, null);
    }

    /** Sends body as it is (no jsonstr) with the given headers. */
    public static HttpClient postBytes(String url, byte[] body, Map<String, String> headers, Object owner) {
        HttpClient client = new HttpClient(BYTES, url, null, owner);
        client.bytes = body;
        client.headers = headers;
        return client;
    }

    public void request(ResponseCallback callback) {
        enqueue(callback);
    }

    public void execute(ResponseCallback callback) {
        enqueue(callback);
    }

    public void enqueue(final ResponseCallback callback) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // a worker thread's request (AvatarFrameFragment's loads wait on theirs): sent from the
            // main thread, whose looper the answer comes back on (loopj refuses a thread without one)
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> enqueue(callback));
            return;
        }
        // An Activity is a Context and is used directly, a Dialog lends its own context, and
        // anything else, null included, falls back to the application context.
        Context context = owner instanceof Context ? (Context) owner
                : owner instanceof Dialog ? ((Dialog) owner).getContext() : ShowSelfApp.getContext();
        // A one-element array lets the anonymous parser hand the raw text to the listener lambda,
        // which can only capture effectively final locals; parseResponse stores it before parsing,
        // so deliver gets the text behind the parsed result.
        final String[] raw = new String[1];
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE) {
            @Override
            public Object parseResponse(String response) {
                raw[0] = response;
                return super.parseResponse(response);
            }
        };
        OnRequestFinishListener listener = (request, result) -> deliver(callback, raw[0], (JSONObject) result);
        if (callback != null) {
            // Runs on the main thread before anything is sent, with a null error.
            callback.onStart(null);
        }
        if (method == BYTES) {
            sendBytes(context, parser, listener);
            return;
        }
        RequestParams requestParams = new RequestParams();
        if (method == POST && params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                requestParams.putObject(String.valueOf(e.getKey()), e.getValue());
            }
        }
        // A POST carries its params in the body, so its URL is just the resolved path; GET and
        // DELETE put the params into the query instead.
        String url = method == POST ? ApiConfig.getInstance().getUrl(path) : ApiConfig.getInstance().buildUrl(path, params);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, parser, context);
        // Anything that is neither GET nor DELETE here is POST, since BYTES returned above.
        if (method == GET) {
            request.get(listener);
        } else if (method == DELETE) {
            request.delete2(listener);
        } else {
            request.postJson(listener);
        }
    }

    private void sendBytes(Context context, final ResponseParser parser, final OnRequestFinishListener listener) {
        ArrayList<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                list.add(new BasicHeader(e.getKey(), e.getValue()));
            }
        }
        // Each header map entry becomes one header, and a null map sends none; a null body is sent
        // as an empty entity, with a null content type.
        BaseHttpRequest.getClient(context).post(context, ApiConfig.getInstance().getUrl(path), list.toArray(new Header[0]),
                new ByteArrayEntity(bytes == null ? new byte[0] : bytes), null, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] h, String text) {
                        // Success and failure go through the same parser, so an error answer
                        // reaches deliver as whatever the parser makes of its text, with no
                        // request object.
                        listener.onRequestFinish(null, parser.parseResponse(text));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] h, String text, Throwable error) {
                        listener.onRequestFinish(null, parser.parseResponse(text));
                    }
                });
    }

    private void deliver(ResponseCallback callback, String body, JSONObject result) {
        // Once the owner is gone nothing is delivered, not even a failure, so a caller must not
        // wait on a callback for a closed screen.
        if (callback == null || ownerGone()) {
            return;
        }
        // With no parsed JSON the code is -1 and the message empty, while body still holds any raw
        // text for the callback to inspect.
        if (result == null) {
            callback.onResponse(-1, "", new ApiResponse(body, null));
            return;
        }
        // A JSON answer without the status key also gives -1; when the object under DATA_KEY is
        // missing or not an object, ApiResponse gets an empty JSONObject.
        callback.onResponse(result.optInt(ApiUrls.STATUS_CODE_KEY, -1), result.optString(ApiUrls.MESSAGE_KEY),
                new ApiResponse(body, result.optJSONObject(ResponseParser.DATA_KEY)));
    }

    /**
     * An Activity is gone once it is finishing or destroyed, a Dialog once it is not showing
     * (dismissed or never shown); every other owner never is.
     */
    private boolean ownerGone() {
        if (owner instanceof Activity) {
            return ((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed();
        }
        return owner instanceof Dialog && !((Dialog) owner).isShowing();
    }
}
