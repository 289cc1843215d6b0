package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The system web view for the app's pages, with the same presets as X5WebView (JavaScript,
 * DOM storage, wide viewport, no scrollbars).
 */
public class NativeWebView extends X5WebView {

    public NativeWebView(Context context) {
        super(context);
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
