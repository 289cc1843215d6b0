/*
 * Builds the content view for a bottom dialog that reports a finished assembly: a note naming the
 * army and a colored line with the target name followed by the level. createView must run before
 * anything else, since it looks up the views and fills them through updateTexts. The single
 * confirm button only closes the host dialog.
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

public class ArmyAssembleSucceedDialog implements View.OnClickListener {

    private View dialogView;
    private final BottomDialog hostDialog;
    private TextView noteText;
    private TextView toText;
    private Button confirmButton;
    private final Context context;
    private final String name;
    private final String toName;
    private final int level;


    public ArmyAssembleSucceedDialog(Context context, BottomDialog hostDialog, int level, String name, String toName) {
        this.context = context;
        this.hostDialog = hostDialog;
        this.level = level;
        this.name = name;
        this.toName = toName;
    }

    private void updateTexts() {
        String noteString = String.format(context.getString(R.string.army_assemble_succeed_note), name);
        noteText.setText(noteString);

        // Reuses the same target-line format as the assemble dialog but appends the level, so
        // toName "Alpha" with level 3 gives the argument "Alpha 3"; the theme color again covers
        // character 6 to the end.
        String toString = String.format(context.getString(R.string.army_assemble_to), toName + " " + level);
        SpannableStringBuilder style = new SpannableStringBuilder(toString);
        style.setSpan(new ForegroundColorSpan(AppConfig.themeColor), 6, toString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        toText.setText(style);
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.army_assemble_succeed_dialog, null);
        noteText = dialogView.findViewById(R.id.tv_army_assemble_succeed_note);
        toText = dialogView.findViewById(R.id.tv_army_assemble_to);

        confirmButton = dialogView.findViewById(R.id.btn_army_assemble_confirm);
        confirmButton.setOnClickListener(this);

        updateTexts();
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming has no effect other than closing the host dialog.
            case R.id.btn_army_assemble_confirm:
                hostDialog.dismissIfShowing();
                break;

            default:
                break;
        }

    }
}
