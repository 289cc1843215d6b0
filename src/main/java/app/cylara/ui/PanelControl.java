/*
 * Lets a presenter lock or unlock its host panel through one callback.
 */
package app.cylara.ui;

/**
 * 面板锁定接口。
 */
public interface PanelControl {
    void setPanelLocked(boolean locked);
}
