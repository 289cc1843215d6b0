package app.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.AppLog;
import app.util2.DensityUtils;
import emoji.EmojiBitmapCache;
import emojimodel.EmojiEntry;

/**
 * Chat and comment texts with emoji: the emoji codes of EmojiBitmapCache in a text are shown as
 * their images; images not loaded yet are loaded first.
 */
public class MessageUtils {
    private static final String TAG = "MessageUtils";
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Told on the main thread when the emoji images of a text are loaded: each of the three
     * methods is called; a caller overrides the one it uses.
     */
    public abstract static class MessageCallback {
        public void onComplete() {
        }

        public void onLoaded() {
        }

        public void onReady() {
        }
    }

    private static String imageUrl(EmojiEntry entry) {
        String url = entry.getStaticUrl();
        return url == null || url.isEmpty() ? entry.getUrl() : url;
    }

    /** The emoji of the list whose code occurs in the text. */
    private static List<Map.Entry<String, EmojiEntry>> emojiIn(CharSequence text) {
        List<Map.Entry<String, EmojiEntry>> found = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return found;
        }
        String s = text.toString();
        synchronized (EmojiBitmapCache.emojiMap) {
            for (Map.Entry<String, EmojiEntry> e : EmojiBitmapCache.emojiMap.entrySet()) {
                if (s.contains(e.getKey())) {
                    found.add(e);
                }
            }
        }
        return found;
    }

    public static boolean hasEmoji(String text) {
        return !emojiIn(text).isEmpty();
    }

    public static boolean isEmojiMessage(String text) {
        return hasEmoji(text);
    }

    /** True when an emoji of the text has no image loaded yet. */
    public static boolean needsLoading(String text) {
        for (Map.Entry<String, EmojiEntry> e : emojiIn(text)) {
            if (EmojiBitmapCache.getBitmap(imageUrl(e.getValue())) == null) {
                return true;
            }
        }
        return false;
    }

    /** Puts the loaded emoji images over their codes in the text. */
    public static SpannableStringBuilder applyEmoji(SpannableStringBuilder text) {
        int size = DensityUtils.dp2px(20);
        String s = text.toString();
        for (Map.Entry<String, EmojiEntry> e : emojiIn(s)) {
            Bitmap bitmap = EmojiBitmapCache.getBitmap(imageUrl(e.getValue()));
            if (bitmap == null) {
                continue;
            }
            String code = e.getKey();
            for (int i = s.indexOf(code); i >= 0; i = s.indexOf(code, i + code.length())) {
                BitmapDrawable d = new BitmapDrawable(null, bitmap);
                d.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(d), i, i + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static SpannableStringBuilder parseEmoji(String text) {
        return applyEmoji(new SpannableStringBuilder(text == null ? "" : text));
    }

    public static SpannableStringBuilder parse(String text) {
        return parseEmoji(text);
    }

    public static SpannableStringBuilder toEmojiText(String text) {
        return parseEmoji(text);
    }

    /** An HTML message as text, its emoji still as codes (EmojiRenderer shows them). */
    public static SpannableStringBuilder formatMessage(String message) {
        return new SpannableStringBuilder(Html.fromHtml(message == null ? "" : message));
    }

    public static SpannableStringBuilder format(Spanned text) {
        return new SpannableStringBuilder(text);
    }

    /** Loads the missing emoji images of the text now; for a background thread. */
    public static void saveMessage(String text) {
        for (Map.Entry<String, EmojiEntry> e : emojiIn(text)) {
            String url = imageUrl(e.getValue());
            if (EmojiBitmapCache.getBitmap(url) == null) {
                EmojiBitmapCache.putBitmap(url, download(url));
            }
        }
    }

    /** Loads the missing emoji images of the text, then runs the task on the main thread. */
    public static void load(final String text, final Runnable done) {
        loader.execute(() -> {
            saveMessage(text);
            mainHandler.post(done);
        });
    }

    public static void load(String text, final MessageCallback callback) {
        load(text, () -> {
            callback.onComplete();
            callback.onLoaded();
            callback.onReady();
        });
    }

    public static void loadEmoji(String text, MessageCallback callback) {
        load(text, callback);
    }

    public static void parseEmojiAsync(String text, MessageCallback callback) {
        load(text, callback);
    }

    public static void prepare(String text, MessageCallback callback) {
        load(text, callback);
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            AppLog.error(TAG, "emoji image " + url + ": " + e.getMessage());
            return null;
        }
    }
}
