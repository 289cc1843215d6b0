/*
 * Downloads a zip of images named by a resource key, unpacks it into a per-key directory under the
 * app cache, and decodes the files into bitmaps for a listener. The constructor builds a URL from
 * the key and, when the URL stored for that key has changed, empties the old URL's directory and
 * records the new one. load then decodes straight away if the directory exists. Otherwise it runs
 * a DownloadTask that saves a temp file, renames it to .res, unzips it into the directory named
 * without the extension, and then decodes. Decoding posts message 1 to resultHandler, which passes
 * the list to the listener, so setListener must be called before load.
 */
package showoverlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.media.MediaCacheHelper;
import app.util2.AppPrefs;
import app.util2.FileUtils2;
import app.util2.CacheNameUtils;

/**
 * 加载超炫飞屏资源
 */
public class SuperScreenResourceLoader {
    private final int cacheVersion = 1;
    /**
     * Filled on an executor thread by loadBitmaps and read when resultHandler runs; it stays null
     * when the key's directory is missing, so the listener can receive null.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Shared root; each key gets a subdirectory named by CacheNameUtils.toFileName of its URL.
     */
    private static final String cacheDirPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "superScreenMsg";
    /**
     * Shared by all loaders so the same key is not downloaded twice at once. It is added to in
     * load and removed from in onPostExecute.
     */
    private static final ArrayList<String> downloadingUrls = new ArrayList<>();
    private final String resourceKey;
    private ResultListener listener;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the loader, so the
     * listener runs on that thread, which must have a Looper.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }
            // Only code 1, sent at the end of loadBitmaps, reaches the listener.
            switch (msg.what) {
                case 1:
                    listener.onResult(bitmaps);
                    break;
                default:
                    break;
            }
        }
    };

    public SuperScreenResourceLoader(String resource) {
        String url = Utils.buildUrl(resource);

        // 清除过期资源
        String lastResDir = AppPrefs.getSuperFlyMsg(resource);
        // Example: the key was last stored with URL U1 and now builds U2, so the U1 directory is
        // emptied and U2 is saved; load then finds no U2 directory and downloads.
        if (!url.equals(lastResDir)) {
            clearCache(AppPrefs.getSuperFlyMsg(resource));
            AppPrefs.saveSuperFlyMsg(resource, url);
        }
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.resourceKey = url;
    }

    /**
     * Deletes only the entries directly inside the directory and keeps the directory itself, so a
     * later load for that URL sees it as present.
     */
    public static void clearCache(String key) {
        String dirName = CacheNameUtils.toFileName(key);
        File file = new File(cacheDirPath + File.separator + dirName);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
        }
    }

    private void loadBitmaps(ExecutorService executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Decodes every non-empty file in the key's directory; File.listFiles guarantees
                // no order, so bitmap order follows the file system.
                String resName = CacheNameUtils.toFileName(resourceKey);
                File res = new File(cacheDirPath + File.separator + resName);
                if (res.exists() && res.isDirectory()) {
                    bitmaps = new ArrayList<>();
                    File[] files = res.listFiles();
                    for (File file : files) {
                        if (file.length() > 0) {
                            FileInputStream in = null;
                            try {
                                in = new FileInputStream(file);
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                bitmaps.add(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Sent whether or not the directory existed or any decode failed, so each
                // loadBitmaps call reports exactly once.
                resultHandler.sendEmptyMessage(1);
            }
        });
    }

    public void load(ExecutorService executor) {
        // Only the directory's existence is checked, not whether its contents are complete.
        String resName = CacheNameUtils.toFileName(resourceKey);
        File res = new File(cacheDirPath + File.separator + resName);
        if (!res.exists()) {
            synchronized (downloadingUrls) {
                // Under the shared lock, the first loader for a key starts the download; a later
                // loader for the same key while it is in flight starts neither a download nor a
                // decode.
                if (!downloadingUrls.contains(resourceKey)) {
                    downloadingUrls.add(resourceKey);
                    new DownloadTask(executor).execute(this.resourceKey);
                }
            }
        } else {
            loadBitmaps(executor);
        }
    }

    /**
     * execute runs doInBackground on AsyncTask's own executor and onPostExecute on the main
     * thread; the passed executor is used only for decoding afterwards.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        private final ExecutorService executor;

        public DownloadTask(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        protected String doInBackground(String... params) {
            String resourceKey = params[0];

            URL url = null;
            InputStream in = null;

            try {
                url = new URL(resourceKey);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                // Connect and read each time out after 5 seconds; any failure is printed and the
                // key is still returned, so the in-flight mark is cleared and decoding runs on
                // whatever is cached.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.connect();
                in = connection.getInputStream();
                // The download goes to a temp name first, so a partial file never carries the .res
                // name; only a non-empty temp file is promoted.
                String tempName = cacheDirPath + File.separator + CacheNameUtils.toFileName(resourceKey) + "temp.restemp";
                File resourcetemp = new File(tempName);
                if (resourcetemp.exists()) {
                    resourcetemp.delete();
                }
                FileUtils2.writeToFile(in, resourcetemp);

                if (resourcetemp.exists() && resourcetemp.length() > 0) {
                    String resName = cacheDirPath + File.separator + CacheNameUtils.toFileName(SuperScreenResourceLoader.this.resourceKey) + ".res";
                    File res = new File(resName);
                    if (res.exists()) {
                        res.delete();
                    }
                    resourcetemp.renameTo(res);
                    resourcetemp.delete();

                    // unzipResource deletes the .res zip itself, leaving only the unpacked
                    // directory.
                    unzipResource(res);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resourceKey;
        }

        @Override
        protected void onPostExecute(String s) {
            // The in-flight mark is cleared even after a failed download, so a later load can
            // retry.
            synchronized (downloadingUrls) {
                downloadingUrls.remove(s);
            }
            try {
                loadBitmaps(executor);
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private void unzipResource(File resZip) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(resZip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            // Strips the extension: ".../name.res" becomes ".../name", the same directory
            // loadBitmaps reads.
            String resDirName = resZip.getAbsolutePath().substring(0, resZip.getAbsolutePath().lastIndexOf("."));
            File resDir = new File(resDirName);
            resDir.mkdirs();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                if (entry.isDirectory()) {
                    String dirstr = resDirName + File.separator + entry.getName();
                    File dir = new File(dirstr);
                    // mkdir creates a single level, relying on the archive listing parent
                    // directories first.
                    dir.mkdir();
                    continue;
                }

                InputStream in = zipFile.getInputStream(entry);

                File file = new File(resDir, entry.getName());
                // 跳过解压到资源目录之外的条目
                if (!file.getCanonicalPath().startsWith(resDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (file.exists()) {
                    file.delete();
                }
                // A false return is turned into an exception so the catch block removes the partly
                // unpacked directory.
                if (!FileUtils2.writeToFile(in, file)) {
                    throw new IOException("unpack failed: " + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String zipPath = resZip.getAbsolutePath();
            // Removing the whole directory on failure makes the next load download again instead
            // of decoding an incomplete set.
            MediaCacheHelper.delete(new File(zipPath.substring(0, zipPath.lastIndexOf("."))));
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                // The zip is deleted on success and on failure alike.
                resZip.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called once per decode pass on the handler's thread; the list may be null.
     */
    public interface ResultListener {
        void onResult(ArrayList<Bitmap> bitmaps);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
