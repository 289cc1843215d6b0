// Stand-in for BasePopup (BasePopupWindow): a popup over android.widget.PopupWindow, placed beside
// or aligned with its anchor by gravity.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow {
    private final Context context;
    private final PopupWindow window;
    private GravityMode horizontalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private GravityMode verticalMode = GravityMode.RELATIVE_TO_ANCHOR;
    private int gravity = Gravity.CENTER;

    /** RELATIVE_TO_ANCHOR: beside the anchor on the gravity's side; ALIGN_TO_ANCHOR_SIDE: edge on edge. */
    public enum GravityMode {
        RELATIVE_TO_ANCHOR, ALIGN_TO_ANCHOR_SIDE
    }

    public BasePopupWindow(Context context) {
        this.context = context;
        window = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // By default the library dims the screen behind the popup; this stub's transparent
        // background shows no dim unless the content draws one.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContentView(View view) {
        window.setContentView(view);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public BasePopupWindow setPopupGravity(GravityMode mode, int gravity) {
        return setPopupGravityMode(mode, mode).setPopupGravity(gravity);
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public BasePopupWindow setPopupGravityMode(GravityMode horizontal, GravityMode vertical) {
        horizontalMode = horizontal;
        verticalMode = vertical;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        window.setOutsideTouchable(dismiss);
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        window.setFocusable(enable);
        return this;
    }

    /** The dim behind the popup; this stand-in draws none. */
    public BasePopupWindow setBackgroundColor(int color) {
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    /** Closes the popup; no closing animation runs here, whatever animate says. */
    public void dismiss(boolean animate) {
        window.dismiss();
    }

    public void showPopupWindow(View anchor) {
        View content = window.getContentView();
        if (content == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        boolean besideX = horizontalMode == GravityMode.RELATIVE_TO_ANCHOR;
        boolean besideY = verticalMode == GravityMode.RELATIVE_TO_ANCHOR;
        int x;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = besideX ? -width : 0;
                break;
            case Gravity.RIGHT:
                x = besideX ? anchor.getWidth() : anchor.getWidth() - width;
                break;
            default:
                x = (anchor.getWidth() - width) / 2;
        }
        // showAsDropDown measures from the anchor's bottom-left corner.
        int y;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = besideY ? -anchor.getHeight() - height : -anchor.getHeight();
                break;
            case Gravity.BOTTOM:
                y = besideY ? 0 : -height;
                break;
            default:
                y = -(anchor.getHeight() + height) / 2;
        }
        window.showAsDropDown(anchor, x, y);
    }
}
