/*
 * Eighteen constants without fields or methods; ordinals follow declaration order, so inserting
 * one before the end shifts every later ordinal.
 */
package app.tracking;

/**
 * The screen a tracking event happened on.
 */
public enum PageType {
    ChatBubble,
    CommentPage,
    FollowRoomList,
    FollowingPage,
    GiftEvenSendPage,
    Home,
    MallHomePage,
    NewsPage,
    PrivateChat,
    PublickMsgPage,
    RecordRoomList,
    RoomHome,
    ShortVideoPage,
    ShortVideoPageFollowed,
    ShortVideoPageTellYou,
    ShortVideoPageTopic,
    ShortVideoPageWorks,
    WardPage
}
