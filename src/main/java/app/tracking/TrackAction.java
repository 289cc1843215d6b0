/*
 * Thirty-six plain constants; name() returns each exactly as spelled here, and ordinals follow
 * declaration order, so inserting a constant shifts the ordinals of all that follow it.
 */
package app.tracking;

/**
 * What the user did, as tracking events (AnalyticsEvent) name it.
 */
public enum TrackAction {
    ArmyList,
    BuyProperty,
    CancelSendGift,
    ClearAllNoRead,
    ClickSend,
    Comment,
    EnterRoom,
    EnterRoomEffect,
    Exit,
    FanListButton,
    Flyscreen,
    Follow,
    FollowRoom,
    Gift,
    GiftButton,
    GiftEffect,
    GiftTab,
    GuardChatBubble,
    InterActionNewsEnter,
    Mall,
    Notification,
    PageView,
    Poster,
    Praise,
    PropButton,
    Property,
    PropertyList,
    RoomList,
    SendGift,
    Share,
    ShortVideoView,
    UnFollowRoom,
    UserProfile,
    VIPButton,
    WardButton,
    WxLogo
}
