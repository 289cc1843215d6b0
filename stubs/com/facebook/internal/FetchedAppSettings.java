// Stand-in for the Facebook SDK (FetchedAppSettings): the app's settings from the Facebook server.
package com.facebook.internal;

import org.json.JSONArray;

public class FetchedAppSettings {
    private final JSONArray redactedEvents;

    public FetchedAppSettings(JSONArray redactedEvents) {
        this.redactedEvents = redactedEvents;
    }

    public JSONArray getRedactedEvents() {
        return redactedEvents;
    }
}
