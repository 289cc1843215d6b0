/*
 * Wraps a view so its horizontal weight in a ConstraintLayout chain can be changed through one
 * setWeight call.
 */
package com.alsania.show.bean;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.AppLog;

/**
 * 供pk动画调整view在ConstraintLayout中的权重
 */
public class PkViewWrapper {

    private final View mView;

    public PkViewWrapper(View view){
        mView = view;
    }

    public void setWeight(float weight){
        AppLog.debug("pkAnimator","setWeight is " + weight);
        final ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Views whose layout params are not ConstraintLayout.LayoutParams are left unchanged,
        // apart from the log line.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).horizontalWeight = weight;
            // Setting the params back makes the view request a new layout, so the weight takes
            // effect.
            mView.setLayoutParams(params);
        }
    }
}
