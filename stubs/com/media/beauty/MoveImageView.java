// Stand-in for the maker's beauty module (MoveImageView): an image the user drags within its
// parent; where it is dropped is reported as fractions of the parent's size.
package com.media.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MoveImageView extends AppCompatImageView {
    /** The area the image moves in, in pixels. */
    public int parentWidth;
    public int parentHeight;
    private int imageWidth;
    private int imageHeight;
    private float downX;
    private float downY;
    private OnMoveListener listener;

    public interface OnMoveListener {
        void onMoveStart();

        /** x and y: the image's left and top as fractions of the parent's width and height. */
        void onMoveEnd(float x, float y, float rotationX, float rotationY, float scale);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setTouchEvent(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                if (listener != null) {
                    listener.onMoveStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(Math.max(0, Math.min(parentWidth - imageWidth, event.getRawX() - downX)));
                setY(Math.max(0, Math.min(parentHeight - imageHeight, event.getRawY() - downY)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && parentWidth > 0 && parentHeight > 0) {
                    listener.onMoveEnd(getX() / parentWidth, getY() / parentHeight, 0f, 0f, 1f);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
