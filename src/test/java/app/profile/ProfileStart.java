package app.profile;

import android.view.View;

import com.alsania.ui.AppStart;

/** AppStart for the profile, photo and video job tests, whose screens show pictures loaded a moment before they are saved. */
public abstract class ProfileStart extends AppStart {

    /**
     * Saves the screen as the device shows it a moment after: one frame drawn, then the clock
     * past Glide's cross-fade (a TransitionDrawable starts fading in at its first draw, so a
     * picture loaded since the last frame would otherwise show only its placeholder).
     */
    @Override
    protected void save(View root, String name) throws Exception {
        drawFrame(root);
        pass(350);
        super.save(root, name);
    }
}
