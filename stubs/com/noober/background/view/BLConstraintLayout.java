// Stand-in for BackgroundLibrary (BLConstraintLayout): a ConstraintLayout; its bl_ background
// attributes are not read here, so it takes a plain android:background.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BLConstraintLayout extends ConstraintLayout {

    public BLConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
