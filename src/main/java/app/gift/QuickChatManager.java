package app.gift;

import android.content.Context;

import java.util.ArrayList;

import app.event.NamedItemsEvent;
import app.event.QuickChatItem;

/**
 * The quick phrases of a private chat with one user: the phrase strip (quickChats) and the "more"
 * panel's named groups (moreQuickChats). No request of the app gives them, so both are empty when
 * the listener is told they are loaded. After release nothing is reported.
 */
public class QuickChatManager {
    public final ArrayList<QuickChatItem> quickChats = new ArrayList<>();
    public final ArrayList<NamedItemsEvent> moreQuickChats = new ArrayList<>();

    private QuickChatListener listener;

    public QuickChatManager(Context context, int targetUid, QuickChatListener listener) {
        this.listener = listener;
    }

    public void loadQuickChats() {
        if (listener != null) {
            listener.onDataObtained();
        }
    }

    public void release() {
        listener = null;
    }
}
