package album;

import com.huantansheng.easyphotos.engine.ImageEngine;

/** The image engine the chat screens hand to the photo album (one for the app). */
public class AlbumImageEngine implements ImageEngine {
    private static final AlbumImageEngine INSTANCE = new AlbumImageEngine();

    public static AlbumImageEngine getInstance() {
        return INSTANCE;
    }
}
