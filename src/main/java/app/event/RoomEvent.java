/*
 * Describes a room-level action as a RoomEventType plus either a typed RoomEventPayload or an
 * untyped args array. Each constructor fills at most one of the two, so the other stays null, and
 * a handler must read whichever one goes with the type. RoomEventPayload has five constructors,
 * and each sets only one slice of its fields: text, an IQ handle, one int, two ints, or a user.
 * Unset payload fields keep the default of 0 or null.
 */
package app.event;

import com.alsania.show.bean.UserBean;

import xmpp.ShowIqRequest;

public class RoomEvent {
    private RoomEventType type;
    private RoomEventPayload payload;
    /**
     * Public and mutable, unlike type and payload, which only the constructors set.
     */
    public Object[] args;

    /**
     * With only a type given, payload and args both remain null.
     */
    public RoomEvent(RoomEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public RoomEventPayload getPayload() {
        return payload;
    }

    public RoomEventType getType() {
        return type;
    }

    /**
     * When a RoomEventPayload is passed, Java chooses this overload over the varargs one, because
     * a non-varargs match wins; args then stays null.
     */
    public RoomEvent(RoomEventType type, RoomEventPayload payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Passing no extra values produces an empty args array and a null payload.
     */
    public RoomEvent(RoomEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum RoomEventType {
        SEND_IQ,
        CHANGE_POSTER_STATE,
        SEND_PRIVILEGE_REQUEST,
        CHANGE_PLAYER_ORIENTATION,
        CHANGE_PLAYER_3D,
        RELATION_CHANGE_STATE,
        SOFT_INPUT,
        UPDATE_MONEY,
        SHOW_BEAUTY_SETTING,
        ENTER_ROOM,
        SEND_START_OF,
        SEND_STOP_OF,
        SWITCH_PUBLIC_TALK,
        UPDATE_AUDIENCE_COUNT,
        UPDATE_REDPACKET_LOCATION,
        FOLLOW,
        UPDATE_PK_RELATING_LAYOUT,
        UPDATE_MULTI_START_PK_RELATING_LAYOUT,
        UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT,
        UPDATE_MULTI_STOP_PK_RELATING_LAYOUT,
        UPDATE_PK_ICON,
        UPDATE_PK_MESSAGE_DOT_STATUS,
        SHOW_STAMP_DIALOG,
        HIDE_BOTTOM,
        SHOW_BOTTOM,
        SHOW_DIALOG,
        DISMISS_DIALOG,
        UPDATE_POSTER_LAYOUT,
        SHOW_TOP,
        CLOSEREDPACKET,
        MSTATUS,
        EMOJIOPEN,
        EMOJICLOSE,
        SCROLLTOBOTTOM,
        UPDATE_BAG_MONEY,
        UPDATE_PUBLIC_MSG_BG,
        SHOW_SLIDE_GUIDE,
        CHECK_SLIDE_GUIDE,
        SHOW_SELF_RECHARGE,
        PLAY_BUBBLE_MSG,
        RESUME_MINIMIZED_GAME,
        ON_GAME_CLOSED,
        SHOW_GIFT_DIALOG,
        CLOSE_GIFT_DIALOG,
        SHOW_GIFT_TIP,
        POSTER_VISIBLE_CHANGE,
        START_CHAT,
        GET_EXTRA_INFO,
        CLOSE_VIP_DIALOG,
        HIDE_CHEST_BOX_MINE_DOT,
        NEWBIE_TIMER_VIEW_VISIBILITY_CHANGED, PRIVATE_CHAT,
        UPDATE_MARGIN_TOP,
        UPDATE_WISH_BANNER,
        AUDIO_ROOM_TOTAL_MONEY_CHANGE,
        TREASURE_BOXES_CHANGED
    }

    /**
     * Each constructor sets only its own fields and leaves the rest at 0 or null; for example, new
     * RoomEventPayload(5) gives primaryValue 5, secondaryValue 0, and null text, user and handle.
     */
    public static class RoomEventPayload {
        private int primaryValue;
        private int secondaryValue;
        private UserBean user;
        private String text;
        private ShowIqRequest handle;

        public RoomEventPayload(String text) {
            this.text = text;
        }

        public int getPrimaryValue() {
            return primaryValue;
        }

        public String getText() {
            return text;
        }

        public ShowIqRequest getHandle() {
            return handle;
        }

        public int getSecondaryValue() {
            return secondaryValue;
        }

        public UserBean getUser() {
            return user;
        }

        public RoomEventPayload(ShowIqRequest handle) {
            this.handle = handle;
        }

        public RoomEventPayload(int primaryValue, int secondaryValue) {
            this.primaryValue = primaryValue;
            this.secondaryValue = secondaryValue;
        }

        public RoomEventPayload(UserBean user) {
            this.user = user;
        }

        /**
         * Unlike the two-int constructor, this one leaves secondaryValue at 0.
         */
        public RoomEventPayload(int primaryValue) {
            this.primaryValue = primaryValue;
        }
    }
}
