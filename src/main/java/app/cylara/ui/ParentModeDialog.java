/*
 * Stops an action when the stored flag marks a feature as disabled for the logged-in user. In that
 * case it shows a centred prompt that back presses and outside taps cannot cancel, and returns
 * true so the caller ends there. Otherwise it returns false and shows nothing.
 */
package app.cylara.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.view.BottomDialog;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class ParentModeDialog {

    public static boolean showIfParentMode(BaseActivity activity) {
        boolean isFeatureDisabled = LoginPrefs.getInstance().isFeatureDisabled(AppPrefs.loadLoginInfo(activity).getUserId());
        if (isFeatureDisabled) {
            BottomDialog dialog = new BottomDialog();
            dialog.setCancelable2(false);
            dialog.setCanceledOnTouchOutside(false);
            View dialogView = View.inflate(activity, R.layout.layout_parent_mode_prompt_dialog, null);
            // The cancel view is the only way set up here to close the dialog.
            dialogView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(view -> dialog.dismissIfShowing());
            dialog.createDialogWithTheme(activity, dialogView, 1.0f,
                    Gravity.CENTER, RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    R.style.anim_sclae_inout_style, R.style.dialog);
            return true;
        } else
            return false;
    }

    public interface ParentModeCallback {
    }
}
