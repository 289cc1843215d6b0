/*
 * Thin static entry points that pass link handling on to UrlIntentUtil unchanged.
 */
package common;

import android.content.Context;
import android.content.Intent;

import com.alsania.ui.show.RoomEntryHelper;

import app.util2.UrlIntentUtil;

/**
 * The screen an in-app link opens, and starting it.
 */
public class IntentHelper {

    /**
     * The entry type goes along with the URL; UrlIntentUtil alone decides which intent comes back.
     */
    public static Intent buildRoomIntent(String url, Context context, RoomEntryHelper.EntryType entryType) {
        return UrlIntentUtil.buildIntentFromUrl(url, context, entryType);
    }

    public static boolean startActivity(Context context, Intent intent) {
        return UrlIntentUtil.startActivity(context, intent);
    }
}
