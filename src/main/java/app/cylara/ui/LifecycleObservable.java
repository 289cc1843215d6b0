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

    public int size() {
        synchronized (mObservers) {
            return mObservers.size();
        }
    }

    /**
     * A screen closed: the listeners registered while it was open (after the first count) are
     * destroyed and leave the list, the latest first.
     */
    public void dispatchDestroy(int count) {
        synchronized (mObservers) {
            while (mObservers.size() > count) {
                mObservers.remove(mObservers.size() - 1).onDestroy();
            }
        }
    }
}
