/*
 * Shows a centred confirmation dialog with a note, an optional title and one or two buttons, and
 * reports which button was pressed through a BooleanCallback. The constructor fixes cancelability.
 * show() inflates a fresh layout and binds the texts and colours each time it is called. onClick
 * dismisses the dialog and then reports true for the right button and false for any other.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.view.BottomDialog;

public class NoticeDialog implements View.OnClickListener {
    private final Context context;
    private final BottomDialog dialog;
    private final BooleanCallback callback;
    private TextView titleView;
    private TextView noteView;
    private Button leftButton;
    private Button rightButton;
    private View divider;

    public NoticeDialog(Context context, BooleanCallback callback, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        // The cancelable flag controls both back-button cancel and tap-outside cancel, so the two
        // always match.
        dialog = new BottomDialog();
        dialog.setCancelable2(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(String title, String note, String buttonLeft, int colorLeft, String buttonRight, int colorRight) {
        View view = View.inflate(context, R.layout.custom_notice_dialog, null);
        noteView = view.findViewById(R.id.tv_custom_notice_dialog_note);
        titleView = view.findViewById(R.id.tv_custom_notice_dialog_title);
        leftButton = view.findViewById(R.id.btn_custom_notice_dialog_left);
        rightButton = view.findViewById(R.id.btn_custom_notice_dialog_right);
        divider = view.findViewById(R.id.btn_line);
        // An empty or null title hides the title view instead of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        noteView.setText(note);
        rightButton.setText(buttonRight);
        rightButton.setTextColor(colorRight);
        rightButton.setOnClickListener(this);
        // An empty left label gives a one-button dialog: the divider is hidden with the left
        // button, and only the right button gets this listener.
        if (TextUtils.isEmpty(buttonLeft)) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            leftButton.setText(buttonLeft);
            leftButton.setTextColor(colorLeft);
            leftButton.setOnClickListener(this);
        }
        dialog.createDialogWithSize(context, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
    }

    @Override
    public void onClick(View v) {
        boolean pick;
        // Only the right button's id maps to true. The left button, and any other view routed
        // here, gives false.
        switch (v.getId()) {
            case R.id.btn_custom_notice_dialog_right:
                pick = true;
                break;
            default:
                pick = false;
        }
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed. A null callback means the click only closes the dialog.
        dialog.dismissIfShowing();
        if (callback != null) {
            callback.onResult(pick);
        }
    }
}
