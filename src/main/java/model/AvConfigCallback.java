package model;

/**
 * The publish channel that video settings apply to.
 */
public interface AvConfigCallback {
    int getChannel();
}
