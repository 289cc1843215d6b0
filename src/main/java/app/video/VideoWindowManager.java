package app.video;

import com.alsania.view.FloatWindowManager;

/**
 * The floating video window of a room left for another screen: closed when the app exits.
 */
public class VideoWindowManager {

    public static void release() {
        if (FloatWindowManager.isCreated()) {
            FloatWindowManager.getInstance().hide();
            FloatWindowManager.getInstance().dismiss();
        }
    }
}
