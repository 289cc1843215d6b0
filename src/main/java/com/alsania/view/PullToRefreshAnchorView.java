/*
 * Wraps a scrolling list or ScrollView with a pull-down header that follows the finger at a
 * reduced rate. When the header is pulled fully into view and released, it starts a refresh and
 * calls HeaderRefreshListener. The header is added as the first child in the constructor, and the
 * footer as the last child in onFinishInflate, which then finds the scrollable child between them.
 * onInterceptTouchEvent uses canPullDown to decide whether to take over a drag. onTouchEvent then
 * moves the header through updateHeaderState and, on release, either calls startRefreshing or
 * hides the header. refreshState blocks new pulls until resetHeader runs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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

import com.hilive.live.R;

import java.text.SimpleDateFormat;

import app.util2.AppLog;

public class PullToRefreshAnchorView extends LinearLayout {
    /**
     * PULL_DOWN_REFRESH and LOADING share the value 4. refreshState uses the first for an active
     * refresh, footerState uses the second for an active load, and startLoadMore writes the first
     * into footerState. REFRESHING means the header is fully pulled out but not yet released,
     * while DONE means idle or only partly pulled.
     */
    private static final int PULL_DOWN_REFRESH = 4;
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;
    private static final int REFRESHING = 3;
    private static final int DONE = 2;
    private static final int LOADING = 4;
    /**
     * Starts at 0, which equals PULL_UP_STATE, and changes only when canPullDown accepts a drag.
     */
    private int pullDirection; //1 表示下拉，0 表示上拉
    private int refreshState;
    private int footerState;
    /**
     * When true, onInterceptTouchEvent leaves mostly sideways drags to the children.
     */
    private boolean swipeSlide = false;
    /**
     * Fraction of finger travel applied to the header. With 0.3, a 100px drag moves the header
     * 30px, so a 150px header hidden at -150 needs about 500px of drag to reach 0.
     */
    private float movePercent = 0.3f;

    private AdapterView<?> adapterView;
    private AnimationDrawable loadingAnimation;
    private RotateAnimation arrowUpAnimation;
    private RotateAnimation arrowDownAnimation;
    private HeaderRefreshListener headerRefreshListener;
    private FooterRefreshListener footerRefreshListener;

    private int headerHeight;
    private ImageView headerImage;
    private ProgressBar headerProgress;
    private TextView headerText;
    private ImageView headerAnimationImage;
    private View headerContainer;
    private View headerView;
    private TextView lastUpdatedText;
    private LayoutInflater inflater;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");

    private ImageView footerImage;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private int footerHeight;
    /**
     * Raw screen Y of the last handled touch. It is set on ACTION_DOWN and moved forward on each
     * ACTION_MOVE in onTouchEvent, so the deltas there are per event.
     */
    private int touchStartY;
    private int touchStartX;
    private ScrollView scrollView;

    /**
     * Builds the animations and the header here, before the XML children are added, so the header
     * becomes child 0.
     */
    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initFooter() {
        // Measured before layout so its height is known, then added hidden with that height as the
        // last child, after the XML children.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerImage = footerView.findViewById(R.id.pull_to_load_image);
        footerText = footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = footerView.findViewById(R.id.pull_to_load_progress);
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        footerView.setVisibility(GONE);
        addView(footerView, params);
    }

    private void initHeader() {
        // The container is the child that gets added, while headerView inside it is the part that
        // slides, and headerHeight is that inner view's measured height.
        headerContainer = inflater.inflate(R.layout.refresh_header_anchor, this, false);
        headerView = headerContainer.findViewById(R.id.pull_to_refresh_header);
        headerImage = headerContainer.findViewById(R.id.pull_to_refresh_image);
        headerImage.setVisibility(GONE);
        headerAnimationImage = headerContainer.findViewById(R.id.iv_animation);
        headerAnimationImage.setImageDrawable(loadingAnimation);
        headerText = headerContainer.findViewById(R.id.pull_to_refresh_text);
        lastUpdatedText = headerContainer.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = headerContainer.findViewById(R.id.pull_to_refresh_progress);
        measureView(headerContainer);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to its height places the header just above the visible area.
        // moveHeader and getHeaderTopMargin cast back to these RelativeLayout params.
        params.topMargin = -headerHeight;
        headerView.setLayoutParams(params);
        addView(headerContainer);
    }

    /**
     * Adds the scaled delta to the current margin and returns the result. The int cast truncates
     * toward zero, so from -150 a 3px move gives -149.1 and stores -149.
     */
    private int moveHeader(int deltaY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        params.topMargin = (int) (params.topMargin + deltaY * movePercent);
        headerView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    /**
     * Sets footerState to a busy value so canPullDown refuses new drags. It shifts the footer
     * margin to minus half of header plus footer height (150 and 60 give -105), swaps the arrow
     * for a progress bar and notifies the footer listener.
     */
    private void startLoadMore() {
        footerState = PULL_DOWN_REFRESH;
        setFooterTopMargin(-((headerHeight + footerHeight) / 2));
        footerImage.setVisibility(GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (footerRefreshListener != null)
            footerRefreshListener.onFooterRefresh(this);
    }

    /**
     * Reaching margin 0 or more for the first time switches to the release label, starts the frame
     * animation and marks REFRESHING, and the state check keeps this from repeating on later
     * moves. Back between 0 and -headerHeight, it returns to the pull label and DONE. At
     * -headerHeight or below, nothing changes.
     */
    private void updateHeaderState(int deltaY) {
        int topMargin = moveHeader(deltaY);
        if (topMargin >= 0 && refreshState != REFRESHING) {
            headerText.setText(R.string.pull_to_refresh_release_label);
            loadingAnimation.start();
            refreshState = REFRESHING;
        } else {
            if (topMargin < 0 && topMargin > -headerHeight) {
                loadingAnimation.stop();
                headerText.setText(R.string.pull_to_refresh_pull_label);
                refreshState = DONE;
            }

        }
    }

    private void initView() {
        // Each arrow turns about its own centre over 250 ms and holds its final angle.
        arrowUpAnimation = new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        arrowUpAnimation.setInterpolator(new LinearInterpolator());
        arrowUpAnimation.setDuration(250L);
        arrowUpAnimation.setFillAfter(true);
        arrowDownAnimation = new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        arrowDownAnimation.setInterpolator(new LinearInterpolator());
        arrowDownAnimation.setDuration(250L);
        arrowDownAnimation.setFillAfter(true);
        // Twelve frames at 100ms each make a 1.2s loading cycle. initHeader puts this drawable on
        // the header image, so it must be built first.
        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_1), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_2), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_3), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_4), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_5), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_6), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_7), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_8), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_9), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_10), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_11), 100);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.lehai_loading_12), 100);
        // The inflater must exist before initHeader runs, and initFooter in onFinishInflate uses
        // it too.
        inflater = LayoutInflater.from(getContext());
        initHeader();
    }

    private int getFooterTopMargin() {
        return ((LinearLayout.LayoutParams) footerView.getLayoutParams()).topMargin;
    }

    private int getHeaderTopMargin() {
        return ((RelativeLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * 这个View的下层必须要包含一个可滚动的AdapterView或者ScrollView
     */

    private void findScrollableChild() {
        // Expects the header, at least one XML child and the footer. The last child, the footer,
        // is skipped, and among the rest a later AdapterView or ScrollView replaces an earlier
        // one. Either kind is enough, and finding neither throws.
        int childCount = this.getChildCount();
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        } else {
            for (int i = 0; i < childCount - 1; ++i) {
                View child = this.getChildAt(i);
                if (child instanceof AdapterView) {
                    this.adapterView = (AdapterView<?>) child;
                }

                if (child instanceof ScrollView) {
                    this.scrollView = (ScrollView) child;
                }
            }

            if (this.adapterView == null && this.scrollView == null) {
                throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
            }
        }
    }

    /**
     * Returns false at once while a refresh or load-more is active. Otherwise, whenever it returns
     * true, it first records the direction in pullDirection.
     */
    private boolean canPullDown(int deltaY) {
        if (refreshState != PULL_DOWN_REFRESH && footerState != LOADING) {
            if (adapterView != null) {
                if (deltaY > 0) { // down move
                    View firstChild = adapterView.getChildAt(0);
                    // An empty adapter view has no first child, so it cannot be pulled.
                    if (firstChild == null) {
                        return false;
                    }
                    // A pull-down is allowed only when the first item is visible and its top is at
                    // 0 or within 8px of the list's top padding. With 10px padding, tops from 2 to
                    // 18 are accepted.
                    if (adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) { //滑动的是列表的第一项
                        pullDirection = PULL_DOWN_STATE;
                        return true;
                    }
                    int top = firstChild.getTop();
                    int paddingTop = adapterView.getPaddingTop();
                    if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - paddingTop) <= 8) {
                        pullDirection = PULL_DOWN_STATE;
                        return true;
                    }
                } else if (deltaY < 0) { // up move
                    return false;
                }
            }
            if (scrollView != null) {
                View childAt = scrollView.getChildAt(0);
                // A ScrollView pulls down when scrolled to 0. It pulls up when its content height
                // is no more than this view's height plus the scroll offset, that is, scrolled to
                // the bottom.
                if (deltaY > 0 && scrollView.getScrollY() == 0) { //pull down,scrollView滑动到顶部
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                } else if (deltaY < 0 && childAt.getMeasuredHeight() <= getHeight()
                        + scrollView.getScrollY()) {  //scrollView滑动到底部 pull up
                    pullDirection = PULL_UP_STATE;
                    return true;
                }

            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Measures a view that has not been laid out yet, with missing params defaulting to full width
     * and wrap content. A positive height is measured exactly, while MATCH_PARENT or WRAP_CONTENT
     * is measured unbounded so the content sets the height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec = params.height;
        if (heightSpec > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(widthSpec, heightSpec);
    }

    private void setFooterTopMargin(int topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        params.topMargin = topMargin;
        footerView.setLayoutParams(params);
        invalidate();
    }

    private void setHeaderTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    /**
     * Pins the header fully visible and sets PULL_DOWN_REFRESH, which canPullDown treats as busy.
     * The listener is called last, once the header already shows the refreshing label. Callers can
     * also start a refresh this way without a drag.
     */
    public void startRefreshing() {
        refreshState = PULL_DOWN_REFRESH;
        setHeaderTopMargin(0);
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }

    }

    /**
     * Hides the header and returns to DONE, which lets canPullDown accept a new drag after
     * startRefreshing.
     */
    public void resetHeader() {
        setHeaderTopMargin(-headerHeight);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        loadingAnimation.stop();
        refreshState = DONE;
    }


    @Override
    protected void onAttachedToWindow() {
        // In the layout editor preview, super.onAttachedToWindow is not called.
        if (this.isInEditMode()) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must be added before the child scan, because the scan skips the last child
        // and expects it to be the footer.
        this.initFooter();
        this.findScrollableChild();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen coordinates keep the deltas independent of this view's own movement.
        int rawY = (int) event.getRawY();
        int rawX = (int) event.getRawX();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartY = rawY;
                this.touchStartX = rawX;
                return false;
            case MotionEvent.ACTION_MOVE:
                int deltaY = rawY - this.touchStartY;
                int deltaX = rawX - this.touchStartX;
                // With swipeSlide on, a drag more than 20px sideways and over twice as wide as it
                // is tall goes to the children. So 30 across and 10 down is left alone, while 30
                // across and 20 down is not.
                if (swipeSlide) {
                    int absDeltaX = Math.abs(deltaX);
                    int absDeltaY = Math.abs(deltaY);
                    if (Math.abs(deltaX) > 20
                            && absDeltaX > absDeltaY * 2) {
                        return false;
                    }
                }
                // The first 13px of downward travel are ignored, and canPullDown sees only the
                // rest. Only downward drags beyond that are intercepted.
                if (deltaY > 13 && canPullDown(deltaY - 13)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawY = (int) event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // On the first move after interception, touchStartY still holds the ACTION_DOWN
                // position, so the whole drag so far is applied at once. After that it is reset on
                // each event, so later deltas are per event.
                int deltaY = rawY - this.touchStartY;
                if (pullDirection == PULL_DOWN_STATE) {
                    this.updateHeaderState(deltaY);
                } else if (pullDirection == PULL_UP_STATE) {
                    //这里暂时不处理
                    AppLog.logToConsole("PullToRefreshView", "pull up!parent view move!319");
                }
                this.touchStartY = rawY;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a down pull starts a refresh only if the header reached margin 0;
                // otherwise the header goes back to hidden. An up pull starts load-more if the
                // footer margin reaches half of header plus footer height, and otherwise the
                // margin resets to 0.
                int headerTopMargin = this.getHeaderTopMargin();
                int footerTopMargin = this.getFooterTopMargin();
                if (pullDirection == PULL_DOWN_STATE) {//下拉刷新
                    AppLog.logToConsole("PullToRefreshView", " **************PULL_DOWN_STATE****328");
                    if (headerTopMargin >= 0) {
                        this.startRefreshing();
                    } else {
                        this.setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullDirection == PULL_UP_STATE) {
                    if (Math.abs(footerTopMargin) >= (headerHeight + footerHeight) / 2) {
                        startLoadMore();
                    } else {
                        setFooterTopMargin(0);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Both ids are looked up in this view's tree, where they belong to the header layout inflated
     * in initHeader.
     */
    public void setHeaderBgColor(int color){
        RelativeLayout headerBg = findViewById(R.id.pull_to_refresh_header_bg);
        headerBg.setBackgroundColor(color);

        RelativeLayout header = findViewById(R.id.pull_to_refresh_header);
        header.setBackgroundColor(color);
    }

    public void setHeaderTextColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // either view changes.
        headerText.setTextColor(Color.parseColor(color));
        lastUpdatedText.setTextColor(Color.parseColor(color));
    }

    public void setIsSwipeSlide(boolean flag) {
        swipeSlide = flag;
    }

    /**
     * 供外部调用设置刷新时间,为null时,将会隐藏此控件.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置滑动时，跟手的阻力比例。以此控制跟手延迟。
     */
    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

    /**
     * Called from startLoadMore. It may be null, in which case load-more runs without notifying
     * anyone.
     */
    public void setOnFooterRefreshListener(FooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }

    /**
     * Called from startRefreshing. Null is allowed and skips the notification.
     */
    public void setOnHeaderRefreshListener(HeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public void setRefreshTextColor(int color) {
        ((TextView) findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
    }


    /**
     * Implemented by callers that load more rows; the callback receives this view.
     */
    public interface FooterRefreshListener {
        void onFooterRefresh(PullToRefreshAnchorView view);
    }

    /**
     * 刷新的监听
     */
    public interface HeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshAnchorView view);
    }
}
