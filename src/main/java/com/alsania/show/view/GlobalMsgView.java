/*
 * Shows a one-shot banner message. It adds itself to a parent layout, slides in from the right and
 * plays a Lottie animation. It then scrolls the text in a MarqueeTextView and slides out to the
 * left once the marquee reports that its scroll has ended. Call attach before show, because show
 * adds this view to the stored parent, and call setDurations first if non-zero times are wanted.
 * The exit path clears the parent and resets this view, and only then notifies the
 * DismissListener.
 */
package com.alsania.show.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;

public class GlobalMsgView extends RelativeLayout {
    private final Context context;
    private int animDuration;
    private int displayDuration;

    private FrameLayout container;
    public RelativeLayout msgViewLayout;
    public  LottieAnimationView lottieView;
    private RelativeLayout msgLayout;

    private RelativeLayout parent;
    private DismissListener dismissListener;
    private MarqueeTextView msgContent;

    private boolean useDefaultAnim;
    private AnimationDrawable animSpeaker;
    private AnimationDrawable animTextAppear;
    private OnClickListener textClickListener;


    public GlobalMsgView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private Animation getEnterTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        animation.setDuration(animDuration);
        return animation;
    }

    private Animation getExitTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_exit);
        animation.setDuration(animDuration);
        return animation;
    }

    private void initViews() {
        RelativeLayout.inflate(context, R.layout.room_global_msg_layout, this);
        msgLayout = findViewById(R.id.rl_global_msg);
        msgViewLayout = findViewById(R.id.rl_global_msg_view);
        lottieView = findViewById(R.id.la_global_msg);
        container = findViewById(R.id.fl_container);
    }

    /**
     * Fallback for when loading the animation from the gift URL fails: the bundled default asset
     * is shown instead, so the banner still has an animation.
     */
    private void onLoadFailure(Throwable throwable) {
        lottieView.setAnimation("lottie/global_msg.json");
    }

    /**
     * The Lottie source is chosen first. An empty or null giftImage uses the bundled asset;
     * otherwise the URL is loaded with onLoadFailure as its fallback, and useDefaultAnim is passed
     * to the new marquee. The text click listener is only applied if it was set before this call.
     * The enter animation starts last, so the marquee already exists when that animation ends and
     * starts it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show(String giftImage, Spanned content) {
        parent.addView(this);
        if (TextUtils.isEmpty(giftImage)) {
            useDefaultAnim = true;
            lottieView.setAnimation("lottie/global_msg.json");
        } else {
            useDefaultAnim = false;
            lottieView.setFailureListener(this::onLoadFailure);
            lottieView.setAnimationFromUrl(giftImage);
        }

        msgContent = new MarqueeTextView(context, useDefaultAnim);
        // When the text finishes scrolling, the exit slide starts; this is what ends the banner.
        msgContent.setup(container, new MarqueeTextView.ScrollEndListener() {
            @Override
            public void onScrollEnd(MarqueeTextView view) {
                startExitAnimation();
            }
        });
        if (this.textClickListener != null) {
            msgViewLayout.setOnClickListener(this.textClickListener);
        }
        msgContent.setDuration(displayDuration);
        msgContent.show(content);
        startEnterAnimation();
    }

    protected void startEnterAnimation() {
        Animation animation = getEnterTranslateAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The Handler binds to the looper of the thread running this callback. The Lottie
                // animation starts 350 ms after the slide begins, so it plays partway into the
                // entrance.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                    }
                }, 350);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Scrolling only begins once the view has fully slid in, and its end in turn
                // triggers the exit through the scroll-end listener.
                msgContent.startMarquee();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    protected void startExitAnimation() {
        Animation animation = getExitTranslateAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // This removes every child of the parent, not only this banner, and it runs before
                // reset and before the dismiss callback.
                parent.removeAllViews();
                reset();
                if (dismissListener != null) {
                    dismissListener.onDismiss(GlobalMsgView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }


    /**
     * Requires show to have run first, because msgContent is only assigned there. The final
     * removeAllViews also drops the inflated layout from this view, not just the contents of the
     * text container.
     */
    public void reset() {
        msgContent.release();
        msgContent.clearAnimation();
        msgLayout.clearAnimation();
        clearAnimation();
        container.removeAllViews();

        if (animSpeaker != null) {
            animSpeaker.stop();
        }
        if (animTextAppear != null) {
            animTextAppear.stop();
        }
        container.clearAnimation();
        clearAnimation();
        removeAllViews();
    }

    public void attach(RelativeLayout parent, DismissListener dismissListener) {
        this.parent = parent;
        this.dismissListener = dismissListener;
    }


    /**
     * animDuration sets the length of both the slide-in and the slide-out, and displayDuration
     * goes to the marquee in show. Both stay 0 until this is called.
     */
    public void setDurations(int animDuration, int displayDuration) {
        this.animDuration = animDuration;
        this.displayDuration = displayDuration;
    }

    /**
     * Takes effect on the next show, which puts it on the message view layout rather than on the
     * text itself.
     */
    public void setOnTextClickListener(OnClickListener listener) {
        this.textClickListener = listener;
    }

    public interface DismissListener {
        void onDismiss(GlobalMsgView view);
    }
}
