package app.download;

import android.net.Uri;
import android.text.TextUtils;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.File;

/**
 * Where downloaded resources and games are kept: resources under baseDir, games under its
 * "games" folder, each file named after the last segment of its URL.
 */
public class FileDownloader {
    public static final String baseDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath()
            + File.separator + "download";
    private static final String gameDir = baseDir + File.separator + "games";

    public static void init() {
        new File(gameDir).mkdirs();
    }

    public static String getFilePath(String url) {
        return new File(baseDir, fileName(url)).getAbsolutePath();
    }

    public static String getGameFilePath(String url) {
        return new File(gameDir, fileName(url)).getAbsolutePath();
    }

    /**
     * The key a game's installed version is stored under: its code and version, as "12_3".
     */
    public static String getVersionKey(String code, Object version) {
        return code + "_" + version;
    }

    /**
     * The file a preload item downloads to (game items in the games folder), or null without a URL.
     */
    public static File getLocalFile(PreLoadResourceInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }
        return new File(info.sourceType == 1 ? getGameFilePath(info.url) : getFilePath(info.url));
    }

    /**
     * Deletes everything inside dir, and dir itself when deleteSelf is set.
     */
    public static void clearDirectory(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    clearDirectory(f, true);
                } else {
                    f.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }
}
