/*
 * Dialog that keeps an ArmyFragment's cover in step with itself. Showing it first shows the host's
 * cover, and dismissing it refreshes the host's title image and hides the cover before the dialog
 * closes.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import app.army.ArmyFragment;

public class HostedDialog extends Dialog {

    private final ArmyFragment host;

    public HostedDialog(Context context, ArmyFragment host, int theme) {
        super(context, theme);
        this.host = host;
    }

    @Override
    public void dismiss() {
        host.refreshTitleImage();
        host.dismissCoverDialog();
        super.dismiss();
    }

    @Override
    public void show() {
        host.showCoverDialog();
        super.show();
    }
}
