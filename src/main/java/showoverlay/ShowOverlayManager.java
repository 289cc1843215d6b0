/*
 * Holds one FlyingScreenManager and one SuperFlyingManager built over the same container and
 * forwards calls to them: flying messages go to the first, banners to the second, and vertical
 * offset only to the flying layer.
 */
package showoverlay;

import android.widget.RelativeLayout;

import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

public class ShowOverlayManager {

    private final SuperFlyingManager banner;

    private final FlyingScreenManager flyingScreen;

    public ShowOverlayManager(AudioShowActivity activity, RelativeLayout container) {
        flyingScreen = new FlyingScreenManager(activity, container);
        banner = new SuperFlyingManager(activity, container);
    }

    public void showFlying(List<ResolvedMessage.Fragment> fragments, String url, long time, int weight) {
        if (flyingScreen != null) {
            flyingScreen.show(fragments, url, time, weight);
        }
    }

    public void showBanner(List<ResolvedMessage.Fragment> fragments, String img, String jumpAppid, String jumpValue, Object msgId) {
        if (banner != null) {
            banner.show(fragments, img, jumpAppid, jumpValue, msgId);
        }
    }

    /**
     * Clears both layers while leaving them usable for later messages.
     */
    public void pause() {
        if (flyingScreen != null) {
            flyingScreen.reset();
        }

        if (banner != null) {
            banner.clearViews();
        }
    }

    public void release() {
        // Clears views and queues first, then frees the flying layer's worker thread and the
        // banner.
        pause();

        if (flyingScreen != null) {
            flyingScreen.release();
        }

        if (banner != null) {
            banner.release();
        }
    }

    public void setOffsetY(int offsetY) {
        if (flyingScreen != null) {
            flyingScreen.slideTo(offsetY);
        }
    }
}
