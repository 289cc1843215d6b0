/*
 * Runs three independent timers for an audio show screen and reports to a CountdownView.
 * startCountdown counts whole seconds down on a java.util.Timer with CountdownTask,
 * startStageCountdown runs an Android CountDownTimer through CountdownTicker, and startCountUp
 * shows elapsed time. Each start method first cancels its own earlier timer, so calling it again
 * restarts that timer rather than running two. The Timer callbacks run on a background thread, so
 * they post their view updates to the UI thread through the activity. The stage countdown also
 * moves the state value that callers read and write through getState and setState.
 */
package liveroom;

import android.os.CountDownTimer;

import com.alsania.ui.show.AudioShowActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownController {

    private CountDownTimer countDownTimer;
    /**
     * Copied from startStageCountdown's isHide; any non-zero value makes every finish call
     * onCountdownNext and set state 2.
     */
    private int loopMode;
    /**
     * Makes the progress animation fire at most once per stage countdown; onFinish clears it and
     * callers can set it through setAlerted.
     */
    private boolean alerted;
    private int state =0;
    private Timer countUpTimer;
    private Timer tickTimer;
    final AudioShowActivity activity;
    final CountdownView view;
    public CountdownController(AudioShowActivity activity, CountdownView view){
        this.activity = activity;
        this.view = view;
    }

    public int getState() {
        return state;
    }

    public void setAlerted(boolean alerted) {
        this.alerted = alerted;
    }

    public void setState(int state) {
        this.state = state;
    }

    class CountdownTicker extends CountDownTimer {

        CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Produces MM:SS with minutes not capped at 59: 754 gives minute 12 and second 34, so
         * "12:34"; 65 gives "01:05"; 0 gives "00:00".
         */
        private String formatSeconds(int seconds) {
            StringBuffer buffer = new StringBuffer();
            int minute = seconds / 60;
            if (minute >= 10) {
                buffer.append(minute + ":");
            } else if (minute < 10 && minute > 0) {
                buffer.append("0" + minute + ":");
            } else {
                buffer.append("00:");
            }

            seconds = seconds % 60;
            if (seconds >= 10) {
                buffer.append(seconds);
            } else if (seconds < 10 && seconds > 0) {
                buffer.append("0" + seconds);
            } else {
                buffer.append("00");
            }

            return buffer.toString();
        }

        @Override
        public void onFinish() {
            view.showTime("00:00");
            alerted = false;
            // state advances 1 -> 2 -> 0 unless loopMode forces state 2
            if (loopMode == 0){
                if (state == 1){
                    view.onCountdownNext();
                    state = 2;
                }else if (state == 2){
                    view.onCountdownFinish();
                    state = 0;
                }

            }else{
                view.onCountdownNext();
                state = 2;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated, so 5999 ms counts as 5.
            int mm = (int) (millisUntilFinished / 1000L);
            view.showTime(formatSeconds(mm));
            // Alerts only in state 1, on the first tick with 1 to 5 seconds left; the value passed
            // is 1 - mm/5, so 5 seconds gives 0 and 3 seconds gives 0.4.
            if (state == 1 && mm < 6 && mm > 0 && !alerted) {
                alerted = true;
                view.animateProgress(1 - mm / 5f);
            }
        }
    }

    /**
     * The view is told the full count at once; the task then lowers it by one per second after a
     * one second delay.
     */
    public void startCountdown(int totalSeconds) {
        stopTickTimer();
        tickTimer = new Timer();
        view.onCountdownTick(totalSeconds);
        tickTimer.schedule(new CountdownTask(this, totalSeconds), 1000, 1000);
    }
    /**
     * Counts up from start, so the first display, one second after the call, shows start + 1.
     */
    public void startCountUp(final int start) {
        stopCountUpTimer();
        countUpTimer = new Timer();
        countUpTimer.schedule(new TimerTask() {
            int i = start;

            @Override
            public void run() {
                i++;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Passes the count as a string, which formatElapsed parses back into a
                        // number.
                        String needToShowTime = formatElapsed(i+"");
                        view.showElapsedTime(needToShowTime);
                    }
                });
            }

            // Picks the format by size: under 60 gives 00:SS, under 3600 gives MM:SS and above
            // that HH:MM:SS, so 7 gives "00:07", 75 gives "01:15" and 3725 gives 1 h, 2 min, 5 s,
            // "01:02:05".
            public String formatElapsed(String time) {
                Integer secondUsed = Integer.valueOf(time);

                if (secondUsed < 60) {
                    return (secondUsed >= 10) ? "00:" + time : "00:0" + time;
                } else if (60 <= secondUsed
                        && secondUsed < 3600) {
                    Integer mm = secondUsed / 60;
                    String mms, sss;
                    if ((mm) >= 0 && (mm) < 10) {
                        mms = "0" + mm;
                    } else {
                        mms = mm.toString();
                    }

                    Integer ss = secondUsed % 60;
                    if (ss >= 0 && ss < 10) {
                        sss = "0" + ss;
                    } else {
                        sss = ss.toString();
                    }

                    return mms + ":" + sss;
                } else if (secondUsed >= 3600) {
                    String hhs, mms, sss;
                    Integer hh = secondUsed / 3600;
                    if (hh >= 0 && hh < 10) {
                        hhs = "0" + hh;
                    } else {
                        hhs = hh.toString();
                    }

                    Integer mm = secondUsed % 3600 / 60;
                    if (mm >= 0 && mm < 10) {
                        mms = "0" + mm;
                    } else {
                        mms = mm.toString();
                    }

                    Integer ss = secondUsed % 3600 % 60;
                    if (ss >= 0 && ss < 10) {
                        sss = "0" + ss;
                    } else {
                        sss = ss.toString();
                    }

                    return hhs + ":" + mms + ":" + sss;
                }

                return null;
            }
        }, 1000, 1000);
    }
    /**
     * The first argument goes to CountDownTimer as milliseconds, with a tick every second; a value
     * of zero or less only cancels, so no onFinish runs and state stays unchanged.
     */
    public void startStageCountdown(int integer,int isHide) {
        loopMode = isHide;
        cancelCountDownTimer();
        if (integer > 0) {
            countDownTimer = new CountdownTicker(integer, 1000L);
            countDownTimer.start();
        }
    }


    /**
     * Also called from CountdownTaskTick once the count reaches zero; clearing the field lets a
     * later startCountdown start fresh.
     */
    public void stopTickTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    public void cancelCountDownTimer() {
        // Keeps the reference after cancelling; the next startStageCountdown replaces it.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    public void stopCountUpTimer(){
        if (countUpTimer != null) {
            countUpTimer.cancel();
            countUpTimer = null;
        }
    }

}
