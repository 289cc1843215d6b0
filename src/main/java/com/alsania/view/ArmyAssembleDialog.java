/*
 * Builds the content view for a bottom dialog that asks the user to confirm moving to a target
 * room, showing the source name and the target name with its room id. The owner must call
 * createView and place the returned view into hostDialog. The text views and buttons are looked up
 * only there, so updateTexts and onClick depend on it having run first. Cancel just closes the
 * host dialog, while confirm closes it and then enters the target room.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hilive.live.R;

import app.util2.AppConfig;
import com.alsania.ui.show.RoomEntryHelper;

public class ArmyAssembleDialog implements View.OnClickListener {

    private View dialogView;
    private final BottomDialog hostDialog;
    private TextView fromText;
    private TextView toText;
    private Button cancelButton;
    private Button confirmButton;
    private final Context context;
    private final String fromName;
    private final String toName;
    private final int toRoomId;


    public ArmyAssembleDialog(Context context, BottomDialog hostDialog, int toRoomId, String fromName, String toName) {
        this.context = context;
        this.hostDialog = hostDialog;
        this.toRoomId = toRoomId;
        this.fromName = fromName;
        this.toName = toName;
    }

    /**
     * Fills both lines from string resources; the target line is colored with the theme color from
     * a fixed offset of 6 characters to its end.
     */
    private void updateTexts() {
        String fromStr = String.format(context.getString(R.string.army_assemble_from), fromName);
        fromText.setText(fromStr);

        // Name and room id are joined with a space, for example "Alpha 12345".
        String toString = String.format(context.getString(R.string.army_assemble_to), toName + " " + toRoomId);
        SpannableStringBuilder style = new SpannableStringBuilder(toString);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text appended later at the end take the color as well;
        // the offset expects the formatted string to have at least 6 characters.
        style.setSpan(new ForegroundColorSpan(AppConfig.themeColor), 6, toString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toText.setText(style);
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.army_assemble_dialog, null);
        fromText = dialogView.findViewById(R.id.tv_army_assemble_from);
        toText = dialogView.findViewById(R.id.tv_army_assemble_to);
        cancelButton = dialogView.findViewById(R.id.btn_army_assemble_cancel);
        confirmButton = dialogView.findViewById(R.id.btn_army_assemble_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        updateTexts();
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_army_assemble_cancel:
                hostDialog.dismissIfShowing();

                break;

            case R.id.btn_army_assemble_confirm:
                // The host dialog is closed before room entry starts, and the entry is tagged with
                // the army-assemble page code.
                hostDialog.dismissIfShowing();
                RoomEntryHelper.enterRoomWithContext(context, toRoomId, null, RoomEntryHelper.EntryType.ARMY_ASSEMBLE_PAGE.getCode());
                break;

            default:
                break;
        }

    }
}
