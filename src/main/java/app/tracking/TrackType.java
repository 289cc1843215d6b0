package app.tracking;

/**
 * The kind of a tracking event.
 */
public enum TrackType {
    Click,
    End,
    Failed,
    FlipDown,
    FlipUp,
    Play,
    View
}
