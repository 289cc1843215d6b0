package session;

import com.alsania.utils.Utils;

/**
 * Closes what the session keeps on screen (the progress dialog, a toast) before the app exits.
 */
public class SessionCleaner {

    public static void clear() {
        Utils.cleanUp();
    }
}
