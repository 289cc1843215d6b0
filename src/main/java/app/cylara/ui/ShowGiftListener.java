package app.cylara.ui;

import android.view.View;

import com.alsania.show.bean.GiftBean;

/**
 * Receives the details of a selected gift, together with the view that was tapped.
 */
public interface ShowGiftListener {

    public void onGiftSelected(View view, String desc, String giftName, int leftPrice, String testImg, int uniqueId, int specialEffectFlag,
            String publicPalace, String svgaUrl, boolean isDisplayAnim, boolean isCallBack, int giftValue, String disscountTag,
            GiftBean giftBean, boolean b);

}
