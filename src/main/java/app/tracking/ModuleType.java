package app.tracking;

/**
 * The part of the app a tracking event belongs to.
 */
public enum ModuleType {
    Following,
    InterActionNews,
    Mall,
    Me,
    News,
    Room,
    ShortVideo,
    ViewRecord
}
