// Stand-in for the Facebook SDK (FetchedAppSettingsManager): the Facebook server is not reachable here, so no
// settings are known.
package com.facebook.internal;

public final class FetchedAppSettingsManager {

    public static FetchedAppSettings queryAppSettings(String applicationId, boolean forceRequery) {
        return null;
    }
}
