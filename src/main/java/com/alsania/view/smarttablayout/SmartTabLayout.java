package com.alsania.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.SlidingTabToPager;

/** The medal pages' tab strip: tabs over the pager's titles with an indicator under the selected one. */
public class SmartTabLayout extends SlidingTabToPager {

    public SmartTabLayout(Context context) {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
