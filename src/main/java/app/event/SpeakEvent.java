/*
 * Drives chat input actions, such as appending a user, reminding, speaking, sending emoji or
 * hiding the input, through a type and an optional SpeakEventPayload. The single-argument
 * constructor leaves the payload null, so handlers of payload-bearing types must check for it.
 */
package app.event;

import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.EmojiTagBean;
import com.alsania.show.bean.UserBean;

public class SpeakEvent {
    private SpeakEventType type;
    private SpeakEventPayload payload;

    public SpeakEvent(SpeakEventType type) {
        this.type = type;
    }

    public SpeakEventPayload getPayload() {
        return payload;
    }

    public SpeakEventType getType() {
        return type;
    }

    /**
     * The payload may itself be null; getPayload returns whatever was passed here.
     */
    public SpeakEvent(SpeakEventType type, SpeakEventPayload payload) {
        this.type = type;
        this.payload = payload;
    }

    public enum SpeakEventType {
        INIT,
        APPEND_USER,
        REMIND_SPEAK,
        NORMAL_SPEAK,
        SEND_COMMON_EMOJI,
        SEND_SPECIAL_EMOJI,
        PUBLIC_SELECT,
        HIDE_INPUT
    }

    /**
     * Holds a flag and, optionally, a user; the boolean-only constructor leaves user null, and the
     * two-argument form sets both together.
     */
    public static class SpeakEventPayload {
        private EmojiBean emoji;
        private EmojiTagBean emojiTag;
        private UserBean user;
        private boolean enabled;

        public SpeakEventPayload(boolean enabled) {
            this.enabled = enabled;
        }

        public EmojiBean getEmoji() {
            return emoji;
        }

        public EmojiTagBean getEmojiTag() {
            return emojiTag;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public SpeakEventPayload(UserBean user, boolean enabled) {
            this.user = user;
            this.enabled = enabled;
        }
    }
}
