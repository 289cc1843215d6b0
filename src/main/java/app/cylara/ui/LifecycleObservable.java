package app.cylara.ui;

import android.database.Observable;

/**
 * The one list of LifecycleListeners that ObserverRegistrar registers with.
 */
public final class LifecycleObservable extends Observable<LifecycleListener> {
    private static final LifecycleObservable INSTANCE = new LifecycleObservable();

    public static LifecycleObservable getInstance() {
        return INSTANCE;
    }
}
