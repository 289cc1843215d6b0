/*
 * Reports the soft keyboard opening and closing. On each global layout pass it reads the height of
 * the decor view's visible display frame and compares it with the last height recorded. The first
 * pass only records a starting height. Later changes of more than 200 pixels in either direction
 * are passed to the listener as the keyboard height.
 */
package app.cylara.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听键盘高度
 */
public class KeyboardHeightObserver {
    private final View decorView;
    /**
     * Zero means nothing has been recorded yet, so the first layout pass stores the visible height
     * here instead of reporting it.
     */
    private int lastHeight;
    private KeyboardListener listener;

    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                //初始化时记录lastHeight
                if (lastHeight == 0) {
                    lastHeight = height;
                    return;
                }
                //高度未发生变化时，不处理。
                if (lastHeight == height) {
                    return;
                }
                // Changes of 200 pixels or less are ignored and do not move the stored height. For
                // example, a change from 1800 to 1700 is dropped, and the next layout is still
                // compared against 1800.
                if (lastHeight - height > 200) {
                    //弹起键盘
                    if (listener != null) {
                        listener.onKeyboardOpen(lastHeight - height);
                    }
                    lastHeight = height;
                } else if (height - lastHeight > 200) {
                    //收起键盘
                    if (listener != null) {
                        listener.onKeyboardClose(height - lastHeight);
                    }
                    lastHeight = height;
                }

            }
        });

    }

    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        KeyboardHeightObserver observer = new KeyboardHeightObserver(activity);
        observer.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardOpen(int keyboardHeight);

        void onKeyboardClose(int keyboardHeight);
    }

}
