/*
 * Hidden until showAddValue gets a positive number, then shown and moved up 20 dp while fading out
 * over one second before it hides again; reset stops this early.
 */
package com.alsania.pk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util2.DensityUtils;

/** A side's gain in a PK ("+value") that rises and fades out over the PK bar. */
public class PkAddValueView extends AppCompatTextView {
    private static final long SHOW_MS = 1000;

    public PkAddValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void showAddValue(int value) {
        // Zero and negative gains are ignored and leave any running animation alone.
        if (value <= 0) {
            return;
        }
        // Cancelling first drops the old animation's end action, so it can't hide the view while
        // the new value shows.
        animate().cancel();
        setText("+" + value);
        setAlpha(1f);
        setTranslationY(0);
        setVisibility(VISIBLE);
        animate().translationY(-DensityUtils.dp2px(getContext(), 20)).alpha(0f).setDuration(SHOW_MS)
                .withEndAction(() -> setVisibility(GONE)).start();
    }

    public void reset() {
        animate().cancel();
        setText("");
        setVisibility(GONE);
    }
}
