package app.pk;

import android.content.res.Resources;

import com.hilive.live.R;

import nc.BaseApplication;

/**
 * Pixel sizes of the PK layout in a room, worked out once from the screen width and the room
 * dimensions. In a PK the two hosts' streams show side by side, each half the screen width at
 * 3:4, below the room's top bar; the colored score bar runs under them.
 */
public final class PkDimens {

    /** Height of the two PK streams: half the screen width each, at 3:4. */
    public static int videoHeight;

    /** Height of the colored score bar under the PK streams. */
    public static int scoreBarHeight;

    /** From below the status bar to the bottom of the PK streams: the top bar plus the streams. */
    public static int topInset;

    /** The whole PK panel below the status bar: top bar, streams and score bar. */
    public static int panelHeight;

    /** The PK streams with their score bar, without the top bar. */
    public static int colorBarHeight;

    static {
        Resources res = BaseApplication.getContext() != null
                ? BaseApplication.getContext().getResources()
                : Resources.getSystem();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        float density = res.getDisplayMetrics().density;
        int topBar = dimen(res, R.dimen.room_player_top_margin, (int) (80 * density));
        scoreBarHeight = dimen(res, R.dimen.room_pk_progress_bar_height, (int) (18 * density));
        videoHeight = screenWidth / 2 * 4 / 3;
        topInset = topBar + videoHeight;
        panelHeight = topInset + scoreBarHeight;
        colorBarHeight = videoHeight + scoreBarHeight;
    }

    private PkDimens() {
    }

    private static int dimen(Resources res, int id, int fallback) {
        try {
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }
}
