/*
 * Handles a tap on the product dialog's buy button by asking for confirmation in an AlertDialog,
 * ignoring taps that Utils.isFastClick rejects. Its package-visible final fields carry the
 * adapter, bottom dialog, product slot and VIP entry. The confirm and cancel listeners read these
 * back through their reference to this object.
 */
package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.hilive.live.R;
import com.alsania.domain.VIPDetial;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

class BuyClickListener implements View.OnClickListener {
    final VipStoreAdapter adapter;
    final BottomDialog dialog;
    final int position;
    final VIPDetial vip;

    BuyClickListener(VipStoreAdapter adapter, BottomDialog dialog, int position, VIPDetial vip) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.position = position;
        this.vip = vip;
    }

    @Override
    public void onClick(View v)
    {
        if (Utils.isFastClick())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setMessage(R.string.buy_prop_prompt);
        builder.setPositiveButton(R.string.confirm, new ConfirmBuyListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelBuyListener(this));
        builder.create().show();
    }
}
