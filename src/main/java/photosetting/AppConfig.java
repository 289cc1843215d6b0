package photosetting;

import com.huantansheng.easyphotos.engine.ImageEngine;

import album.AlbumImageEngine;

/** The photo album's settings: whether GIFs and videos show as such, and the engine that loads images. */
public class AppConfig {
    public static boolean showGif = false;
    public static boolean showVideo = false;
    public static ImageEngine imageEngine = AlbumImageEngine.getInstance();
}
