/*
 * A title bar that inflates its layout into itself from both constructors. When immersive mode is
 * on, it sets the placeholder view's height to the status bar height once inflation finishes.
 */
package com.alsania.ui.login.accountswitch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hilive.live.R;

import pb.StatusBarUtils;

public class SJAccountStatusBar extends RelativeLayout {
    public SJAccountStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views as children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_account_title_bar, this);
    }

    public SJAccountStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(StatusBarUtils.isImmersive()){
            View view = findViewById(R.id.view_immersive_title_bar);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The params object is changed in place without a setLayoutParams call. This runs in
            // onFinishInflate, before the first layout, so that layout uses the new height.
            params.height = StatusBarUtils.getStatusBarHeight();
        }
    }
}
