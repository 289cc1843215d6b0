/*
 * Declares one no-argument callback for asking a listener to refresh.
 */
package app.cylara.ui;

/**
 * 刷新回调接口。
 */
public interface RefreshCallback {
    void onRefresh();
}
