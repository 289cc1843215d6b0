package app.cylara.ui;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackType;

/**
 * Measures how long the room is watched: the time runs from the first use and is recorded when it
 * stops.
 */
public class ShowStatsTracker {
    private static ShowStatsTracker instance;

    private final long startTime = System.currentTimeMillis();

    public static synchronized ShowStatsTracker getInstance() {
        if (instance == null) {
            instance = new ShowStatsTracker();
        }
        return instance;
    }

    public void stop() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ShowStats")
                .withType(TrackType.End)
                .addParam("durationMs", System.currentTimeMillis() - startTime)
                .getEvent());
        synchronized (ShowStatsTracker.class) {
            instance = null;
        }
    }
}
