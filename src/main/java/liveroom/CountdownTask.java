/*
 * Fires once per second on the controller's Timer thread, lowering remainingSeconds by one and
 * posting a CountdownTaskTick to report it on the UI thread.
 */
package liveroom;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final CountdownController controller;
    int remainingSeconds;

    CountdownTask(CountdownController controller, int totalSeconds) {
        this.controller = controller;
        this.remainingSeconds = totalSeconds;
    }

    @Override
    public void run() {
        remainingSeconds--;
        controller.activity.runOnUiThread(new CountdownTaskTick(this));
    }
}
