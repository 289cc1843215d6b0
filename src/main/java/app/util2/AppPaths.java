package app.util2;

import com.alsania.utils.Utils;

/**
 * Folders of the app's storage.
 */
public class AppPaths {
    /** The downloaded resources (activities, games). */
    public static final String resourceDir = Utils.getStoragePath() + "/resources";
}
