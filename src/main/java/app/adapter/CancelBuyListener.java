/*
 * Closes the product bottom dialog when the confirmation is cancelled. If Utils.isFastClick
 * rejects the tap, that dialog stays open.
 */
package app.adapter;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class CancelBuyListener implements DialogInterface.OnClickListener {
    final BuyClickListener buyListener;

    CancelBuyListener(BuyClickListener buyClickListener) {
        this.buyListener = buyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Utils.isFastClick()) {
            return;
        }
        this.buyListener.dialog.cancelIfShowing();
    }
}
