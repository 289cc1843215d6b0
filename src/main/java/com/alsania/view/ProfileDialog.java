/*
 * Dialog whose constructor casts its context to ProfileActivity, so it must be created with that
 * activity; dismiss only delegates to Dialog.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.ProfileActivity;

public class ProfileDialog extends Dialog {

    private final ProfileActivity activity;

    public ProfileDialog(Context context, int theme) {
        super(context, theme);
        activity = (ProfileActivity) context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
