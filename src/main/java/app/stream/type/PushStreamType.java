/*
 * Stream kinds; StreamPlayCallback.getStreamPrefix takes one to choose a prefix.
 */
package app.stream.type;

public enum PushStreamType {
    SJPushStreamType_AudioHouse,
    SJPushStreamType_AnchorVideoLink
}
