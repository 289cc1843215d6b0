/*
 * start looks in the cache first, then streams the URL on a new thread into a ".tmp" file next to
 * the target and renames it only when the copy completes, so a file under the final name is always
 * a whole download. Every callback is posted through one shared main-looper Handler, so callers
 * get them on the main thread in the order they were posted. On failure the partial file is
 * deleted.
 */
package download;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into the app cache (named by the URL's hash and the given suffix) and
 * reports on the main thread, handing the view it was started for to onSuccess. A file
 * already in the cache is reported at once.
 */
public class FileDownloader {
    public interface Callback {
        void onFailed(String message);

        void onProgress(int progress, int total);

        void onSuccess(String path, View v);
    }

    /**
     * Static, so all downloaders share it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String suffix;
    private final Callback callback;
    private final View view;

    public FileDownloader(String url, String suffix, Callback callback, View view) {
        this.url = url;
        this.suffix = suffix;
        this.callback = callback;
        this.view = view;
    }

    public void start() {
        File dir = new File(ShowSelfApp.getContext().getCacheDir(), "downloads");
        dir.mkdirs();
        // The same URL and suffix always map to the same file: a URL hashing to 255 with suffix
        // ".mp4" becomes "ff.mp4".
        final File file = new File(dir, Integer.toHexString(url.hashCode()) + suffix);
        if (file.exists()) {
            // Posted rather than called, so onSuccess runs on the main thread and only after start
            // has returned.
            mainHandler.post(() -> callback.onSuccess(file.getAbsolutePath(), view));
            return;
        }
        new Thread(() -> {
            File temp = new File(file.getPath() + ".tmp");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // Passed to onProgress unchanged, so it is -1 whenever the server gives no length.
                int total = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // The loop variable changes, so a final copy is needed for the lambda;
                        // there is one onProgress post per read chunk of up to 8192 bytes.
                        final int progress = done;
                        mainHandler.post(() -> callback.onProgress(progress, total));
                    }
                }
                // This runs after try-with-resources has closed both streams, so the renamed file
                // is complete; a failed rename goes to the catch like any other error.
                if (!temp.renameTo(file)) {
                    throw new java.io.IOException("cannot move " + temp);
                }
                mainHandler.post(() -> callback.onSuccess(file.getAbsolutePath(), view));
            } catch (Exception e) {
                temp.delete();
                // A null message reaches onFailed as the string "null".
                mainHandler.post(() -> callback.onFailed(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
