/*
 * On confirmation, closes the product bottom dialog. Then, for slot 0 or 1, tracks and purchases
 * through the owning adapter the product at that index of the VIP entry's product list. Any other
 * slot value only closes the dialog.
 */
package app.adapter;

import android.content.DialogInterface;

import app.mall.route.MallRouter;

class ConfirmBuyListener implements DialogInterface.OnClickListener {
    final BuyClickListener buyListener;

    ConfirmBuyListener(BuyClickListener buyClickListener) {
        this.buyListener = buyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.buyListener.dialog.cancelIfShowing();
        if (this.buyListener.position == 0) {
            MallRouter.trackBuyProperty(this.buyListener.vip.getProducts().get(0).getProductid());
            this.buyListener.adapter.purchaseProduct(this.buyListener.vip.getProducts().get(0).getProductid());
        } else if (this.buyListener.position == 1) {
            MallRouter.trackBuyProperty(this.buyListener.vip.getProducts().get(1).getProductid());
            this.buyListener.adapter.purchaseProduct(this.buyListener.vip.getProducts().get(1).getProductid());
        }
    }
}
