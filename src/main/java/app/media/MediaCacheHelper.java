package app.media;

import android.content.Context;

import java.io.File;

/**
 * Deletes the media kept for later: the cached videos and images of the cache folder.
 */
public class MediaCacheHelper {

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        delete(new File(context.getCacheDir(), "video-cache"));
        delete(new File(context.getCacheDir(), "image_manager_disk_cache"));
    }

    public static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
