package report;

import analytics.EventIdentity;
import app.util2.AppLog;

/**
 * Collects request failures (status, message, url) that BaseHttpRequest reports. They go to the
 * app's log only; no outside service receives them.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void submit(EventIdentity identity) {
        AppLog.error("ReportManager", "status " + identity.getUid() + ": " + identity.getDeviceId()
                + " (" + identity.getChannel() + ", " + identity.getSessionId() + ")");
    }
}
