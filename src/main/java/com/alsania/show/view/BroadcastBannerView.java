/*
 * Slides a broadcast banner in from the right edge, scrolls a marquee message inside it, then
 * slides it out and removes it. A caller sets the host layout and exit listener with setContainer,
 * and the marquee duration through setOffset, before calling show. show adds the banner to the
 * host, and startAnimations moves it in. When the first slide ends, the marquee starts. The
 * marquee's finish callback triggers playExit, whose end empties the host and notifies the
 * listener.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hilive.live.R;

import app.util2.DensityUtils;

public class BroadcastBannerView extends RelativeLayout {
    private final Context context;
    /**
     * Host layout set by setContainer. show adds the banner to it and playExit removes every child
     * it has, so it must be set before show.
     */
    private RelativeLayout container;
    private MarqueeTextView animatorView;
    private RelativeLayout bannerLayout;
    private FrameLayout containerLayout;
    private ExitListener exitListener;

    /**
     * Screen width in pixels, read once at construction; the slide positions are fractions of it.
     */
    private final float screenWidth;
    private final boolean fullScreen;
    private int offsetX;
    private int offsetY;

    public BroadcastBannerView(Context context , boolean fullScreen) {
        super(context);
        this.context = context;
        this.fullScreen = fullScreen;
        screenWidth = DensityUtils.getScreenWidth(context);
        initView();
    }

    private void initView() {
        RelativeLayout.inflate(context, R.layout.room_braodcast_layout, this);
        bannerLayout = findViewById(R.id.rl_global_msg);
        containerLayout = findViewById(R.id.fl_container);

        // Full-screen banners use the wide background. Otherwise a 90 dp right margin keeps the
        // banner clear of the right side of the screen, and a smaller background is used.
        if (fullScreen) {
            bannerLayout.setBackgroundResource(R.drawable.room_broadcast_bg);
        }else {
            RelativeLayout.LayoutParams params = (LayoutParams) bannerLayout.getLayoutParams();
            params.rightMargin = DensityUtils.dp2px(90f);
            bannerLayout.setBackgroundResource(R.drawable.room_small_global_msg_bg);
        }
    }

    private AnimationSet getEnterTranslateAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        animation.setFillAfter(true);
        set.addAnimation(animation);
        return set;
    }

    private Animation getExitTranslateAnimation() {
        Animation exitAnimation = AnimationUtils.loadAnimation(context,
                R.anim.left_exit_slow);
        exitAnimation.setDuration(400);
        exitAnimation.setStartOffset(200);
        return exitAnimation;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show(SpannableStringBuilder content, String sendSource) {
        container.addView(this);
        animatorView = new MarqueeTextView(context);
        animatorView.attach(containerLayout,new MarqueeTextView.OnFinishListener(){
            @Override
            public void onFinished(MarqueeTextView view) {
                playExit();
            }
        });
        // The y value given to setOffset becomes the marquee duration, so setOffset should be
        // called before show.
        animatorView.setDuration(offsetY);
        animatorView.setMarqueeText(content, sendSource);

        startAnimations();
    }

    protected void startAnimations() {
        // Slides from just off the right edge to 10% of the screen width in 400 ms; on a 1080 px
        // screen that is 1080 to 108 px.
        Animator animator1 = ObjectAnimator.ofFloat(this, "translationX",
                screenWidth, screenWidth * 0.1f);
        animator1.setDuration(400);
        animator1.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // The marquee starts only once the banner has reached its position, so the text
                // does not scroll while the banner is still moving.
                animatorView.startMarquee();
            }

            public void onAnimationCancel(Animator animation) {
            }
        });

        // A slow 1600 ms drift from 10% to 3% of the width, 108 to 32.4 px on a 1080 px screen,
        // played after the first slide ends.
        Animator animator2 = ObjectAnimator.ofFloat(this, "translationX",
                screenWidth * 0.1f,screenWidth * 0.03f);
        animator2.setDuration(1600);

        AnimatorSet animatorSet = new AnimatorSet();
        //顺序播放
        animatorSet.playSequentially(animator1, animator2);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    protected void playExit(){
        // The exit is a view animation rather than a property animator, running 400 ms after a 200
        // ms delay.
        Animation anim = getExitTranslateAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The view animation is cleared before removal. removeAllViews drops this banner
                // along with any other child of the host layout, and only then is the listener
                // told the banner has gone.
                clearAnimation();
                container.removeAllViews();
                if (exitListener != null){
                    exitListener.onExit(BroadcastBannerView.this);
                }
            }
        });
        startAnimation(anim);
    }

    public void setContainer(RelativeLayout _container, ExitListener _exitListener) {
        container = _container;
        exitListener = _exitListener;
    }

    public void setOffset(int x, int y){
        offsetX = x;
        offsetY = y;
    }

    public interface ExitListener{
        void onExit(BroadcastBannerView view);
    }
}
