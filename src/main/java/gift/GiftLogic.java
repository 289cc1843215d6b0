package gift;

import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.utils.GiftDialogController;
import com.alsania.ui.show.AudioShowActivity;

import java.util.HashMap;

import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

/**
 * The gift dialog's banner: a selected gift with a banner template is reported to the room, which
 * answers with the banner to show above the gifts; a gift without a template clears it.
 */
public class GiftLogic {

    private final AudioShowActivity activity;
    private final GiftDialogController.GiftBannerUpdater bannerUpdater;
    private int reportedGiftId;

    public GiftLogic(AudioShowActivity activity, GiftDialogController.GiftBannerUpdater bannerUpdater) {
        this.activity = activity;
        this.bannerUpdater = bannerUpdater;
    }

    public void reportGift(int giftId, int bannerTemplateId) {
        reportedGiftId = giftId;
        if (bannerTemplateId <= 0) {
            bannerUpdater.updateBanner(null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("giftId", giftId);
        params.put("bannerTemplateId", bannerTemplateId);
        HttpClient.get(String.format("v2/yrooms/%d/giftbanner", activity.getRoomId()), params, activity).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, ApiResponse response) {
                // An answer for a gift that is no longer the selected one is dropped.
                if (code != 0 || response.data == null || giftId != reportedGiftId) {
                    return;
                }
                bannerUpdater.updateBanner(response.getData(GiftBannerBean.class));
            }
        });
    }
}
