/*
 * Handles the button of the prop detail dialog. When the adapter's usingPid is -1, it asks for
 * confirmation in an alert whose buttons go to the confirm and cancel listeners, which reach this
 * listener's adapter, prop and dialog. Otherwise it sends the purchase request at once and closes
 * the dialog.
 */
package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.hilive.live.R;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

class PropBuyClickListener implements View.OnClickListener {

	final PropStoreAdapter adapter;
	final PropInfo prop;
	final BottomDialog dialog;

	PropBuyClickListener(PropStoreAdapter adapter, PropInfo prop,
						 BottomDialog dialog) {
		super();
		this.adapter = adapter;
		this.prop = prop;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		if(adapter.usingPid == -1){
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
			builder.setMessage(R.string.buy_prop_prompt);
			builder.setPositiveButton(R.string.confirm, new PropBuyConfirmListener(this));
			builder.setNegativeButton(R.string.cancel, new PropBuyCancelListener(this));
			builder.create().show();
		}else{
			adapter.buyProp(prop);
			dialog.cancelIfShowing();
		}
	}
}
