/*
 * Shows the minor-protection prompts: a daily invitation to enter protection mode, a closed-hours
 * notice and a play time-limit notice. The two notices share one static BottomDialog, so showing
 * either one first dismisses the previous one, and dismissDialog clears it. The invitation uses
 * its own local dialog. Hours and thresholds come from SupervisionConfig, and the once-a-day
 * record comes from JuvenilePrefs. The notices attach to whatever activity ShowSelfApp reports as
 * current.
 */
package app.juvenile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileChangePasswordActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.view.BottomDialog;

import java.util.Date;

import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class JuvenileDialogs {
    /**
     * Holds the notice from showCloseDialog or showTimeLimitDialog, and is null when neither is
     * held. checkJuvenileEnter never stores its dialog here.
     */
    private static BottomDialog dialog;

    /**
     * Returns false for null. On API 17 and later a destroyed activity also counts as dead, since
     * isDestroyed only exists from that level.
     */
    public static Boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        return Build.VERSION.SDK_INT >= 17 ? (!activity.isFinishing() && !activity.isDestroyed()) : (!activity.isFinishing());
    }

    /**
     * Reports whether the current local hour (0 to 23) lies outside the window from the first hour
     * up to but not including the last hour. With first 8 and last 22, hours 7 and 22 are
     * restricted and hour 21 is not. A missing config reads as 0 for both, which makes every hour
     * restricted.
     */
    public static boolean isRestrictedHour() {
        Date date = new Date(System.currentTimeMillis());
        int hours = date.getHours();
        return hours < SupervisionConfig.getFirstHour() ||
                hours >= SupervisionConfig.getLastHour();
    }

    /**
     * Dropping the reference makes the next show build a fresh dialog.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismissIfShowing();
            }
            dialog = null;
        }
    }

    /**
     * Replaces any shared notice already on screen. Type 2 offers relief through the
     * identity-unbind web page, and any other type opens the protection-state screen.
     */
    public static void showCloseDialog(final int type) {
        final Activity activity = ShowSelfApp.getInstance().getCurrentActivity();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        dialog = new BottomDialog();
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside(false);
        final View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
        // With the dismiss button and its divider hidden, the action button is the only control
        // left.
        view.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
        TextView tipText = (TextView) view.findViewById(R.id.tv_prompt);
        // The format arguments go in the order last hour, first hour, app name, so the prompt
        // string's placeholders must follow that order.
        tipText.setText(String.format(activity.getString(R.string.juvenile_close_prompt),
                SupervisionConfig.getLastHour(),
                SupervisionConfig.getFirstHour(),
                activity.getString(com.sobot.chat.R.string.app_name)));
        ((TextView) view.findViewById(R.id.tv_action)).setText(type == 2 ?
                R.string.juvenile_relieve_juvenile1
                : R.string.juvenile_close_juvenile);
        // The click starts the next screen but leaves this notice up; it stays until dismissDialog
        // runs or another notice replaces it.
        view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", activity.getString(R.string.juvenile_relieve_juvenile));
                    intent.putExtra("url", AppConstants.getUserIdCardUnbindValidUrl());
                    intent.putExtra("type", 0);
                    intent.putExtra("bindState",2);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, JuvenileStateActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        dialog.createDialogWithTheme(activity, view, 1.0f, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style, R.style.dialog);

    }

    /**
     * Runs the entry check with no completion callback.
     */
    public static void checkJuvenile(Activity activity) {
        checkJuvenileEnter(activity, null);
    }

    /**
     * Shows the invitation when supervision is on, the user's switch is neither 1 nor 2, and their
     * credit level is below the configured minimum. The listener serves as a completion callback.
     * It is called with a null dialog on each path that shows nothing, and is handed to the dialog
     * when one is shown.
     */
    public static void checkJuvenileEnter(final Activity activity,
                                          DialogInterface.OnDismissListener listener) {
        // Visitor logins skip the check entirely.
        if (LoginPrefs.isVisitorLogin()) {
            if (listener != null) {
                listener.onDismiss(null);
            }
            return;
        }
        LoginResultInfo userInfo = AppPrefs.loadLoginInfo(activity);
        if (SupervisionConfig.isEnabled() &&
                userInfo.getSpvswitch() != 1 &&
                userInfo.getSpvswitch() != 2 &&
                userInfo.getCredit_level() < SupervisionConfig.getMinCredit()) {
            // Returns true if this user already reached this point today. The first call of a day
            // records today and returns false, so the invitation appears at most once a day per
            // user.
            if (JuvenilePrefs.shouldShowEnterDialog(userInfo.getUserId())) {
                if (listener != null) {
                    listener.onDismiss(null);
                }
                return;
            }
            // No dialog is built on a finishing or destroyed activity, but the callback still
            // runs.
            if (!isActivityAlive(activity)) {
                if (listener != null) {
                    listener.onDismiss(null);
                }
                return;
            }
            // This is a local dialog, so dismissDialog and the other notices never touch it.
            final BottomDialog bottomDialog = new BottomDialog();
            bottomDialog.setCancelable2(false);
            bottomDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
            view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, JuvenileStateActivity.class);
                    activity.startActivity(intent);
                    bottomDialog.dismissIfShowing();
                }
            });
            TextView tipText = (TextView) view.findViewById(R.id.tv_prompt);
            tipText.setText(String.format(activity.getString(R.string.juvenile_enter_prompt),
                    activity.getString(com.sobot.chat.R.string.app_name)));
            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismissIfShowing();
                }
            });
            bottomDialog.createDialogWithTheme(activity, view, 1.0f, Gravity.CENTER,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.anim_sclae_inout_style, R.style.dialog);
            // On this path the listener is given to the dialog instead of being called directly.
            if (listener != null) {
                bottomDialog.setOnDismissListener(listener);
            }
            return;
        }

        if (listener != null) {
            listener.onDismiss(null);
        }
    }

    /**
     * Replaces any shared notice. The prompt is filled with the app name and the maximum minutes.
     * Type 2 offers relief through the identity-unbind page; other types open the change-password
     * screen with clearTimeLimit set.
     */
    public static void showTimeLimitDialog(final int type) {
        final Activity activity = ShowSelfApp.getInstance().getCurrentActivity();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
        dialog = new BottomDialog();
        dialog.setCancelable2(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
        view.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
        TextView tipText = (TextView) view.findViewById(R.id.tv_prompt);
        tipText.setText(String.format(activity.getString(type == 2 ?
                        R.string.juvenile_time_limit_prompt1 : R.string.juvenile_time_limit_prompt),
                        activity.getString(com.sobot.chat.R.string.app_name),
                        SupervisionConfig.getMaxMins())
        );
        ((TextView) view.findViewById(R.id.tv_action)).setText(type == 2 ?
                R.string.juvenile_relieve_juvenile : R.string.input_password);
        view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", activity.getString(R.string.juvenile_relieve_juvenile));
                    intent.putExtra("url", AppConstants.getUserIdCardUnbindValidUrl());
                    intent.putExtra("type", 0);
                    intent.putExtra("bindState",2);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, JuvenileChangePasswordActivity.class);
                    intent.putExtra("clearTimeLimit", true);
                    activity.startActivity(intent);
                }
                // Unlike the closed-hours notice, this notice closes itself after starting the
                // next screen, and it clears the shared field.
                dialog.dismissIfShowing();
                dialog = null;
            }
        });
        dialog.createDialogWithTheme(activity, view, 1.0f, Gravity.CENTER,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style, R.style.dialog);
    }
}
