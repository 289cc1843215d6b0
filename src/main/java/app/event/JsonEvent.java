/*
 * Wraps one JSONObject, set once at construction and exposed read-only through getJson.
 */
package app.event;

import org.json.JSONObject;

public class JsonEvent {
    private final JSONObject json;

    public JsonEvent(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
