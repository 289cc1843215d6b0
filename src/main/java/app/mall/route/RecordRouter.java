/*
 * Sends click events for the viewing-record area to the analytics tracker. Callers pick the
 * action, while category, page and type are fixed for each method.
 */
package app.mall.route;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

public class RecordRouter {
    public static void trackViewRecord(TrackAction action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ViewRecord)
                .withPage(PageType.Home)
                .withAction(action)
                .withType(TrackType.Click)
                .getEvent());
    }

    /**
     * The event is filed under the Following category on the record room list page, and the room
     * id is attached as a parameter.
     */
    public static void trackRecordRoomClick(TrackAction action, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.Following)
                .withPage(PageType.RecordRoomList)
                .withAction(action)
                .withType(TrackType.Click)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
