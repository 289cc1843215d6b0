/*
 * Positive-button handler of the renew confirmation: unless the tap repeats too fast, it closes
 * the prop bottom dialog and then asks the activity to send the renew request for the stored bean.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class RenewConfirmListener implements DialogInterface.OnClickListener {
	final RenewClickListener renewListener;

	RenewConfirmListener(RenewClickListener renewListener) {
		this.renewListener = renewListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Utils.isFastClick())
			return;
		renewListener.dialog.cancelIfShowing();
		renewListener.activity.sendRenewRequest(renewListener.bean);
	}

}
