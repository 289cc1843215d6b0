/*
 * Builds and holds an Android dialog whose content is a view supplied by the caller. The dialog is
 * given a minimum width as a fraction of the display width, placed by gravity, and optionally
 * animated. Options such as cancelable, outside-touch cancel and the dismiss listener are stored
 * in fields first and copied onto a dialog only when it is created, so they must be set before a
 * create call to apply to that dialog. Each create method configures the dialog in the same order
 * and shows it at once when Utils.isValidContext accepts the context, then returns it. The
 * remaining methods act on the held dialog.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.hilive.live.R;
import com.alsania.utils.Utils;

public class BottomDialog {

	private View view;
	/**
	 * The only dialog this object controls. Each create call except createOrReuseDialog replaces
	 * it, so the dismiss and cancel helpers no longer reach an earlier dialog.
	 */
	private LifecycleDialog dialog;
	private boolean canceledOnTouchOutside = true;
	/**
	 * Defaults to false, so dialogs ignore the back key unless a setter turns this on before
	 * creation.
	 */
	private boolean cancelable = false;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener cancelListener;

	/**
	 * Checks both visibility and the context through Utils.isValidContext before cancelling.
	 * Unlike dismiss, cancel also fires the cancel listener.
	 */
	public void cancelIfShowing() {
		if (dialog != null && dialog.isShowing() && Utils.isValidContext(dialog.getContext())) {
			dialog.cancel();
		}
	}

	public void dismissIfShowing() {
		if (dialog != null && dialog.isShowing() && Utils.isValidContext(dialog.getContext())) {
			dialog.dismiss();
		}
	}

	public View getView() {
		return view;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Stores the flag for dialogs created later, but unlike setCancelable it leaves any current
	 * dialog untouched.
	 */
	public void setCancelable2(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Only read at creation, so a dialog already built keeps its earlier setting.
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	/**
	 * Applied to the current dialog now and kept for any dialog created afterwards.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
		if (dialog != null)
			dialog.setOnDismissListener(dismissListener);
		this.dismissListener = dismissListener;
	}

	public void dismissDialog() {
		dismissIfShowing();
	}

	/**
	 * Unlike dismissIfShowing, this skips the showing and context checks.
	 */
	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		if (dialog != null)
			dialog.setCancelable(cancelable);
	}

	/**
	 * The seven-argument form uses the default transparent style, while the eight-argument form
	 * uses the given theme.
	 */
	public Dialog show(Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes) {
		return createDialogWithSize(context, view, windowWidthRate, gravity, width, height, animRes);
	}

	public Dialog show(Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes, int theme) {
		return createDialogWithTheme(context, view, windowWidthRate, gravity, width, height, animRes, theme);
	}

	/**
	 * Reshows the held dialog without rebuilding it, and does nothing before any create call.
	 */
	public void show() {
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	/**
	 * Passing -100 for both sizes keeps the window's own layout size, and 0 as animRes means no
	 * window animation is set.
	 */
	public Dialog createDialog(Context context, View view, float windowWidthRate, int gravity) {
		return createDialogWithSize(context, view, windowWidthRate, gravity, -100, -100, 0);
	}

	public Dialog createDialogWithAnimation(Context context, View view, float windowWidthRate, int gravity, int animRes) {
		return createDialogWithSize(context, view, windowWidthRate, gravity, -100, -100, animRes);
	}

	public Dialog createDialogWithSize(Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes) {
		return createDialogWithBackKey(context, view, windowWidthRate, gravity, width, height, animRes, false);
	}
	public Dialog createDialogWithTheme(Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes, int theme) {
		this.view = view;
		dialog = new LifecycleDialog(context, theme);
		dialog.setCancelable(cancelable);
		if (cancelListener != null)
			dialog.setOnCancelListener(cancelListener);

		// The minimum width is the display width times the rate, truncated: a 1080 px display with
		// rate 0.8 gives 864 px. This needs the dialog's window, which exists once the dialog is
		// constructed, so it runs after construction.
		view.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * windowWidthRate));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		if (animRes != 0)
			dialog.getWindow().setWindowAnimations(animRes);
		// Layout is forced only when both sizes are real. A -100 in either one leaves both at the
		// window default, so width 720 with height -100 sets nothing.
		if (!(height == -100 || width == -100))
			dialog.getWindow().setLayout(width, height);

		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		// When the context is rejected, creation still completes and the dialog is returned; it is
		// just not shown.
		if (Utils.isValidContext(context)){
			dialog.show();
		}
		return dialog;
	}

	public Dialog createDialogWithBackKey(final Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes,boolean backKey) {
		this.view = view;
		dialog = new LifecycleDialog(context, R.style.dialog_transparent);
		dialog.setCancelable(this.cancelable);
		if (cancelListener != null)
			dialog.setOnCancelListener(cancelListener);

		view.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * windowWidthRate));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		if (animRes != 0)
			dialog.getWindow().setWindowAnimations(animRes);

		if (!(height == -100 || width == -100))
			dialog.getWindow().setLayout(width, height);
		// The back-key handler is installed only when requested and when the context is an
		// Activity, because it finishes that Activity.
		if(backKey&&context instanceof Activity){
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
						if (BottomDialog.this.dialog != null) {
							BottomDialog.this.dialog.dismiss();
						}
						((Activity) context).finish();
					}
					// Returning true for every back key event, down or up, consumes it, so the
					// dialog's own cancel handling never sees the back key.
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		if (Utils.isValidContext(context)){
			dialog.show();
		}
		return dialog;
	}
	public Dialog createDialogWithThemeAndBackKey(final Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes,int theme,boolean backKey) {
		this.view = view;
		dialog = new LifecycleDialog(context, theme);
		dialog.setCancelable(this.cancelable);
		if (cancelListener != null)
			dialog.setOnCancelListener(cancelListener);

		view.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * windowWidthRate));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		if (animRes != 0)
			dialog.getWindow().setWindowAnimations(animRes);

		if (!(height == -100 || width == -100))
			dialog.getWindow().setLayout(width, height);
		if(backKey&&context instanceof Activity){
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
						if (BottomDialog.this.dialog != null) {
							BottomDialog.this.dialog.dismiss();
						}
						((Activity) context).finish();
					}
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		if (Utils.isValidContext(context)){
			dialog.show();
		}
		return dialog;
	}

	public Dialog createNoAnimDialog(Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes) {
		this.view = view;
		// Same steps as createDialogWithTheme with a fixed no-animation style. A non-zero animRes
		// still overrides the window animation.
		dialog = new LifecycleDialog(context, R.style.no_anim_dialog);
		dialog.setCancelable(cancelable);
		if (cancelListener != null)
			dialog.setOnCancelListener(cancelListener);

		view.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * windowWidthRate));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		if (animRes != 0)
			dialog.getWindow().setWindowAnimations(animRes);
		if (!(height == -100 || width == -100))
			dialog.getWindow().setLayout(width, height);

		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		if (Utils.isValidContext(context)){
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 创建或复用对话框
	 */
	public Dialog createOrReuseDialog(final Context context, View view, float windowWidthRate, int gravity, int width, int height, int animRes, boolean backKey) {
		this.view = view;
		// A dialog is built only the first time. Later calls keep the same window, context and
		// theme, and only swap the content view and settings.
		if (dialog == null) {
			dialog = new LifecycleDialog(context, R.style.dialog_transparent);
		}
		dialog.setCancelable(this.cancelable);
		if (cancelListener != null)
			dialog.setOnCancelListener(cancelListener);

		view.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * windowWidthRate));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		if (animRes != 0)
			dialog.getWindow().setWindowAnimations(animRes);

		if (!(height == -100 || width == -100))
			dialog.getWindow().setLayout(width, height);
		if(backKey&&context instanceof Activity){
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
						if (BottomDialog.this.dialog != null) {
							BottomDialog.this.dialog.dismiss();
						}
						((Activity) context).finish();
					}
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);
		if (Utils.isValidContext(context)){
			dialog.show();
		}
		return dialog;
	}
}
