/*
 * Slides a follow reminder in from the left edge of the room screen and back out again, driven by
 * two chained countdown timers. setupGuide inflates the layout into the given root and keeps that
 * root as the container, so it must run before show, dismiss or hide. show decides through
 * updateVisible whether to run, parks the view off-screen and starts ShowTimer. When ShowTimer
 * finishes, the view animates in and HideTimer starts; when HideTimer finishes, the host is
 * recorded as not followed and the view animates back out.
 */
package app.cylara.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hilive.live.R;

import app.bus.EventDispatcher;
import app.event.RoomEvent;
import app.util.AppConstants;
import app.util2.AppPrefs;

public class AttentionGuide {
    /**
     * Starts true and is recomputed by updateVisible on each show and dismiss; ShowTimer reads it
     * again when it finishes and skips the slide-in if it has turned false.
     */
    private boolean visible = true;
    //右侧进房提醒关注倒计时
    private HideTimer hideTimer;
    private ShowTimer showTimer;
    private RelativeLayout container;
    private int userId;

    /**
     * Any one of three checks hides the reminder: the viewer already follows, the stored count of
     * followed hosts has reached its configured maximum, or the stored count of consecutive
     * unfollowed hosts has reached its configured limit.
     */
    private void updateVisible(boolean following) {
        visible = true;
        if (following) {
            visible = false;
        } else {
            if (AppPrefs.getAttentionAnchorCount() >= AppConstants.getFollowReminderHideMaxUsers()) {
                visible = false;
            } else {
                if (AppPrefs.getUnAttentionAnchorCount() >= AppConstants.getFollowReminderHideContinuousTimes()) {
                    visible = false;
                }
            }
        }
    }

    /**
     * 停止右侧关注倒计时
     */
    private void cancelTimers() {
        if (null != showTimer) {
            showTimer.cancel();
        }
        if (null != hideTimer) {
            hideTimer.cancel();
        }
    }

    public void hide() {
        cancelTimers();
        container.setVisibility(View.GONE);
    }

    public void setupGuide(Context context, RelativeLayout root) {
        if (null == context) {
            return;
        }
        root.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.room_attention_guid, root, true);
        root.findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only posts a FOLLOW room event; the guide's view is not changed here.
                EventDispatcher.getInstance().post(new RoomEvent(RoomEvent.RoomEventType.FOLLOW));
            }
        });
        container = root;
    }

    /**
     * 更新我的关注状态
     */
    public void dismiss(boolean following) {
        // The follow is recorded for the host id saved by show; with following true, updateVisible
        // always hides the guide.
        if (following) {
            AppPrefs.recordAttentionAnchor(userId);
        }

        updateVisible(following);
        if (!visible) {
            cancelTimers();
            container.setVisibility(View.GONE);
        }
    }

    public void show(boolean following, int userId) {
        this.userId = userId;

        updateVisible(following);

        if (!visible) {
            return;
        }

        // Kept invisible until the delay ends, so an unmeasured width of 0 does not expose it.
        container.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // A negative left margin equal to the width parks the view just past the left edge of the
        // root.
        params.leftMargin = -container.getMeasuredWidth();
        container.setLayoutParams(params);

        int displaySeconds = AppConstants.getFollowReminderStaySeconds();
        // The delay is converted to milliseconds, so a configured 5 seconds gives 5000 ms. Only
        // onFinish matters, because the ticks are ignored.
        showTimer = new ShowTimer(displaySeconds * 1000L, 1000L);
        showTimer.start();
    }

    /**
     * 自动显示关注控件倒计时
     *
     */
    private class ShowTimer extends CountDownTimer {
        ShowTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!visible) {
                return;
            }
            container.setVisibility(View.VISIBLE);
            // The animated value runs from the measured width down to 0 and is negated into the
            // left margin. With a width of 300 px, the margin moves from -300 to 0 over two
            // seconds.
            ValueAnimator animator = ValueAnimator.ofFloat(container.getMeasuredWidth(), 0f);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params.leftMargin = (int) -value;
                    container.setLayoutParams(params);
                }
            });
            animator.start();

            //开启倒计时自动隐藏
            int displaySeconds = AppConstants.getFollowReminderDisplaySeconds();
            // The display period starts at once, so it overlaps the two-second slide-in.
            hideTimer = new HideTimer(displaySeconds * 1000L, 1000L);
            hideTimer.start();
        }
    }

    /**
     * 自动隐藏关注控件倒计时
     *
     */
    private class HideTimer extends CountDownTimer {
        HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // This runs only when the full display time passed without dismiss or hide cancelling
            // the timer.
            AppPrefs.recordUnAttentionAnchor(userId);
            // This mirrors the slide-in: the margin goes from 0 to minus the width, which leaves
            // the view off-screen but still VISIBLE.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, container.getMeasuredWidth());
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params.leftMargin = (int) -value;
                    container.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }
}
