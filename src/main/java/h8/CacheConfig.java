package h8;

import android.content.Context;

import java.io.File;

/** Where the app's network layer keeps its response cache (set once by ShowSelfApp). */
public class CacheConfig {

    public enum CacheType { FILE, MEMORY }

    public static final Companion Companion = new Companion();

    private static CacheType cacheType = CacheType.MEMORY;
    private static File cacheDir;

    public static class Companion {
        public void init(Context context, CacheType type) {
            cacheType = type;
            cacheDir = type == CacheType.FILE ? new File(context.getCacheDir(), "http") : null;
        }
    }
}
