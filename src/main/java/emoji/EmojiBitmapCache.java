package emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util2.AppLog;
import emojimodel.EmojiEntry;

/**
 * The emoji of the app: their codes with image URLs, read from the emoji list of the server
 * ({"[code]": {"url": ..., "staticUrl": ...}, ...}, in its order), and the emoji images loaded so
 * far, by URL.
 */
public class EmojiBitmapCache {
    private static final String TAG = "EmojiBitmapCache";

    /** The emoji by code, in the order of the list. */
    public static final Map<String, EmojiEntry> emojiMap = Collections.synchronizedMap(new LinkedHashMap<String, EmojiEntry>());
    public static final Map<String, EmojiEntry> emojis = emojiMap;

    private static final LruCache<String, Bitmap> bitmaps = new LruCache<>(200);

    /** Reads the emoji list from the URL in the background; an empty URL keeps the list as it is. */
    public static void load(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    JsonObject json = JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
                    Gson gson = new Gson();
                    Map<String, EmojiEntry> list = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        list.put(e.getKey(), gson.fromJson(e.getValue(), EmojiEntry.class));
                    }
                    synchronized (emojiMap) {
                        emojiMap.clear();
                        emojiMap.putAll(list);
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                AppLog.error(TAG, "emoji list " + url + ": " + e.getMessage());
            }
        }, "emoji-list").start();
    }

    public static Bitmap getBitmap(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            bitmaps.put(url, bitmap);
        }
    }
}
