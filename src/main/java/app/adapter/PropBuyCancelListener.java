/*
 * Handles the negative button of the purchase confirmation: after a fast-repeat guard, it closes
 * the bottom prop dialog held by the click listener that opened the confirmation.
 */
package app.adapter;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class PropBuyCancelListener implements DialogInterface.OnClickListener {

	final PropBuyClickListener clickListener;

	PropBuyCancelListener(PropBuyClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		clickListener.dialog.cancelIfShowing();
	}
}
