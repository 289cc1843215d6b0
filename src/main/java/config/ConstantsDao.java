package config;

import app.util.AppConstants;

/**
 * Values of the resource package's tables, as AppConstants reads them.
 */
public class ConstantsDao {

    public static int queryInt(String table, String key, String keyValue, String property) {
        return AppConstants.getResourceInt(table, key, keyValue, property);
    }

    public static String queryString(String table, String key, String keyValue, String property) {
        return AppConstants.getResourceString(table, key, keyValue, property);
    }
}
