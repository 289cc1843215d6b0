/*
 * Connects a quick-chat bar and its overflow panel to a QuickChatManager and acts as the listener
 * for all three. When the manager reports data, onDataObtained fills the bar and the panel.
 * More-clicks and guide actions pass on to the outer listener, which may be null. The constructor
 * starts loading at once only when autoLoad is false, and destroy releases the manager.
 */
package app.cylara.ui;

import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;

import app.gift.QuickChatListener;
import app.gift.QuickChatManager;

public class QuickChatPresenter implements QuickChatListener {

    private final QuickChatManager presenter;
    private final QuickChatView quickChatView;
    private final QuickChatMoreView moreView;
    private final boolean autoLoad;
    private final QuickChatListener listener;

    public QuickChatPresenter(QuickChatView quickChatView, QuickChatMoreView moreView, int uroom, boolean autoLoad, QuickChatListener listener) {
        this.quickChatView = quickChatView;
        this.moreView = moreView;
        this.autoLoad = autoLoad;
        presenter = new QuickChatManager(quickChatView.getContext(), uroom, this);
        // listener is set before bindListeners starts a load, so a callback during loadQuickChats
        // already finds it.
        this.listener = listener;
        bindListeners();

    }

    private void bindListeners() {
        quickChatView.setListener(this);
        moreView.setListener(this);

        if (!autoLoad) {
            presenter.loadQuickChats();
        }
    }

    @Override
    public void onMoreClick() {
        if (listener != null) {
            listener.onMoreClick();
        }
    }

    @Override
    public void onDataObtained() {
        // The second argument is true only when moreQuickChats has at least one entry.
        quickChatView.setData(presenter.quickChats, presenter.moreQuickChats.size() > 0);
        moreView.setItems(presenter.moreQuickChats);
    }

    @Override
    public void onGuideAction(String contentType, String outtime) {
        if (listener != null) {
            listener.onGuideAction(contentType, outtime);
        }
    }

    public void destroy() {
        presenter.release();
    }
}
