package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.alsania.utils.Utils;

import app.callback.DownloadCallback;

/**
 * Downloads the games and resources of the app to their files: a download the user started runs
 * on its own thread, a preload runs on the caller's thread. A game's zip is unpacked next to it.
 * Running downloads can all be cancelled; their callbacks then get an InterruptedIOException.
 */
public class DownloadClient {
    private static final Set<HttpURLConnection> running = ConcurrentHashMap.newKeySet();
    // cancelAll counts up; a download started under an earlier count stops.
    private static final AtomicInteger epoch = new AtomicInteger();

    public static void download(String key, String url, String filePath, boolean unzip, boolean background,
                                DownloadCallback callback) {
        int gen = epoch.get();
        Runnable job = () -> run(url, filePath, unzip, callback, gen);
        if (background) {
            new Thread(job, "download-" + key).start();
        } else {
            job.run();
        }
    }

    private static void run(String url, String filePath, boolean unzip, DownloadCallback callback, int gen) {
        File file = new File(filePath);
        File part = new File(filePath + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            running.add(conn);
            long size = 0;
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (epoch.get() != gen) {
                        throw new InterruptedIOException("download cancelled");
                    }
                    out.write(buf, 0, n);
                    size += n;
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            if (unzip) {
                Utils.unzipFile(file);
            }
            callback.onSuccess(size);
        } catch (Exception e) {
            part.delete();
            callback.onFailure(epoch.get() != gen && !(e instanceof InterruptedIOException)
                    ? new InterruptedIOException("download cancelled") : e);
        } finally {
            if (conn != null) {
                running.remove(conn);
                conn.disconnect();
            }
        }
    }

    /** Stops the running downloads. */
    public static void cancelAll() {
        epoch.incrementAndGet();
        for (HttpURLConnection c : running) {
            c.disconnect();
        }
    }

    /** Stops the downloads and deletes every downloaded file. */
    public static void clearAll() {
        cancelAll();
        FileDownloader.clearDirectory(new File(FileDownloader.baseDir), false);
    }
}
