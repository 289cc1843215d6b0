/*
 * Receives display updates and stage events from CountdownController and its timers.
 */
package liveroom;

public interface CountdownView {
    void showTime(String time);
    void showElapsedTime(String time);
    void onCountdownTick(int seconds);
    void onCountdownFinish();
    void onCountdownNext();
    void animateProgress(float value);
}
