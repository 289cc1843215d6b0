/*
 * Connects two quick-chat views to a GuideData presenter and forwards user actions to an outer
 * QuickChatListener. The constructor registers the instance for lifecycle callbacks, sets it as
 * listener on both views, asks the presenter for data and registers on EventBus. When the
 * presenter reports data, onDataObtained broadcasts a DataEvent carrying the presenter and gives
 * both views the same items. GuideEvents from the bus are routed into the same forwarding methods,
 * and onDestroy undoes the EventBus registration.
 */
package app.cylara.ui;

import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.AudioShowActivity;

import app.event.DataEvent;
import app.event.GuideEvent;
import app.gift.GuideCallbacks;
import app.gift.GuideData;
import app.gift.QuickChatListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickChatInputController implements LifecycleListener, QuickChatListener {

    private final RoomInputQuickChatView quickChatView;
    private final RoomInputQuickChatMoreView quickChatMoreView;
    private final GuideData presenter;
    private final QuickChatListener listener;

    public QuickChatInputController(AudioShowActivity activity, RoomInputQuickChatView chatView,
                                    RoomInputQuickChatMoreView moreView, QuickChatListener listener) {
        registerSelf();
        this.quickChatView = chatView;
        this.quickChatMoreView = moreView;
        // The presenter must exist before bindViews, which calls requestData on it; it reports
        // back through this instance's onDataObtained.
        this.presenter = new GuideData(activity, this);
        this.listener = listener;
        bindViews();
        EventBus.getDefault().register(this);
    }

    private void bindViews() {
        this.quickChatView.setListener(this);
        this.quickChatMoreView.setListener(this);
        this.presenter.requestData();
    }

    @Override
    public void onSendMessage(String chatMsg, long id) {
        // With no outer listener the action is dropped.
        if (this.listener != null) {
            this.listener.onSendMessage(chatMsg, id);
        }
    }

    @Override
    public void onClose() {
        if (this.listener != null) {
            this.listener.onClose();
        }
    }

    @Override
    public void onQuickChatClick(String title, boolean needLogin) {
        if (this.listener != null) {
            this.listener.onQuickChatClick(title, needLogin);
        }
    }

    @Override
    public void onDataObtained() {
        // The event carries the presenter itself, so subscribers can read the same items the two
        // views receive.
        EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.ON_DATA_OBTAINED, this.presenter));
        this.quickChatView.setData(this.presenter.items);
        this.quickChatMoreView.setData(this.presenter.items);
    }

    @Override
    public void onGuideAction(String category, String title) {
        GuideCallbacks.onGuideAction(this, category, title);
    }

    @Override
    public void onMoreClick() {
        if (this.listener != null) {
            this.listener.onMoreClick();
        }
    }

    public void sendShowInputEvent() {
        EventBus.getDefault().post(new DataEvent(DataEvent.DataEventType.HAS_SHOW_INPUT));
    }

    // --- lifecycle ---

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHide() {
        // nothing to clean up
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GuideEvent event) {
        switch (event.type) {
            case ON_SEND_GUIDE_MESSAGE: {
                // args must hold a String and a Long; a null Long throws when unboxed for
                // onSendMessage.
                onSendMessage((String)event.args[0], (Long)event.args[1]);
                break;
            }
            case ON_GUIDE_MORE_BUTTON_CLICK: {
                onMoreClick();
                break;
            }
            default:
                break;
        }
    }

    public void registerSelf() {
        ObserverRegistrar.register(this);
    }
}
