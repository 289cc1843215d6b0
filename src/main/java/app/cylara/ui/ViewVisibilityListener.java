/*
 * Declares a single no-argument callback, onShown, for implementers to handle.
 */
package app.cylara.ui;

public interface ViewVisibilityListener {

    public void onShown();
}
