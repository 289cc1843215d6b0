package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus under another name: it is the default EventBus.
 */
public class EventHub {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
