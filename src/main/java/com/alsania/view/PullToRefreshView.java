/*
 * Wraps one scrollable child, an AdapterView or a ScrollView, between a header added in the
 * constructor and a footer appended after inflation, and turns a downward drag at the top of that
 * child into a refresh. onInterceptTouchEvent claims a vertical drag once isReadyToPull accepts
 * it, and isReadyToPull records the pull direction. onTouchEvent then shifts the header's top
 * margin by a share of each finger step and switches its label as the margin crosses zero. On
 * release the header either starts refreshing or animates back above the view, and stopRefreshing
 * or resetHeader hide it again afterwards. An optional Lottie animation follows the drag and loops
 * while refreshing.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;

import java.text.SimpleDateFormat;

import app.util2.AppLog;

public class PullToRefreshView extends LinearLayout {
	/**
	 * Values stored in pullDirection: isReadyToPull sets PULL_DOWN_STATE for a downward drag at
	 * the top, and PULL_UP_STATE for an upward drag at the bottom of a ScrollView.
	 */
	public final static int PULL_DOWN_STATE = 1;//滚动条在顶部,下拉刷新状态
    public final static int PULL_UP_STATE = 0;
    
    private View headerView;//头部视图
    private AdapterView<?> adapterView;//列表视图
    private ScrollView scrollView;//滚动视图
    private View footerView;//底部视图
    private ImageView footerArrowImage;
    private ProgressBar footerProgressBar;//进度条
	private ImageView headerArrowImage;
	private LottieAnimationView headerAnimView;
	private TextView headerTextView;//头部的提示文本
    private TextView footerTextView;//底部的提示文本
    /**
     * Both heights are measured once, when each view is added; headerHeight is also the distance
     * the header sits hidden above the top edge.
     */
    private int footerHeight;//底部视图的高度
    private int headerHeight;//头部视图的高度
    private int touchStartY;//触摸开始的Y值
    private int touchStartX;
    /**
     * Set only by isReadyToPull and read by onTouchEvent. Before any pull is accepted it holds 0,
     * the same value as PULL_UP_STATE.
     */
    private int pullDirection;//触摸方向:0-向上拉动，1-向下拉动
    private RotateAnimation rotateUpAnim;//向上旋转
    private RotateAnimation rotateDownAnim;//向下旋转
    private LayoutInflater layoutInflater;
    /**
     * headerState and footerState use the same value, 4, for refreshing; while either holds it,
     * isReadyToPull turns down every new pull.
     */
    private int headerState;//头部视图状态
    private static final int HEADER_STATE_NORMAL = 2;
    private static final int HEADER_STATE_RELEASE_TO_REFRESH = 3;
    private static final int HEADER_STATE_REFRESHING = 4;
    private int footerState;//底部视图状态
    private static final int FOOTER_STATE_REFRESHING = 4;
    private OnHeaderRefreshListener headerRefreshListener;//头部刷新监听器
    private OnFooterRefreshListener footerRefreshListener;//尾部刷新监听器
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
    /**
     * When true, a mostly horizontal move is left to the children instead of being tested as a
     * pull.
     */
    private boolean isSwipeSlide = false;
    
    /**
     * Last frame sent to the Lottie view, kept so setPullProgress can skip repeats.
     */
    private int lottieFrame = 0;

    /**
     * Share of the finger's vertical travel that is applied to the header margin: 0.3 moves the
     * header 30 px for a 100 px drag.
     */
    private float movePercent = 0.3f;
    /**
     * Set by setRefreshAnim; it gates frame scrubbing, looping while refreshing, and cancelling
     * the animation on hide.
     */
    private boolean hasCustomAnim = false;

    public PullToRefreshView(Context context,AttributeSet attrs){
        super(context,attrs);
        // Runs before the XML children are added, so the header created here becomes child 0 and
        // the inflated children follow it.
        initAnimations();
    }
    
    /**
     * 添加底部视图
     */
    private void addFooterView() {
        footerView = layoutInflater.inflate(R.layout.refresh_footer, this, false);
        footerArrowImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerTextView = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        // Measured by hand because no layout pass has run yet; the measured height then fixes the
        // layout params.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        footerView.setVisibility(GONE);
        addView(footerView, lp);
    }
    
    /**
     * 添加头部视图
     */
    private void addHeaderView() {
        headerView = layoutInflater.inflate(R.layout.refresh_header, this, false);
        headerArrowImage = (ImageView) headerView.findViewById(R.id.iv_animation);
        headerArrowImage.setImageResource(R.drawable.ic_loading_logo);
        headerAnimView = headerView.findViewById(R.id.lv_anim);
        headerAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerTextView = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the header's own height places it just above the top edge,
        // hidden. Dragging raises the margin toward 0, where the header is fully shown.
        lp.topMargin = -headerHeight;
        addView(headerView, lp);
    }
    
    /**
     * Adds offset times movePercent to the current margin and truncates the result to int. For
     * example, margin -150, offset 100 and percent 0.3 give -120. The new margin is returned so
     * updateHeaderState can pick the label; nothing here caps it.
     */
    private int updateHeaderTopMargin(int offset) {
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        float changingHeaderViewTopMargin = headerLayoutParams.topMargin + offset * movePercent;
        AppLog.logToConsole("PullToRefreshView", " newTopMargin  changingHeaderViewTopMargin" + changingHeaderViewTopMargin + "  deltaY " +  offset);
        headerLayoutParams.topMargin = (int)changingHeaderViewTopMargin;
        headerView.setLayoutParams(headerLayoutParams);
        invalidate();
        return headerLayoutParams.topMargin;
    }

    private int getFooterTopMargin() {
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        return footerLayoutParams.topMargin;
    }
    
    private int getHeaderTopMargin() {
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        return headerLayoutParams.topMargin;
    }
    
    /**
     * Parks the footer at a margin of -(headerHeight + footerHeight) / 2, which is -100 for
     * heights 150 and 50. It then swaps the arrow for the progress bar and notifies the footer
     * listener; the refreshing footerState blocks further pulls.
     */
    private void startFooterRefresh() {
        footerState = FOOTER_STATE_REFRESHING;
        int top = -(headerHeight + footerHeight) / 2;
        setFooterTopMargin(top);
        footerArrowImage.setVisibility(View.GONE);
        footerArrowImage.clearAnimation();
        footerArrowImage.setImageDrawable(null);
        footerProgressBar.setVisibility(View.VISIBLE);
        footerTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }
    
    /**
     * Switches to release-to-refresh once the margin reaches 0, and only on the first crossing,
     * since the state check skips repeats. Between -headerHeight and 0 the pull label and normal
     * state return; at or below -headerHeight nothing changes.
     */
    private void updateHeaderState(int offset) {
        int headerTopMargin = updateHeaderTopMargin(offset);
        if(headerTopMargin >= 0 && headerState != HEADER_STATE_RELEASE_TO_REFRESH) {
            headerTextView.setText(R.string.pull_to_refresh_release_label);
            headerState = HEADER_STATE_RELEASE_TO_REFRESH;
        } else if(headerTopMargin < 0 && headerTopMargin > -headerHeight) {
            headerTextView.setText(R.string.pull_to_refresh_pull_label);
            headerState = HEADER_STATE_NORMAL;
        }
    }
    
    /**
     * Builds two 250 ms half-turn rotations about the view centre, then the inflater.
     * addHeaderView needs the inflater, so it must be created first.
     */
    private void initAnimations() {
        rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setInterpolator(new LinearInterpolator());
        rotateUpAnim.setDuration(250L);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setInterpolator(new LinearInterpolator());
        rotateDownAnim.setDuration(250L);
        rotateDownAnim.setFillAfter(true);
        layoutInflater = LayoutInflater.from(getContext());
        addHeaderView();
    }

    /**
     * Expects at least three children: header, content and footer. Scans all but the last, which
     * is the footer; if several match a type, the later one is kept. Throws
     * IllegalArgumentException when there are too few children or no AdapterView or ScrollView is
     * found.
     */
    private void findScrollableChild() {
        int count = getChildCount();
        if (count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        for (int i = 0; i < count - 1; ++i) {
            View childView = getChildAt(i);
            if (childView instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) childView;
            }
            if (childView instanceof ScrollView) {
                scrollView = (ScrollView) childView;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }
    
    /**
     * For an AdapterView, a downward move counts when the list is empty, or its first position is
     * 0 with the first child's top at 0 or within 8 px of the top padding. An upward move then
     * returns false at once, skipping the ScrollView test. For a ScrollView, down counts at
     * scrollY 0, and up counts when its content height is at most this view's height plus scrollY.
     */
    private boolean isReadyToPull(int deltaY) {
        if (headerState != HEADER_STATE_REFRESHING
                && footerState != FOOTER_STATE_REFRESHING) {
            if (adapterView != null) {
                if (deltaY > 0) {
                    View child = adapterView.getChildAt(0);
                    if (child == null) {
                        pullDirection = PULL_DOWN_STATE;
                        return true;
                    }
                    if (adapterView.getFirstVisiblePosition() == 0
                            && child.getTop() == 0) {
                        pullDirection = PULL_DOWN_STATE;
                        return true;
                    }
                    int top = child.getTop();
                    int padding = adapterView.getPaddingTop();
                    if ((adapterView.getFirstVisiblePosition() == 0 && Math
                            .abs(top - padding) <= 8)) {
                        pullDirection = PULL_DOWN_STATE;
                        return true;
                    }
                } else if (deltaY < 0) {
                    return false;
                }
            }
            if (scrollView != null) {
                View child = scrollView.getChildAt(0);
                if (deltaY > 0 && scrollView.getScrollY() == 0) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                } else if (deltaY < 0
                        && child.getMeasuredHeight() <= getHeight()
                        + scrollView.getScrollY()) {
                    pullDirection = PULL_UP_STATE;
                    return true;
                }
            }
        }
        return false;
    }

    private void onHeaderAnimUpdate(LinearLayout.LayoutParams headerLayoutParams, ValueAnimator valueAnimator){
        // Each animated value goes into the header's params, and setLayoutParams requests the
        // relayout that moves the header and the content below it.
        headerLayoutParams.topMargin =(int) valueAnimator.getAnimatedValue();
        headerView.setLayoutParams(headerLayoutParams);
    }

    /**
     * Measures a view before any layout so its height can be read. The width comes from an
     * unspecified parent spec; the height is exact when the params give a positive height,
     * otherwise unconstrained so the view reports its natural height. A view without params is
     * treated as match-parent width, wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Applies the margin at once, with no animation, unlike the header.
     */
    private void setFooterTopMargin(int topMargin) {
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        footerLayoutParams.topMargin = topMargin;
        footerView.setLayoutParams(footerLayoutParams);
        invalidate();
    }
    
    /**
     * Animates the header margin from its current value to topMargin. Hiding it (target
     * -headerHeight) or a drop of more than headerHeight takes 300 ms; any other move takes 200
     * ms. For example, a 150 px header at 0 moving to -150 takes 300 ms.
     */
    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        int duration;
        if (topMargin == -headerHeight
                || headerLayoutParams.topMargin - topMargin > headerHeight) {
            duration = 300;
        } else {
            duration = 200;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(headerLayoutParams.topMargin,topMargin).setDuration(duration);
        // The listener writes into the same params object read above, so every frame updates the
        // header's live params.
        valueAnimator.addUpdateListener(animation -> onHeaderAnimUpdate(headerLayoutParams,animation));

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a completed hide stops the looping Lottie animation started by
                // startRefreshing.
                if(topMargin == -headerHeight && hasCustomAnim){
                    headerAnimView.cancelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        valueAnimator.start();
    }

    /**
     * Marks the header refreshing, which blocks new pulls, and animates it fully open at margin 0.
     * It then calls the header listener and, when a custom animation is set, loops it. Being
     * public, it also lets callers start a refresh without a drag.
     */
    public void startRefreshing(){
        headerState = HEADER_STATE_REFRESHING;
        setHeaderTopMargin(0);
        headerTextView.setText(R.string.pull_to_refresh_refreshing_label);
        if (null != headerRefreshListener) {
            headerRefreshListener.onHeaderRefresh(PullToRefreshView.this);
        }
        if(hasCustomAnim){
            headerAnimView.playAnimation();
            headerAnimView.loop(true);
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        // In the layout editor this returns before calling super.
        if (isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children exist by now. Appending the footer last, before the scan, gives the
        // header, content, footer order that findScrollableChild relies on.
        addFooterView();
        findScrollableChild();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates, as onTouchEvent also uses, so the start stored here and the
        // later moves are comparable.
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                touchStartX = x;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - touchStartY;
                int deltax = x - touchStartX;
                // A move of more than 20 px sideways and more than twice its vertical distance,
                // for example 50 across and 20 down, is left to the children.
                if(isSwipeSlide){
                    int valuex = Math.abs(deltax);
                    int valuey = Math.abs(deltaY);
                    if(Math.abs(deltax) > 20 && valuex > valuey*2){
                        return false;
                    }
                }
                // Only a downward move of more than 13 px is tested, and isReadyToPull receives
                // the distance less those 13 px. Upward moves are never intercepted here.
                if (deltaY > 13) {
                    if (isReadyToPull(deltaY-13)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int)event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int headerTopmargin = getHeaderTopMargin();
                int footerTopmargin = getFooterTopMargin();
                // Pull down: a release at margin 0 or above refreshes, and anything lower animates
                // the header back to hidden. Pull up: the footer refreshes when its margin is at
                // least half of headerHeight plus footerHeight in size; otherwise it snaps to 0.
                if (pullDirection == PULL_DOWN_STATE) {
                    AppLog.logToConsole("PullToRefreshView"," **************PULL_DOWN_STATE****328");
                       if (headerTopmargin >= 0) {//刷新数据
                        startRefreshing();
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                 } else if(pullDirection == PULL_UP_STATE){
                    if ((Math.abs(footerTopmargin)) >= (headerHeight + footerHeight) / 2){
                        startFooterRefresh();
                    } else {
                        setFooterTopMargin(0);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // touchStartY is reset to y after each move, so deltaY is the step since the
                // previous event. The first move this method receives is measured from the down
                // point.
                int deltaY = y - touchStartY;
                if(pullDirection == PULL_DOWN_STATE){
                    AppLog.logToConsole("PullToRefreshView"," pull down!parent view move!314");
                    updateHeaderState(deltaY);
                } else if (pullDirection == PULL_UP_STATE) {
                    AppLog.logToConsole("PullToRefreshView","pull up!parent view move!319");
                }
                if(hasCustomAnim){
                    int headerTopMargin = getHeaderTopMargin();
                    if(headerTopMargin < 0){
                        // Maps how far the header is revealed onto frames 0 to 36: a margin of -75
                        // on a 150 px header gives (1 - 0.5) * 36 = 18. Skipped once the margin
                        // reaches 0.
                        int frame =(int)((1 - Math.abs(headerTopMargin)/(float)headerHeight)*36) ;
                        setPullProgress(frame);
                    }
                }
                touchStartY = y;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 复原头部
     */
    public void resetHeader() {
        setHeaderTopMargin(-headerHeight);
        headerTextView.setText(R.string.pull_to_refresh_pull_label);
        headerState = HEADER_STATE_NORMAL;
    }

    /**
     * Delegates to resetHeader.
     */
    public void stopRefreshing(long delayMillis){
        resetHeader();
    }

    /**
     * Sends the frame to the Lottie view only when it differs from the last one sent.
     */
    public void setPullProgress(int frame){
        if(lottieFrame != frame && null != headerAnimView){
            lottieFrame = frame;
            headerAnimView.setFrame(frame);
        }
    }

    public void setHeaderBgColor(int color){
        // Looks up the header's container by id in this view's tree; the constructor has already
        // added the header.
        RelativeLayout headerRl = findViewById(R.id.pull_to_refresh_header);
        headerRl.setBackgroundColor(color);
    }

    public void setHeaderTextColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // one not in #RRGGBB or #AARRGGBB form.
        headerTextView.setTextColor(Color.parseColor(color));
    }

    public void setHeaderTextColor(@ColorRes int color){
        headerTextView.setTextColor(getResources().getColor(color));
    }

    public void setIsSwipeSlide(boolean isSwipeSlide) {
        this.isSwipeSlide = isSwipeSlide;
    }

    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }
     
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    /**
     * Hides the default image container, shows the Lottie view with the named animation loaded
     * from assets at progress 0, and enables every hasCustomAnim path.
     */
    public void setRefreshAnim(String lottieJsonName){
        headerView.findViewById(R.id.rl_anim).setVisibility(View.GONE);
        headerAnimView.setVisibility(View.VISIBLE);
        headerAnimView.setAnimation(lottieJsonName);
        headerAnimView.setProgress(0);
        hasCustomAnim = true;
    }

    /**
     * Called by startFooterRefresh after the footer is parked in its refreshing position.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
    
    /**
     * Called by startRefreshing after the state and label are set and the open animation has
     * started.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
