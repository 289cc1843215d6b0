/*
 * Callback contract for hide and destroy events; implementers register through ObserverRegistrar.
 */
package app.cylara.ui;

public interface LifecycleListener {
    void onHide();
    void onDestroy();
}
