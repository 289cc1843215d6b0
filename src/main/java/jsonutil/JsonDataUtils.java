package jsonutil;

import org.json.JSONObject;

/**
 * Parts of an answer's data.
 */
public class JsonDataUtils {

    /** The data's "extra" object, or an empty one. */
    public static JSONObject readExtra(JSONObject data) {
        JSONObject extra = data == null ? null : data.optJSONObject("extra");
        return extra == null ? new JSONObject() : extra;
    }
}
