package app.gift;

import com.alsania.ui.show.AudioShowActivity;

import java.util.ArrayList;

/**
 * The room's guide phrases for the chat input (items) and whether the guide bar is on (enabled).
 * No request of the app gives a room's phrases, so there are none and the bar stays off; the
 * listener hears that the data is in.
 */
public class GuideData {
    public final ArrayList<String> items = new ArrayList<>();
    public boolean enabled;

    private final QuickChatListener listener;

    public GuideData(AudioShowActivity activity, QuickChatListener listener) {
        this.listener = listener;
    }

    public void requestData() {
        listener.onDataObtained();
    }
}
