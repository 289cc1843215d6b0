/*
 * Fetches JSON over HTTP on a new thread for each load call. It wraps the JSON with the template
 * name and the extra params, then posts the result to the main thread for the callback. Any
 * failure is only logged.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.util2.AppLog;

/**
 * Loads a play template's JSON from its URL in the background and hands the room, on the main
 * thread, one object: "playTemplate" (the template's name), "data" (the loaded JSON) and the given
 * parameters. Nothing is handed on when loading fails.
 */
public class UrlJsonLoader {
    /**
     * The handler is bound to the main looper, so onLoaded always runs on the UI thread, whichever
     * thread finished the download.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface JsonCallback {
        void onLoaded(JSONObject jsonObject);
    }

    private final String url;
    private final JsonCallback callback;
    private final String template;
    private final Map<String, Object> params;

    public UrlJsonLoader(String url, JsonCallback callback, String template, Map<String, Object> params) {
        this.url = url;
        this.callback = callback;
        this.template = template;
        this.params = params;
    }

    public void load() {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                String text;
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    // The loop copies 8 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    text = out.toString("UTF-8");
                } finally {
                    // The finally block disconnects even when reading throws, before the exception
                    // reaches the outer catch.
                    conn.disconnect();
                }
                final JSONObject result = new JSONObject();
                result.put("playTemplate", template);
                // A body that is not a JSON object throws here, so the callback is never called.
                result.put("data", new JSONObject(text));
                if (params != null) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        // Params are put after the two fixed keys, so a param named "playTemplate"
                        // or "data" replaces them.
                        result.put(e.getKey(), e.getValue());
                    }
                }
                mainHandler.post(() -> callback.onLoaded(result));
            } catch (Exception e) {
                // Network, HTTP and parse errors all end here, logged with the URL and nothing
                // posted.
                AppLog.error("UrlJsonLoader", url + ": " + e.getMessage());
            }
        }, "play-template").start();
    }
}
