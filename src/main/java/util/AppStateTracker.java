package util;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackType;

/**
 * Follows which home tab is shown and records each return of the home screen to the foreground
 * with that tab.
 */
public class AppStateTracker {
    private static final AppStateTracker instance = new AppStateTracker();

    private int state;

    public static AppStateTracker getInstance() {
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void onResume() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AppState")
                .withType(TrackType.View)
                .addParam("tab", state)
                .getEvent());
    }
}
