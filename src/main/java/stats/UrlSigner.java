package stats;

import java.util.HashMap;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Page tracking for every BaseActivity: each page's start and end is recorded through
 * EventTracker, with the category UrlSigner, the page's class name and, on start, the context
 * map the page was opened with.
 */
public class UrlSigner {

    public static void onPageCreate(HashMap contextMap, String pageName) {
        AnalyticsEventBuilder builder = AnalyticsEventBuilder.create()
                .withCategoryName("UrlSigner")
                .addParam("event", "onPageCreate")
                .addParam("page", pageName);
        if (contextMap != null) {
            for (Object key : contextMap.keySet()) {
                builder.addParam(String.valueOf(key), contextMap.get(key));
            }
        }
        EventTracker.track(builder.getEvent());
    }

    public static void onPageDestroy(String pageName) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("UrlSigner")
                .addParam("event", "onPageDestroy")
                .addParam("page", pageName)
                .getEvent());
    }
}
