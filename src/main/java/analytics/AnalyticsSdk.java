package analytics;

import android.content.Context;

import app.util2.AppLog;

/**
 * The app's analytics: it keeps the application context and writes each event to the app log.
 * Nothing leaves the device.
 */
public class AnalyticsSdk {
    private static final String TAG = "Analytics";
    private static final AnalyticsSdk instance = new AnalyticsSdk();

    private Context context;

    public static AnalyticsSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        AppLog.debug(TAG, "init " + this.context.getPackageName());
    }

    void record(AnalyticsEvent event) {
        AppLog.debug(TAG, event.toString() + " " + event.getParams());
    }
}
