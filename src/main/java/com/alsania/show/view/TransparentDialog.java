/*
 * Wraps a plain Dialog with the dialog_transparent style behind the BottomDialog interface.
 * Cancelable and touch-outside settings are kept in fields and only applied when
 * createDialogWithSize builds and shows the dialog, so they must be set before a create call. The
 * two shorter create methods pass -100 as width and height to keep the default layout size. The
 * show, cancel, dismiss and dismiss-listener methods act on the dialog made by the most recent
 * create call.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hilive.live.R;
import com.alsania.view.BottomDialog;

/**
 * 半透明的dialog
 */
public class TransparentDialog extends BottomDialog {
    private Dialog dialog;
    /**
     * 对话框内展示的view
     */
    private View contentView;
    //是否触碰外部取消
    private boolean canceledOnTouchOutside = true;
    //是否点击back键可以取消
    private boolean cancelable = false;
    //取消的事件监听
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    public void cancelIfShowing() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void dismissIfShowing() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public View getView() {
        return this.contentView;
    }

    @Override
    public boolean isShowing() {
        // The null check lets callers ask before any dialog has been created.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setCancelable2(boolean cancelable) {
        // Applies only to dialogs created after this call.
        this.cancelable = cancelable;

    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public Dialog createDialog(Context c, View v, float widthScale, int gravity) {
        // Passing 0 for animations keeps the style's own window animations.
        return createDialogWithSize(c, v, widthScale, gravity, -100, -100, 0);
    }

    @Override
    public Dialog createDialogWithAnimation(Context c, View v, float widthScale, int gravity, int animations) {
        return createDialogWithSize(c, v, widthScale, gravity, -100, -100, animations);
    }

    @Override
    public Dialog createDialogWithSize(Context c, View v, float widthScale, int gravity,
                                       int width, int height, int animations) {
        contentView = v;
        dialog = new Dialog(c, R.style.dialog_transparent);
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        WindowManager m = dialog.getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        // Minimum width is the screen width times widthScale; for example, a 1080 px screen with
        // 0.8 gives 864 px.
        v.setMinimumWidth((int) (d.getWidth() * widthScale));
        dialog.setContentView(v);
        Window w = dialog.getWindow();
        w.setGravity(gravity);
        if (0 != animations) {
            w.setWindowAnimations(animations);
        }
        // The layout is changed only when both dimensions are given; -100 is the only value
        // treated as not set, so other negative values such as match-parent are passed through.
        if (width != -100 && height != -100) {
            w.setLayout(width, height);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        try {
            dialog.show();
        } catch (Exception e) {
        }
        // Returns the instance stored in the field, so later calls to the other methods act on
        // this dialog.
        return dialog;
    }
}
