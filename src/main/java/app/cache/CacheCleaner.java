package app.cache;

import java.io.File;

import nc.BaseApplication;

/**
 * Deletes the files of the app's cache folder (web pages, images, downloads kept for later).
 */
public class CacheCleaner {

    public static void clear() {
        delete(BaseApplication.getContext().getCacheDir(), false);
    }

    private static void delete(File f, boolean self) {
        File[] children = f == null ? null : f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c, true);
            }
        }
        if (self && f != null) {
            f.delete();
        }
    }
}
