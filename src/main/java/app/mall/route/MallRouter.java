/*
 * Sends view events for the VIP section of the mall home page to the analytics tracker. Each
 * method builds one event with a fixed category, page and type, and adds a "type" parameter of
 * "vip".
 */
package app.mall.route;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

public class MallRouter {
    public static void trackPropertyList() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.Mall)
                .withPage(PageType.MallHomePage)
                .withAction(TrackAction.PropertyList)
                .withType(TrackType.View)
                .addParam("type", "vip")
                .getEvent());
    }

    /**
     * Same event shape as the list view, plus the id of the property being viewed.
     */
    public static void trackProperty(int id) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.Mall)
                .withPage(PageType.MallHomePage)
                .withAction(TrackAction.Property)
                .withType(TrackType.View)
                .addParam("type", "vip")
                .addParam("propertyId", id)
                .getEvent());
    }

    /**
     * The purchase is recorded with the View type, the same as the property view, and is told
     * apart only by its action.
     */
    public static void trackBuyProperty(int id) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.Mall)
                .withPage(PageType.MallHomePage)
                .withAction(TrackAction.BuyProperty)
                .withType(TrackType.View)
                .addParam("type", "vip")
                .addParam("propertyId", id)
                .getEvent());
    }

}
