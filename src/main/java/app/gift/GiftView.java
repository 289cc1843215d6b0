package app.gift;

import java.util.List;

/**
 * What GiftController tells the gift dialog that drives it (GiftDialogController's send callback).
 */
public interface GiftView {

    /**
     * The bag was reloaded: after a send that used a bag gift (hasSelection true), or on opening
     * the dialog, on selectedTab or scrolled to the gift scrollType (-1: none).
     */
    void onBagGiftsLoaded(boolean hasSelection, String selectedTab, int scrollType);

    void updateMoney(int money);

    /** The seats picked in an audio room, whom a gift goes to. */
    List<Long> getSelectedSeatUids();

    boolean isAllSeatSelected();

    /** The selected bag gift is used up. */
    void onSelectedBagGiftGone();

    /** The user chose "open" on the notice that a gift needs something opened first. */
    void onOpenConfirm();
}
