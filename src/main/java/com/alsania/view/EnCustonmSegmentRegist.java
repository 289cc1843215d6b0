package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The register screen's phone/account switch: the segmented control, with its listener type
 * under the name the register screen uses.
 */
public class EnCustonmSegmentRegist extends EnCustomSegmentView {

    public interface OnSegmentSelectListener extends SegmentSelectListener {
    }

    public EnCustonmSegmentRegist(Context context) {
        super(context);
    }

    public EnCustonmSegmentRegist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
