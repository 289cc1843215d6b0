/*
 * Runs on the UI thread for each CountdownTask step: stops the tick timer once the count reaches
 * zero, then reports the count, so the view still receives the final value.
 */
package liveroom;

class CountdownTaskTick implements Runnable {

    final CountdownTask task;

    CountdownTaskTick(CountdownTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.remainingSeconds <= 0) {
            task.controller.stopTickTimer();
        }
        task.controller.view.onCountdownTick(task.remainingSeconds);
    }
}
