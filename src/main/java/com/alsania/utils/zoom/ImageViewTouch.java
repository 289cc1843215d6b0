/*
 * Sends every touch to a pinch detector and to a tap and drag detector. The first pinch copies the
 * fitted image matrix into zoom and switches the view to matrix scaling. After that, pinches scale
 * and drags move that same matrix, while scale tracks the total zoom so pinches stay within 1x to
 * 4x. A double tap sets scale to 1 and restores the saved scale type, which shows the fitted
 * picture again.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch to zoom (1x to 4x) and drag to move the zoomed picture; a single tap goes to the
 * listener, and a double tap returns to the fitted picture.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    /**
     * Total zoom over the fitted picture.
     */
    private float scale = 1f;
    /**
     * Scale type saved at the first pinch; while it is null, resetZoom leaves the scale type
     * alone.
     */
    private ScaleType fitType;
    private OnImageViewTouchSingleTapListener singleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the new scale stays in 1..4: at scale 3 a pinch of 2 becomes
                // min(2, 4/3) = 1.33, landing on 4; at scale 1.2 a pinch of 0.5 becomes max(0.83,
                // 0.5) = 0.83, landing on 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                // Runs before postScale, so the first pinch scales a copy of the fitted matrix.
                startZoom();
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoom);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At the fitted size, drags do nothing.
                if (scale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    setImageMatrix(zoom);
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    /** Switches from the fitted picture to the zoom matrix, starting from what is shown. */
    private void startZoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            fitType = getScaleType();
            zoom.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void resetZoom() {
        scale = 1f;
        if (fitType != null) {
            setScaleType(fitType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
