/*
 * Registers a LifecycleListener as an observer on LifecycleObservable.getInstance().
 */
package app.cylara.ui;

public final class ObserverRegistrar {
    public static void register(LifecycleListener listener) {
        LifecycleObservable.getInstance().registerObserver(listener);
    }
}
