package analytics;

/**
 * Where every tracking event of the app goes. Events are recorded in the app log; none is sent
 * anywhere.
 */
public class EventTracker {
    public static void track(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        AnalyticsSdk.getInstance().record(event);
    }
}
