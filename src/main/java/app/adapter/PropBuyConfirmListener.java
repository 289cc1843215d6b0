/*
 * Handles the positive button of the purchase confirmation by comparing the prop's VIP level with
 * the logged-in user's. A user below the required level gets an alert offering a VIP purchase;
 * otherwise the adapter buys and uses the prop. The bottom prop dialog is closed in both cases.
 */
package app.adapter;

import android.content.DialogInterface;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import app.util2.LoginPrefs;

class PropBuyConfirmListener implements DialogInterface.OnClickListener {

	final PropBuyClickListener clickListener;

	PropBuyConfirmListener(PropBuyClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		int userVip = LoginPrefs.getInstance().getVip();
		// Levels other than 1 to 3 leave the label empty, so the alert text is just the three
		// fixed parts joined.
		String vipServiceString = "";
		if (clickListener.prop.getVip_level() == 1) {
			vipServiceString = clickListener.adapter.activity
					.getString(R.string.card_vip_level1);
		} else if (clickListener.prop.getVip_level() == 2) {
			vipServiceString = clickListener.adapter.activity
					.getString(R.string.card_vip_level2);
		} else if (clickListener.prop.getVip_level() == 3) {
			vipServiceString = clickListener.adapter.activity
					.getString(R.string.card_vip_level3);
		}
		String alertMessage = clickListener.adapter.activity
				.getString(R.string.card_prop_alert1) + vipServiceString
				+ clickListener.adapter.activity.getString(R.string.card_prop_alert2)
				+ vipServiceString
				+ clickListener.adapter.activity.getString(R.string.card_prop_alert3);
		if (clickListener.prop.getVip_level() > userVip) {
			// The buy_vip label makes showConfirmDialog's positive button open VIPActivity.
			clickListener.adapter.showConfirmDialog(alertMessage,
					clickListener.adapter.activity.getString(R.string.buy_vip),
					clickListener.adapter.activity.getString(R.string.negative));
		} else {
			clickListener.adapter.buyAndUseProp(clickListener.prop);
		}
		clickListener.dialog.cancelIfShowing();
	}
}
