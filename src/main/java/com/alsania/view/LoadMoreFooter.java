/*
 * The constructor builds one horizontal spinner-and-text row; getView, getFooterView and
 * createView all return that same view. setState, and its aliases setLoadState and setStatus,
 * stores the state and shows or hides the two children to match it. getState returns the last
 * stored value.
 */
package com.alsania.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util2.DensityUtils;

/**
 * The footer of a paged list: state 0 means more can be loaded (the footer is empty), 1 that a
 * page is loading (a spinner and "Loading…"), 2 that the list has ended ("No more").
 */
public class LoadMoreFooter {
    public static final int STATE_MORE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;

    private final LinearLayout view;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * -1 only until the constructor's setState call; after that it holds the last value passed,
     * even one that is not a known state.
     */
    private int state = -1;

    public LoadMoreFooter(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        // The 12 dp vertical padding stays even when both children are hidden, so an empty footer
        // still takes 24 dp of height.
        int padding = DensityUtils.dp2px(activity, 12);
        view.setPadding(0, padding, 0, padding);
        progress = new ProgressBar(activity);
        int size = DensityUtils.dp2px(activity, 20);
        view.addView(progress, new LinearLayout.LayoutParams(size, size));
        text = new TextView(activity);
        text.setTextColor(0xff999999);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dp2px(activity, 8);
        view.addView(text, lp);
        // Starts in STATE_MORE, with both children hidden.
        setState(STATE_MORE);
    }

    public View getView() {
        return view;
    }

    public View getFooterView() {
        return view;
    }

    public View createView() {
        return view;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                progress.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text.setText("Loading…");
                break;
            case STATE_END:
                progress.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("No more");
                break;
            // Any value other than 1 or 2, including STATE_MORE, hides both children; the value is
            // still stored as the state.
            default:
                progress.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                break;
        }
    }

    public void setLoadState(int state) {
        setState(state);
    }

    public void setStatus(int state) {
        setState(state);
    }
}
