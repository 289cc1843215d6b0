package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hilive.live.R;

/**
 * Shows a view as a dialog: where on the screen (gravity), how large, with which theme and window
 * animation. One helper holds one dialog; the settings made before it is created apply to it.
 */
public class DialogHelper {
    private Dialog dialog;
    private View view;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener onDismissListener;

    public Dialog createDialog(Context context, View view, float alpha, int gravity) {
        return createDialogWithTheme(context, view, alpha, gravity, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
    }

    public Dialog createDialogWithAnimation(Context context, View view, float alpha, int gravity, int animationStyle) {
        Dialog d = createDialog(context, view, alpha, gravity);
        if (d != null && d.getWindow() != null) {
            d.getWindow().setWindowAnimations(animationStyle);
        }
        return d;
    }

    public Dialog createDialogWithSize(Context context, View view, float alpha, int gravity, int width,
                                       int height, int yOffset) {
        return createDialogWithTheme(context, view, alpha, gravity, width, height, yOffset, R.style.dialog);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int width, int height, int yOffset) {
        return createDialogWithSize(context, view, alpha, gravity, width, height, yOffset);
    }

    public Dialog show(Context context, View view, float alpha, int gravity, int width, int height, int yOffset,
                       int theme) {
        return createDialogWithTheme(context, view, alpha, gravity, width, height, yOffset, theme);
    }

    public Dialog createDialogWithThemeAndBackKey(Context context, View view, float alpha, int gravity, int width,
                                                  int height, int yOffset, int theme, boolean backKeyCloses) {
        cancelable = backKeyCloses;
        return createDialogWithTheme(context, view, alpha, gravity, width, height, yOffset, theme);
    }

    /**
     * Opens the view in a dialog of the theme: at the gravity, of the width and height (pixels or a
     * LayoutParams constant), moved down by yOffset, with the window's alpha. A dialog this helper
     * showed before is closed first.
     */
    public Dialog createDialogWithTheme(Context context, View view, float alpha, int gravity, int width,
                                        int height, int yOffset, int theme) {
        dismissIfShowing();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.view = view;
        dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        dialog.setOnDismissListener(onDismissListener);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            lp.width = width;
            lp.height = height;
            lp.y = yOffset;
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the dialog as the back key would, so its cancel listener runs too. */
    public void cancelIfShowing() {
        if (isShowing()) {
            dialog.cancel();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Whether the back key and a touch outside close the dialog. */
    public void setCancelable2(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }
}
