package com.alsania.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.PKInfoBean;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.hilive.live.R;

import java.util.Locale;

/**
 * The room's PK result over the PK area: win, lose or draw once a PK is decided, a bar for the
 * show time's progress, and the top contributor's punishment countdown. When a PK's result has
 * been shown the listener gets the PK.
 */
public class PkResultView extends FrameLayout {

    public interface OnResultAnimationFinishedListener {
        void onPkResult(PKInfoBean pk);
    }

    private static final long RESULT_ANIMATION_MS = 600;

    private final TextView resultText;
    private final TextView countDownText;
    private final View progressBar;
    private OnResultAnimationFinishedListener listener;
    private CountDownTimer countDownTimer;
    private int pkId;

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resultText = new TextView(context);
        resultText.setTextColor(Color.WHITE);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        resultText.setVisibility(GONE);
        addView(resultText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        countDownText = new TextView(context);
        countDownText.setTextColor(Color.WHITE);
        countDownText.setVisibility(GONE);
        addView(countDownText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        progressBar = new View(context);
        progressBar.setBackgroundColor(Color.parseColor("#ffd200"));
        progressBar.setPivotX(0);
        progressBar.setScaleX(0);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()),
                Gravity.BOTTOM));
    }

    public void setOnResultAnimationFinishedListener(OnResultAnimationFinishedListener listener) {
        this.listener = listener;
    }

    /** The PK now shown; a result of another PK is not shown. */
    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    /** Shows this room's result of a PK (win 2 is this room's win, toWin 2 the other's). */
    public void showResult(final PKInfoBean pk) {
        if (pk.getId() != 0 && pkId != 0 && pk.getId() != pkId) {
            return;
        }
        int text = pk.getWin() == 2 ? R.string.pk_result_win
                : pk.getToWin() == 2 ? R.string.pk_result_lose : R.string.pk_result_draw;
        animateResult(text, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPkResult(pk);
                }
            }
        });
    }

    /** Shows the result of an invited PK by the two rooms' money. */
    public void showInviteResult(InvitePkRoomBean selfRoom, InvitePkRoomBean otherRoom, RoomInvitePkBean bean) {
        if (bean.pkId != 0 && pkId != 0 && bean.pkId != pkId) {
            return;
        }
        int text = selfRoom.money > otherRoom.money ? R.string.pk_result_win
                : selfRoom.money < otherRoom.money ? R.string.pk_result_lose : R.string.pk_result_draw;
        animateResult(text, null);
    }

    private void animateResult(int text, Runnable end) {
        resultText.setText(text);
        resultText.setVisibility(VISIBLE);
        resultText.setScaleX(0);
        resultText.setScaleY(0);
        resultText.animate().scaleX(1).scaleY(1).setDuration(RESULT_ANIMATION_MS).withEndAction(end).start();
    }

    /** The show time's progress, 0 to 1. */
    public void setProgress(float progress) {
        progressBar.setScaleX(Math.max(0, Math.min(1, progress)));
    }

    /** Counts down the top contributor's punishment time, in milliseconds. */
    public void startTopUserCountDown(long millis) {
        cancelCountDown();
        countDownText.setVisibility(VISIBLE);
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                long seconds = (left + 999) / 1000;
                countDownText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                countDownText.setVisibility(GONE);
            }
        }.start();
    }

    /** A stage's time is up: its progress starts again and the countdown goes. */
    public void onTimeUp() {
        cancelCountDown();
        countDownText.setVisibility(GONE);
        progressBar.setScaleX(0);
    }

    public void reset() {
        onTimeUp();
        resultText.animate().cancel();
        resultText.setVisibility(GONE);
        pkId = 0;
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCountDown();
        super.onDetachedFromWindow();
    }
}
