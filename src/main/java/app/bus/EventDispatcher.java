package app.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus under another name: events posted here reach the EventBus subscribers.
 */
public class EventDispatcher {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
