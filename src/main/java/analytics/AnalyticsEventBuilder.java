/*
 * Builds an AnalyticsEvent through a fluent chain. create() makes the event and stamps it with the
 * current time, each with/add call sets one field or parameter on that same event and returns the
 * builder, and getEvent hands the event out.
 */
package analytics;

import java.util.Iterator;

import org.json.JSONObject;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

public class AnalyticsEventBuilder {

    private AnalyticsEvent event;

    /**
     * Private so that create() is the only way in, which guarantees the event field is set before
     * any chained call uses it.
     */
    private AnalyticsEventBuilder() {

    }

    public static AnalyticsEventBuilder create() {
        AnalyticsEventBuilder ret = new AnalyticsEventBuilder();
        ret.event = new AnalyticsEvent();
        // Milliseconds since the epoch, taken when the builder is created rather than when the
        // event is read or sent.
        ret.event.setTimestamp(System.currentTimeMillis());
        return ret;
    }

    public AnalyticsEventBuilder addParam(String key, Object val) {
        event.getParams().put(key, val);
        return this;
    }

    /**
     * Copies each top-level key into params, so a key already present is overwritten by the JSON
     * value; a null argument leaves params untouched and still returns the builder.
     */
    public AnalyticsEventBuilder addJsonParams(JSONObject json) {
        if(json != null) {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                event.getParams().put(key, json.opt(key));
            }
        }
        return this;
    }

    public AnalyticsEvent getEvent() {
        return event;
    }


    public AnalyticsEventBuilder withAction(TrackAction action) {
        event.setAction(action);
        return this;
    }

    public AnalyticsEventBuilder withCategoryName(String categoryName) {
        event.setCategoryName(categoryName);
        return this;
    }

    public AnalyticsEventBuilder withCategory(ModuleType category) {
        event.setCategory(category);
        return this;
    }


    public AnalyticsEventBuilder withPage(PageType page) {
        event.setPage(page);
        return this;
    }

    public AnalyticsEventBuilder withType(TrackType type) {
        event.setType(type);
        return this;
    }

}
