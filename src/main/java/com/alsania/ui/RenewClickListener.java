/*
 * Click handler for the renew button of a prop bottom dialog. After a fast-click guard it opens an
 * AlertDialog asking the user to confirm the renewal. It keeps the activity, the bottom dialog and
 * the prop bean so that the confirm and cancel listeners it creates can reach all three through
 * this object.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.hilive.live.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

class RenewClickListener implements View.OnClickListener {
	final WardMoreActivity activity;
	final BottomDialog dialog;
	final PropShallBean bean;

	RenewClickListener(WardMoreActivity activity, BottomDialog dialog, PropShallBean bean) {
		this.activity = activity;
		this.dialog = dialog;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastClick())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.dialog_text_ask_renew);
		builder.setPositiveButton(R.string.dialog_button_confirm,
				new RenewConfirmListener(this));
		builder.setNegativeButton(R.string.dialog_button_cancel,
				new RenewCancelListener(this));
		builder.create().show();
	}

}
