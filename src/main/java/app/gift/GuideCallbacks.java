package app.gift;

/**
 * The default answers of QuickChatListener's optional callbacks, for implementers that forward
 * to them: none of them does anything.
 */
public final class GuideCallbacks {

    private GuideCallbacks() {
    }

    public static void onClose(QuickChatListener listener) {
    }

    public static void onEventClick(QuickChatListener listener, String url, boolean isAnimation) {
    }

    public static void onPriceClick(QuickChatListener listener, String price, String des) {
    }

    public static void onGuideStart(QuickChatListener listener) {
    }

    public static void onGuideAction(QuickChatListener listener, String text, String extra) {
    }
}
