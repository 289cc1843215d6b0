/*
 * Hands a selected gift to a listener, with its display data, quantity, tab flags, list position
 * and related identifiers.
 */
package app.cylara.ui;

import android.view.View;

import com.alsania.show.bean.GiftBean;

public interface ShowGiftListener {

    public void onGiftSelected(View view, String giftName, String imageUrl, int giftId, String propId, int bannerTemplateId, int giftNum,
            String listType, String note, boolean isBagTab, boolean isCouponTab, int index, String bagGiftId,
            GiftBean giftBean, boolean needCheck);

}
