/*
 * Negative-button handler of the renew confirmation: unless the tap repeats too fast, it only
 * closes the prop bottom dialog held by the owning RenewClickListener.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class RenewCancelListener implements DialogInterface.OnClickListener {

	final RenewClickListener renewListener;

	RenewCancelListener(RenewClickListener renewListener) {
		this.renewListener = renewListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Utils.isFastClick())
			return;
		renewListener.dialog.cancelIfShowing();
	}
}
