package app.playback;

import android.content.Context;

import java.io.File;

import app.util2.CacheNameUtils;

/**
 * The short videos' play addresses: a video kept in the video cache plays from there, any other
 * from its URL. Loading ahead is paused while the pager scrolls and resumes when it rests.
 */
public class PlayStats {
    private static PlayStats instance;

    private final File cacheDir;
    private boolean preloadPaused;
    private int currentPosition = -1;

    private PlayStats(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    public static synchronized PlayStats getInstance(Context context) {
        if (instance == null) {
            instance = new PlayStats(context);
        }
        return instance;
    }

    public static PlayStats create(Context context) {
        return getInstance(context);
    }

    /** The cached file of the video if there is one, else the URL itself. */
    public String getPlayUrl(String url) {
        if (url == null) {
            return null;
        }
        File cached = new File(cacheDir, CacheNameUtils.getCacheName(url));
        return cached.isFile() && cached.length() > 0 ? cached.getPath() : url;
    }

    public String buildPlayUrl(String url) {
        return getPlayUrl(url);
    }

    public void pausePreload(int position, boolean forward) {
        preloadPaused = true;
        currentPosition = position;
    }

    public void resumePreload(int position, boolean forward) {
        preloadPaused = false;
        currentPosition = position;
    }

    public void onPageScrolling(int position, boolean forward) {
        pausePreload(position, forward);
    }

    public void onPageIdle(int position, boolean forward) {
        resumePreload(position, forward);
    }

    public void removeAllPreloadTask() {
        currentPosition = -1;
    }

    public void release() {
        removeAllPreloadTask();
        preloadPaused = false;
    }
}
