package app.gift;

/**
 * What the quick-chat views (phrase strips, "more" panels, the guide bar) tell their presenter,
 * and the presenters their screen. Each callback is optional; GuideCallbacks holds the default
 * answers that implementers forward to.
 */
public interface QuickChatListener {

    /** Send this phrase now; time is when it was chosen. */
    default void onSendMessage(String message, long time) {
    }

    /** A phrase was picked (flag: from the "more" panel, or an activation word). */
    default void onQuickChatClick(String message, boolean flag) {
    }

    /** Open the "more" panel. */
    default void onMoreClick() {
    }

    default void onClose() {
    }

    /** A phrase chosen with its category or action (may be null). */
    default void onGuideAction(String text, String extra) {
    }

    /** The phrases arrived; show them. */
    default void onDataObtained() {
    }

    default void refreshQuickChat() {
    }

    /** Open the text input. */
    default void onStartInput() {
    }

    default void onGuideStart() {
    }

    default void onEventClick(String url, boolean isAnimation) {
    }

    default void onPriceClick(String price, String des) {
    }
}
