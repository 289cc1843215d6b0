package gift;

import com.alsania.show.utils.GiftDialogController;
import com.alsania.ui.show.AudioShowActivity;

/**
 * The gift dialog's banner for the selected gift. The banner of a gift's template comes from the
 * server by a request that this code does not name, so none is asked: a new selection clears the
 * banner of the last one.
 */
public class GiftLogic {

    private final GiftDialogController.GiftBannerUpdater bannerUpdater;

    public GiftLogic(AudioShowActivity activity, GiftDialogController.GiftBannerUpdater bannerUpdater) {
        this.bannerUpdater = bannerUpdater;
    }

    public void reportGift(int giftId, int bannerTemplateId) {
        bannerUpdater.updateBanner(null);
    }
}
