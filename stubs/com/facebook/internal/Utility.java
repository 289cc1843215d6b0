// Stand-in for the Facebook SDK (internal Utility).
package com.facebook.internal;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;

public final class Utility {

    /** Data processing options restrict nothing here. */
    public static boolean isDataProcessingRestricted() {
        return false;
    }

    /** The array's strings as a set, or null for no array or an entry that is not a string. */
    public static HashSet<String> convertJSONArrayToHashSet(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                set.add(array.getString(i));
            } catch (JSONException e) {
                return null;
            }
        }
        return set;
    }
}
