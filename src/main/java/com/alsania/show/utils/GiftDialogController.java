/*
 * Drives the bottom gift dialog of an audio room. It builds the dialog's views and keeps them in
 * step with the selection, receiver, count and balance state held in a GiftController, and it
 * turns taps into sends, confirmations, recharge screens and tracking reports. The public show
 * methods only reset the receiver and start loading through giftState. The dialog itself is built
 * in showGiftDialog, which runs only from GiftSendCallback.onBagGiftsLoaded when hasSelection is
 * false, and each build inflates a new binding and a new TransparentDialog. The nested listener
 * objects are created once and shared by every build, so they act on whatever binding the field
 * holds at the time. The instance registers with EventBus in its constructor and must be released
 * through onDestroy.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.cylara.adapter.CylaRaGiftMicAdapter;
import com.alsania.cylara.bean.CylaRaMicGiftBean;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.view.RoomGiftViewPager;
import com.alsania.show.view.TransparentDialog;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PagerSlideGiftTab;

import app.list.adapter.GiftPagerAdapter;
import app.event.RoomEvent;
import app.event.JsonEvent;
import app.gift.GiftController;
import gift.GiftLogic;
import app.gift.GiftView;
import app.util.ImageLoader2;
import app.util.AppConstants;
import app.cylara.ui.AudioShowMenu;
import app.cylara.ui.ShowGiftListener;
import app.cylara.ui.ParentModeDialog;
import app.live.request.RoomRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.databinding.GiftDialogBinding;
import app.util2.AppPrefs;
import app.util2.ScreenUtils;
import app.util2.DensityUtils;
import app.util2.VisibilityUtil;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import mic.AudioRoomMicEvent;
import track.TrackReporter;
import collections.IterableHelper;
import com.annimon.stream.Stream;
import com.annimon.stream.Collectors;
import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import androidx.databinding.DataBindingUtil;

public class GiftDialogController {

    private final AudioShowActivity activity;
    private final Context context;
    private final AudioShowMenu roomCallback;
    private TransparentDialog giftDialog;
    /**
     * Static, so every instance shares the value last written by calculateLayoutSizes, which is
     * either 12 or 8.
     */
    public static int columnCount = 12;
    private GiftDialogBinding binding;
    private final GiftController giftState;
    private final GiftLogic giftLogic;
    private GiftPagerAdapter giftAdapter;
    private GiftPagerAdapter packAdapter;
    /**
     * Static and shared across instances. currentPackTab is reset to 0 on every dialog build, but
     * currentGiftTab keeps its value across builds.
     */
    private static int currentGiftTab, currentPackTab;
    /**
     * Tabs that were current at the previous gift pick. They let onGiftSelected ignore a repeated
     * tap, and they name the tab passed to onGiftsChanged.
     */
    private int lastGiftTab = 0, lastPackTab = 0;
    /**
     * Written only by the mic adapter's callback and read back through
     * GiftSendCallback.isAllSeatSelected.
     */
    private boolean allMicSelected;
    private CylaRaGiftMicAdapter micGiftAdapter;
    private List<CylaRaMicGiftBean> micGiftList;
    private String selectedTabName = "";
    private boolean inPackMode = false;
    /**
     * dialogShown and shownDialogHeight let updateDialogShowState skip posting a SHOW_DIALOG or
     * DISMISS_DIALOG event that would repeat the last one.
     */
    private boolean dialogShown;
    /**
     * dialogHeight sizes the window. baseDialogHeight is the part without the banner, and
     * bannerHeight is replaced by the banner view's own height once the banner is shown.
     */
    private int dialogHeight, baseDialogHeight, shownDialogHeight, bannerHeight;
    /**
     * Set by showGiftPanel and read in onBagGiftsLoaded, where a non-empty value wins over every
     * other tab choice. The dismiss listener clears it unless the dialog is only being rebuilt.
     */
    private String pendingTabName = null;
    /**
     * True only while showGiftDialog dismisses a showing dialog to replace it, so that the dismiss
     * listener keeps pendingTabName.
     */
    private boolean dialogReopening = false;
    /**
     * Copied from needCheck on each non-coupon pick. When it is set, sendGift and onSendConfirmed
     * go through giftState.verifyGift instead of calling sendGiftInternal directly.
     */
    private boolean backpackSelected = false;
    /**
     * Gates onMicChange. The show methods set it and the dismiss listener clears it, so mic
     * updates are applied only between a show request and the next dismiss.
     */
    private boolean micListening = false;
    /**
     * Set by sendGiftInternal and consumed by the dismiss listener, which reports CancelSendGift
     * only when no send happened while the dialog was open.
     */
    private boolean sendingGift;
    boolean hasMatchedGift = false;
    /**
     * Field initializers run before the constructor body, so sendCallback already exists when it
     * is passed to the GiftController.
     */
    private final GiftSendCallback sendCallback = new GiftSendCallback();
    private final GiftBannerUpdater bannerListener = new GiftBannerUpdater();
    private final GiftSelectionListener giftSelectListener = new GiftSelectionListener();
    private final GiftCountListener countListener = new GiftCountListener();
    private final GiftTouchListener touchListener = new GiftTouchListener();
    private final GiftClickHandler clickListener = new GiftClickHandler();

    /**
     * activity.roomInfo must be non-null here, because calculateLayoutSizes reads it.
     */
    public GiftDialogController(AudioShowActivity activity, AudioShowMenu roomCallback) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.roomCallback = roomCallback;
        // Balanced by the unregister call in onDestroy; until then the instance keeps receiving
        // mic and JSON events.
        EventBus.getDefault().register(this);
        calculateLayoutSizes();

        // giftState reports loads, money and confirmations back through sendCallback.
        giftState = new GiftController(activity, sendCallback);
        giftState.setLackListener(this::hideComboHit);
        // sendGiftInternal is handed to giftState as its verify listener. Backpack picks reach
        // verifyGift first rather than calling sendGiftInternal themselves.
        giftState.setVerifyListener(GiftDialogController.this::sendGiftInternal);

        giftLogic = new GiftLogic(activity, bannerListener);
    }

    private void showSendConfirmDialog(boolean customizeNum) {
        String content;
        if (customizeNum) {
            // The two format strings take their arguments in opposite order: the customized one
            // takes extraTag then giftNum, and the all-in one takes giftNum then extraTag.
            content = String.format(activity.getString(R.string.show_gift_backpack_customized_toast),
                    giftState.extraTag, giftState.giftNum);
        } else {
            content = String.format(activity.getString(R.string.show_gift_backpack_all_in_toast),
                    giftState.giftNum, giftState.extraTag);
        }
        // The dialog's boolean result goes to onSendConfirmed together with customizeNum, and only
        // a positive answer sends anything.
        Utils.showCustomDialog(activity, null, content,
                StringUtils.getString(R.string.showself_service_line_1133_match_1), Utils.getColorById(R.color.custom_dialog_negative_btn),
                StringUtils.getString(R.string.gift_manager_line_688_match_1), Utils.getColorById(R.color.custom_dialog_positive_btn),
                (value) -> GiftDialogController.this.onSendConfirmed(customizeNum, value), true);
    }

    private void showGiftDialog(int userId, String tabName, int type) {
        dialogReopening = false;
        // Replacing a showing dialog marks the dismiss as a rebuild and clears the selection
        // before the new views are made.
        if (giftDialog != null && giftDialog.isShowing()) {
            dialogReopening = true;
            giftDialog.dismissIfShowing();
            giftState.clearSelection();
        }
        // A receiverUid of 0 stands for the anchor; the nickname for that case is filled in
        // further down.
        giftState.receiverUid = userId;
        giftDialog = new TransparentDialog();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.show_gift_dialog, null, false);
        ViewGroup.LayoutParams bannerLp = binding.giftBannerView.getLayoutParams();
        bannerLp.height = bannerHeight;
        // Banner choice: with type -1 and a common banner, the web banner is shown; with any other
        // type and a selected gift, giftLogic is asked to report that gift; with type -1 and no
        // common banner, the first-recharge banner is shown. Any other type with no selected gift
        // leaves the banner as inflated.
        if (type == -1 && giftState.commonBanner != null) {
            binding.giftBannerView.showWebBanner(false, giftState.commonBanner);
        } else if (type != -1 && giftState.selectedGift != null) {
            giftLogic.reportGift(type, giftState.selectedGift.getBannerTemplateId());
        } else if (type == -1 && giftState.commonBanner == null) {
            binding.giftBannerView.setFirstRechargeBanner(giftState.isUserCharged, giftState.bannerUrl, giftState.bannerImg);
        }
        binding.giftBannerView.setOnClickListener(clickListener);
        binding.countAndUserView.setData(giftState.giftTemplates, giftState.receivers);
        binding.countAndUserView.setListener(countListener);
        // 恢复状态
        giftState.giftTplId = 0;
        // Every build starts with a count of 1, no gift, no coupon and no remembered pick (bag
        // positions of -1). The regular gift tab index is kept from the last build.
        giftState.sendNum = 1;
        giftState.giftId = 0;
        giftState.couponId = "";
        currentPackTab = 0;
        giftState.bagPosition = -1;
        giftState.bagSubPosition = -1;
        binding.countText.setText("" + giftState.sendNum);
        binding.countTextSecond.setText("" + giftState.sendNum);
        backpackSelected = false;
        // If activity.anchor is null, receiverNickname keeps whatever value it had before.
        if (giftState.receiverUid == 0) {
            AnchorBean anchor = activity.anchor;
            if (anchor != null) {
                giftState.receiverNickname = anchor.getAnchor_nickname();
            }
        }
        binding.userNameText.setText(giftState.receiverNickname);
        binding.userNameTextSecond.setText(giftState.receiverNickname);
        if (activity.baseRoomInfo != null) {
            binding.moneyText.setText("" + activity.baseRoomInfo.getMoney());
            binding.moneyTextSecond.setText("" + activity.baseRoomInfo.getMoney());
        }
        binding.moneyText.setOnClickListener(clickListener);
        binding.moneyTextSecond.setOnClickListener(clickListener);
        binding.rechargeButton.setOnClickListener(clickListener);
        binding.rechargeButtonSecond.setOnClickListener(clickListener);
        binding.userNameText.setOnClickListener(clickListener);
        binding.sendButton.setOnClickListener(clickListener);
        binding.changeNameButton.setOnClickListener(clickListener);
        binding.backpackButton.setOnClickListener(clickListener);
        binding.ticketButton.setOnClickListener(clickListener);
        binding.chargeButton.setOnClickListener(clickListener);
        binding.countText.setOnClickListener(clickListener);
        binding.extraButton.setOnClickListener(clickListener);
        binding.effectImage.setOnClickListener(clickListener);
        binding.effectButton.setOnClickListener(clickListener);
        ScreenUtils.setup(activity);
        // Runs before createDialogWithSize, so the pagers and tab bars are wired before the window
        // exists.
        setupTabs(tabName, type);

        // The window spans the full width at the bottom of the screen, with the height taken from
        // calculateLayoutSizes or from the last updateDialogShowState.
        giftDialog.createDialogWithSize(activity, binding.getRoot(), 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismiss stops mic updates and clears the selection held in giftState.
                micListening = false;
                giftState.clearSelection();
                if (!dialogReopening) {
                    pendingTabName = null;
                }
                dialogReopening = false;
                // A session with at least one send skips the cancel report. The flag is cleared
                // here so that the next session starts fresh.
                if (sendingGift) {
                    sendingGift = false;
                } else {
                    reportGiftAction(TrackAction.CancelSendGift);
                }
                // Posts DISMISS_DIALOG only if a SHOW_DIALOG was posted and not yet matched.
                updateDialogShowState(true);
                binding.selectionHelper.release();
            }
        });
        // Announces the dialog height to the room; the banner height is added only if the banner
        // view reports itself as shown.
        updateDialogShowState(false);
        updateTabsVisibility(true);
        // In CylaRa rooms the two gift rows stay hidden, overriding the call just above, and the
        // mic selector is built from micGiftList.
        if (activity.roomInfo.isCylaRa()) {
            binding.giftRowTop.setVisibility(View.GONE);
            binding.giftRowBottom.setVisibility(View.GONE);
            initMicGiftAdapter();
        } else {
            binding.giftRowTop.setVisibility(View.VISIBLE);
            binding.giftRowBottom.setVisibility(View.VISIBLE);
        }
    }

    private void toggleBottomPanel() {
        // isShown is read before any visibility changes: a shown panel gets the exit animation,
        // and a hidden one gets the enter animation.
        Animation anim = AnimationUtils.loadAnimation(context, binding.bottomPanel.isShown() ? R.anim.bottom_exit : R.anim.bottom_enter);
        binding.bottomPanel.startAnimation(anim);
        // All three views take the opposite of the panel's current state. For example, a visible
        // panel makes the banner, panel and footer all hidden together.
        int visibility = VisibilityUtil.toVisibility(!binding.bottomPanel.isShown());
        binding.giftBannerView.setVisibility(visibility);
        binding.bottomPanel.setVisibility(visibility);
        binding.panelFooter.setVisibility(visibility);
    }

    /**
     * true opens the receiver popup and false opens the count popup. Each one is anchored to
     * whichever of its two label views is currently shown.
     */
    private void showCountOrUserPopup(boolean isUserPopup) {
        TextView anchor = null;
        if (isUserPopup) {
            // An empty receiver list or an empty template list means there is nothing to pick, so
            // no popup opens.
            if (giftState.receivers.size() == 0) {
                return;
            }
            binding.countPullUp.setBackgroundResource(R.drawable.show_giftcount_pulldown);
            if (binding.userNameText.isShown()) {
                anchor = binding.userNameText;
            } else if (binding.userNameTextSecond.isShown()) {
                anchor = binding.userNameTextSecond;
            }
        } else {
            if (giftState.giftTemplates.size() == 0) {
                return;
            }
            binding.countPullDown.setBackgroundResource(R.drawable.show_giftcount_pulldown);
            if (binding.countText.isShown()) {
                anchor = binding.countText;
            } else if (binding.countTextSecond.isShown()) {
                anchor = binding.countTextSecond;
            }
        }
        // Neither label is on screen, for instance while the bottom panel is collapsed.
        if (anchor == null) {
            return;
        }
        int currentTplId = -1;
        // A value other than -1 is passed only while the backpack pager is open and giftState has
        // a selected index; in that case giftNum is sent in its place.
        if (giftState.receiverSet && giftState.selectedIndex != -1) {
            currentTplId = giftState.giftNum;
        }
        binding.countAndUserView.showPopup(isUserPopup, anchor, giftState.receiverSet, currentTplId);
    }

    /**
     * The combo button is attached only when the bottom panel is visible, the count is not "all"
     * (-1), a gift is selected and the count is not a customized one. It is set up only while it is
     * hidden, so repeated sends keep the running combo.
     */
    private void setupComboHit(boolean customizeNum) {
        if (binding.bottomPanel.isShown()) {
            if (giftState.sendNum != -1) {
                if ((giftState.giftId != 0) && !customizeNum) {
                    if (binding.comboHitView.getVisibility() != View.VISIBLE) {
                        binding.comboHitView.init();
                        // The hit count is reported less one. For example, a count of 3 is tracked
                        // as giftCount "2", and a count of 0 is never reported.
                        binding.comboHitView.setHitCountListener(new Function1<Integer, Unit>() {

                            @Override
                            public Unit invoke(Integer hitCount) {
                                if (hitCount.intValue() > 0) {
                                    EventTracker.track(AnalyticsEventBuilder.create()
                                            .withCategory(ModuleType.Room)
                                            .withPage(PageType.GiftEvenSendPage)
                                            .withAction(TrackAction.ClickSend)
                                            .withType(TrackType.Click)
                                            .addParam("giftId", giftState.giftId)
                                            .addParam("giftCount", "" + (hitCount.intValue() - 1))
                                            .getEvent());
                                }

                                return null;
                            }

                        });
                        binding.comboHitView.setComboHitViewStatus(true);
                        // Each combo tap runs sendGift again, so every check in sendGift applies
                        // to combo sends too.
                        binding.comboHitView.setComboHitListener(GiftDialogController.this::onComboHitSend);
                    }
                } else {
                    // A customized count or no selected gift leaves no combo. With the panel
                    // hidden or a count of -1, the combo state is left untouched.
                    hideComboHit();
                }
            }
        }
    }

    /**
     * Checks run in this order: parent mode, a selected gift, balance not loading, not sending to
     * oneself, then the "all" count, then the held count.
     */
    private void sendGift() {
        // showIfParentMode returning true means the send is blocked.
        if (ParentModeDialog.showIfParentMode(activity)) {
            return;
        }
        if (giftState.giftId == 0) {
            Utils.showToast(StringUtils.getString(R.string.gift_manager_line_624_match_1));
            hideComboHit();
            return;
        }
        // Sending waits until the balance has finished loading.
        if (giftState.isLoadingMoney) {
            Utils.showToast(StringUtils.getString(R.string.gift_manager_line_629_match_1));
            return;
        }
        // Sending to one's own uid is refused everywhere except in CylaRa rooms.
        if (giftState.receiverUid == AppPrefs.loadLoginInfo(context).getUserId() && !activity.roomInfo.isCylaRa()) {
            Utils.showShortToast(context, activity.getString(R.string.send_gift_myself));
            return;
        }
        int giftNum = giftState.sendNum;
        // A count of -1 means "all". It always goes through the confirm dialog, and only when
        // giftState.giftNum is above 0.
        if (giftNum == -1) {
            hideComboHit();
            if (giftState.giftNum > 0) {
                showSendConfirmDialog(false);
            } else {
                Utils.showToast(StringUtils.getString(R.string.gift_manager_line_624_match_1));
            }
            return;
        }
        // When a held count exists and canSendGift rejects the chosen number, the user is asked to
        // confirm a customized number instead.
        if (giftState.giftNum > 0 && !giftState.canSendGift(giftNum)) {
            hideComboHit();
            showSendConfirmDialog(true);
        } else {
            binding.selectionHelper.dismissPreview();
            // needCheck picks go through verifyGift with hasFixedNum false, and other picks are
            // sent at once.
            if (backpackSelected) {
                giftState.verifyGift(giftState.sendNum, false);
            } else {
                sendGiftInternal(giftState.sendNum, false);
            }
        }
    }

    /**
     * A coupon must be selected and not expired. A gameCode of -1 means the use is reported but no
     * game is opened.
     */
    private void useGameTicket() {
        if (TextUtils.isEmpty(giftState.couponId)) {
            Utils.showToastRes(R.string.select_game_ticket);
            return;
        }
        // deadline is compared in whole seconds against the current time and expires only once it
        // is strictly earlier.
        if (giftState.deadline < System.currentTimeMillis() / 1000L) {
            Utils.showToastRes(R.string.game_has_expired);
            return;
        }
        TrackReporter.reportUseGameTicket(activity.getRoomId(), giftState.couponId, giftState.couponExtra);
        // The request is posted on EventBus for another subscriber to open the game.
        if (giftState.gameCode != -1) {
            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GAME, Integer.valueOf(giftState.gameCode)));
        }
    }

    /**
     * Built only for CylaRa rooms. The panel and the select-all button are hidden when micGiftList
     * is null or empty.
     */
    private void initMicGiftAdapter() {
        // Called by the adapter when its all-selected state changes; the button's selected state
        // mirrors it.
        micGiftAdapter = new CylaRaGiftMicAdapter(checked -> {
            allMicSelected = checked;
            binding.micAllButton.setSelected(checked);
            return null;
        });
        binding.micAllButton.setOnClickListener(clickListener);
        binding.micRecycler.setAdapter(micGiftAdapter);
        if (micGiftList == null || micGiftList.size() == 0) {
            binding.micPanel.setVisibility(View.GONE);
            binding.micAllButton.setVisibility(View.GONE);
            binding.micAllButton.setSelected(false);
        } else {
            binding.micPanel.setVisibility(View.VISIBLE);
            binding.micAllButton.setVisibility(View.VISIBLE);
        }
        micGiftAdapter.setNewData(micGiftList);
    }

    /**
     * Worked example: 1080x2340 gives a ratio of about 2.17, so 12 columns and 3 rows; 1080x1800
     * gives about 1.67, so 8 columns and 2 rows.
     */
    private void calculateLayoutSizes() {
        float ratio = Utils.getScreenHeight() * 1.0F / Utils.getScreenWidth();
        // Tall screens of at least this ratio get 12 columns, and all others get 8.
        if (ratio >= 1.7777778F) {
            columnCount = 12;
        } else {
            columnCount = 8;
        }
        // Four gifts per row, so 12 columns make 3 rows and 8 make 2. The padding and item heights
        // scale with that row count.
        int giftRowCount = columnCount / 4;
        Resources resources = activity.getResources();
        float bottomBarHeight = resources.getDimension(R.dimen.room_gift_bottom_bar_height);
        float tabHeight = resources.getDimension(R.dimen.room_gift_tab_height);
        float packRadioHeight = resources.getDimension(R.dimen.room_gift_radio_group_height);
        float gapHeight = (float)giftRowCount * resources.getDimension(R.dimen.room_gift_vertical_padding);
        float itemHeight = (float)giftRowCount * resources.getDimension(R.dimen.room_gift_item_height);
        // The base height is the bottom bar, tabs, radio group, row gaps and gift items added
        // together, without the banner.
        baseDialogHeight = (int) (bottomBarHeight + tabHeight + packRadioHeight + gapHeight + itemHeight);
        // Extra height is added only for CylaRa rooms, where the mic selector is shown.
        int audioHeight = activity.roomInfo.isCylaRa() ? DensityUtils.dp2px(47.0F) : 0;
        bannerHeight = activity.getResources().getDimensionPixelSize(R.dimen.gift_view_banner_webview_height);
        // The SHOW_DIALOG height posted by updateDialogShowState is built from baseDialogHeight
        // and does not include audioHeight.
        dialogHeight = baseDialogHeight + bannerHeight + audioHeight;
    }

    /**
     * Sets up two pagers: giftPager over giftsByTab for regular tabs, and packPager over
     * displayGifts for the backpack sub-tabs. The last regular tab swaps between them.
     */
    private void setupTabs(String tabName, int type) {
        // type goes to the pack adapter only when the requested tab is the bag tab; otherwise it
        // goes to the gift adapter, and the other adapter gets -1.
        boolean keepPackMode = GiftController.BAG_TAB_NAME.equals(tabName);
        giftAdapter = new GiftPagerAdapter(giftState.giftsByTab, giftSelectListener, keepPackMode ? -1 : type);
        binding.giftPager.setAdapter(giftAdapter);
        packAdapter = new GiftPagerAdapter(giftState.displayGifts, giftSelectListener, keepPackMode ? type : -1);
        binding.packPager.setAdapter(packAdapter);
        binding.packPager.setVisibility(View.GONE);

        PagerSlideGiftTab tabBar = (PagerSlideGiftTab) binding.getRoot().findViewById(R.id.pager_slide_tab);
        RoomGiftViewPager giftPager = binding.giftPager;
        ArrayList<GiftTabBean> tabList = giftState.tabs;
        tabBar.bindViewPager(giftPager, tabList, false);

        PagerSlideGiftTab packTabBar = (PagerSlideGiftTab) binding.getRoot().findViewById(R.id.pager_slide_tab_pack);
        Button backButton = (Button) binding.getRoot().findViewById(R.id.btn_pack_back);
        // Back leaves the backpack view and returns to currentGiftTab, which the backpack branch
        // of onGiftTabClick never changes.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTabsVisibility(true);
                binding.packPager.setVisibility(View.GONE);
                binding.giftPager.setVisibility(View.VISIBLE);
                tabBar.setSelectedPosition(currentGiftTab);
                binding.giftPager.setCurrentItem(currentGiftTab);
                tabBar.setVisibility(View.VISIBLE);
                packTabBar.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                binding.selectionHelper.dismissPreview();
                giftState.giftId = 0;
                // bagPosition and bagSubPosition remember the tab index and gift id of the last
                // pick, and inPackMode tells which pager the index belongs to. For example,
                // picking gift 42 on gift tab 2 stores 2 and 42, so returning to tab 2 restores
                // giftId 42.
                if (!inPackMode && giftState.bagPosition == currentGiftTab) {
                    if (giftState.bagSubPosition != -1) {
                        giftState.giftId = giftState.bagSubPosition;
                    }
                }
                hideComboHit();
            }
        });
        backButton.setVisibility(View.GONE);
        // The pack tab bar is bound with true and the regular one with false.
        packTabBar.bindViewPager(binding.packPager, giftState.subTabs, true);
        packTabBar.setVisibility(View.GONE);
        packTabBar.setSelectedPosition(0);
        // The tab bars are final locals, so the lambdas keep the bars of this build.
        tabBar.setOnTabClickListener((value) -> GiftDialogController.this.onGiftTabClick(tabBar, packTabBar, backButton, value));

        packTabBar.setOnTabClickListener((value) -> GiftDialogController.this.onPackTabClick(value));
        packTabBar.setOnMyPagerChangedListener((value) -> GiftDialogController.this.onPackPagerChanged(value));
        tabBar.setOnMyPagerChangedListener((value) -> GiftDialogController.this.onGiftPagerChanged(value));
        binding.giftPager.setOnTouchListener(touchListener);
        giftAdapter.setTouchListener(touchListener);
        binding.packPager.setOnTouchListener(touchListener);
        packAdapter.setTouchListener(touchListener);

        // A tabName that is empty or not found in giftState.tabs falls back to the first tab.
        int tabIndex = 0;
        if (!TextUtils.isEmpty(tabName)) {
            for (int i = 0; i < giftState.tabs.size(); i++) {
                if (tabName.equals(giftState.tabs.get(i).getTabName())) {
                    tabIndex = i;
                    break;
                }
            }
        }
        tabBar.setSelectedPosition(tabIndex);
        // The click runs later on the main thread, after showGiftDialog has finished. It targets
        // the view tagged "GIFT_ITEM_" plus type, for example "GIFT_ITEM_5".
        binding.giftContainer.postDelayed(() -> GiftDialogController.this.autoClickGiftItem(type), 200L);
    }

    private void onGiftTabClick(PagerSlideGiftTab tabBar, PagerSlideGiftTab packTabBar, Button backButton, int position) {
        // Moving to another tab drops the pick and the combo; tapping the current tab keeps them.
        if (currentGiftTab != position) {
            hideComboHit();
            giftState.giftId = 0;
        }
        // Restores the remembered gift only when it was picked on this regular tab.
        if (!inPackMode && giftState.bagPosition == position) {
            if (giftState.bagSubPosition != -1) {
                giftState.giftId = giftState.bagSubPosition;
            }
        }
        // the last tab opens the backpack pager
        giftState.receiverSet = position == giftState.tabs.size() - 1;
        // Opening the backpack always clears giftId, then restores it if the remembered pick was
        // on the current pack sub-tab.
        if (giftState.receiverSet) {
            binding.giftPager.setVisibility(View.GONE);
            binding.packPager.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.GONE);
            packTabBar.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            updateBottomBarForTab();
            hideComboHit();
            giftState.giftId = 0;
            if (inPackMode && giftState.bagPosition == currentPackTab) {
                if (giftState.bagSubPosition != -1) {
                    giftState.giftId = giftState.bagSubPosition;
                }
            }
        } else {
            // currentGiftTab moves only for regular tabs.
            currentGiftTab = position;
            binding.giftPager.setVisibility(View.VISIBLE);
            binding.packPager.setVisibility(View.GONE);
            binding.giftPager.setCurrentItem(position);
            // A count of -1 is not kept on a regular tab; it is reset to 1 here, as onGiftSelected
            // does.
            if (giftState.sendNum == -1) {
                giftState.sendNum = 1;
                binding.countText.setText("1");
                binding.countTextSecond.setText("1");
            }
        }
        reportGiftAction(TrackAction.GiftTab);
    }

    /**
     * subTabs must hold an entry at position, because its name decides the report and the bottom
     * bar.
     */
    private void onPackTabClick(int position) {
        if (currentPackTab != position) {
            hideComboHit();
            giftState.giftId = 0;
        }
        if (inPackMode && giftState.bagPosition == position) {
            if (giftState.bagSubPosition != -1) {
                giftState.giftId = giftState.bagSubPosition;
            }
        }
        currentPackTab = position;
        binding.packPager.setCurrentItem(position);
        // Only the coupon and bag sub-tabs are reported; other names send nothing.
        if (giftState.subTabs.get(currentPackTab).getTabName().equals(GiftController.COUPON_TAB_NAME)) {
            reportTopButton(TrackAction.PropButton);
        } else if (giftState.subTabs.get(currentPackTab).getTabName().equals(GiftController.BAG_TAB_NAME)) {
            reportTopButton(TrackAction.GiftButton);
        }
        updateBottomBarForTab();
    }

    /**
     * A swipe, unlike a tap, always clears giftId and the combo before restoring the remembered
     * pick.
     */
    private void onPackPagerChanged(int position) {
        currentPackTab = position;
        giftState.giftId = 0;
        if (inPackMode && giftState.bagPosition == position) {
            if (giftState.bagSubPosition != -1) {
                giftState.giftId = giftState.bagSubPosition;
            }
        }
        updateBottomBarForTab();
        hideComboHit();
    }

    /**
     * The regular-pager version of the swipe rule, restoring only when the pick was not made in
     * pack mode.
     */
    private void onGiftPagerChanged(int position) {
        currentGiftTab = position;
        giftState.giftId = 0;
        if (!inPackMode && giftState.bagPosition == position) {
            if (giftState.bagSubPosition != -1) {
                giftState.giftId = giftState.bagSubPosition;
            }
        }
        hideComboHit();
    }

    /**
     * No view with the tag means nothing is clicked.
     */
    private void autoClickGiftItem(int type) {
        View target = binding.giftContainer.findViewWithTag("GIFT_ITEM_" + type);
        if (target != null) {
            target.performClick();
        }
    }

    private static boolean isSameUid(CylaRaMicGiftBean current, CylaRaMicGiftBean item) {
        return item.getUid() == current.getUid();
    }

    /**
     * Only ever sets the selected flag, never clears it. A new bean is marked if any previously
     * selected bean has the same uid.
     */
    private static void markSelectedMic(List<CylaRaMicGiftBean> selectedList, CylaRaMicGiftBean micBean) {
        if (Stream.of(selectedList).anyMatch((item) -> isSameUid(micBean, item))) {
            micBean.setSelected(true);
        }
    }

    /**
     * customizeNum sends giftState.giftNum with the template cleared. Without it, a count of -1
     * becomes giftNum; for example, -1 with giftNum 7 sends 7. hasFixedNum is true, so no combo
     * follows.
     */
    private void onSendConfirmed(boolean customizeNum, boolean positive) {
        if (positive) {
            int targetNum = giftState.sendNum;
            if (customizeNum) {
                giftState.giftTplId = 0;
                targetNum = giftState.giftNum;
            } else if (targetNum == -1) {
                targetNum = giftState.giftNum;
            }
            if (backpackSelected) {
                giftState.verifyGift(targetNum, true);
            } else {
                sendGiftInternal(targetNum, true);
            }
        }
    }

    /**
     * Returns null for the Kotlin Unit expected by the combo listener.
     */
    private Unit onComboHitSend() {
        sendGift();
        return null;
    }

    /**
     * Example: with a base of 900 and a shown banner of 150, SHOW_DIALOG carries 1050. A second
     * call at 1050 posts nothing, and hiding the banner posts 900.
     */
    private void updateDialogShowState(boolean dismissed) {
        if (dismissed) {
            // Dismiss is posted at most once per shown period.
            if (!dialogShown) {
                return;
            }
            dialogShown = false;
            shownDialogHeight = 0;
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.DISMISS_DIALOG,
                    new RoomEvent.RoomEventPayload(0)));
        } else {
            int height = baseDialogHeight;
            // A shown banner also rewrites bannerHeight and dialogHeight, so the next build uses
            // the measured height.
            if (binding != null && binding.giftBannerView.isShown()) {
                bannerHeight = binding.giftBannerView.getBannerHeight();
                height += bannerHeight;
                dialogHeight = height;
            }
            // Nothing is posted if the dialog is already announced at the same height.
            if (dialogShown && shownDialogHeight == height) {
                return;
            }
            dialogShown = true;
            shownDialogHeight = height;
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_DIALOG,
                    new RoomEvent.RoomEventPayload(height)));
        }
    }

    private void sendGiftInternal(int num, boolean hasFixedNum) {
        // Marks the session as having sent, so that its dismiss is not reported as a cancel.
        sendingGift = true;
        reportGiftAction(TrackAction.SendGift);
        // Runs before giftState.sendGift, so the combo button is ready or hidden by the time the
        // send starts.
        setupComboHit(hasFixedNum);
        giftState.sendGift(num);
    }

    /**
     * The coupon sub-tab hides the count and receiver rows and shows the backpack button.
     * currentPackTab must index subTabs.
     */
    public void updateBottomBarForTab() {
        updateTabsVisibility(!giftState.subTabs.get(currentPackTab).getTabName().equals(GiftController.COUPON_TAB_NAME));
    }

    /**
     * A null user does nothing. Like the other show methods, this only starts loading; the dialog
     * opens later from onBagGiftsLoaded.
     */
    public void showUserGiftPanel(UserBean user, List<CylaRaMicGiftBean> micList) {
        if (user != null) {
            micGiftList = micList;
            micListening = true;
            giftState.selectReceiver(user);
            giftState.loadCouponsThenRefreshTag("default");
            giftState.fetchBalance();
        }
    }

    public void showGiftPanel(int categoryId, int tagId, List<CylaRaMicGiftBean> micList) {
        micGiftList = micList;
        micListening = true;
        String tabName = getTabNameByCategory(categoryId);
        // pendingTabName takes priority over the tab chosen in onBagGiftsLoaded. When no category
        // matches, it is "" and is treated as unset.
        pendingTabName = tabName;
        giftState.resetReceiver();
        // A valid category and tag refresh by tagId; otherwise the refresh is by tab name, which
        // may be "".
        if (categoryId != -1 && tagId != -1) {
            giftState.loadCouponsThenRefreshIndex(tagId);
        } else {
            giftState.loadCouponsThenRefreshTag(tabName);
        }
        giftState.fetchBalance();
    }

    /**
     * giftAdapter only exists after a build, which a showing dialog implies.
     */
    public void refreshGiftSelection(int giftId) {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftAdapter.notifyPages(giftId);
        }
    }

    public void reportTopButton(TrackAction action) {
        if (action == TrackAction.PropButton) {
            TrackReporter.reportPropButton(activity.getRoomId());
        } else if (action == TrackAction.GiftButton) {
            TrackReporter.reportGiftButton(activity.getRoomId());
        }
    }

    public void reportGiftAction(TrackAction action) {
        int roomId = activity.getRoomId();
        TrackReporter.reportAction(action, roomId, giftState.giftId, giftState.giftTplId);
    }

    /**
     * Each tab's list is searched separately, so a gift listed under several tabs is unlocked in
     * each of them and refreshed once per tab.
     */
    public void unlockGift(int giftId) {
        IterableHelper.forEachElement(giftState.giftsByTab.values(), new Function1<ArrayList<GiftBean>, Unit>() {

            @Override
            public Unit invoke(ArrayList<GiftBean> gifts) {
                // Reset per list, so the refresh decision depends on that list only.
                hasMatchedGift = false;
                for (GiftBean item : gifts) {
                    try {
                        // Ids are compared as strings. An exception for a single item is
                        // swallowed, and the loop moves on.
                        if (item.getId().equals("" + giftId)) {
                            item.setLockStatus(false);
                            hasMatchedGift = true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                if (hasMatchedGift) {
                    refreshGiftSelection(giftId);
                }
                return null;
            }

        });
    }

    public void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismissIfShowing();
        }
    }

    /**
     * After this no EventBus events arrive, and giftState is released.
     */
    public void onDestroy() {
        giftState.release();
        if (binding != null) {
            binding.selectionHelper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public void showGiftById(int giftId) {
        giftState.resetReceiver();
        giftState.loadCouponsThenRefreshIndex(giftId);
        giftState.fetchBalance();
    }

    public void showTabGifts(String tabName, List<CylaRaMicGiftBean> micList) {
        micGiftList = micList;
        micListening = true;
        giftState.resetReceiver();
        giftState.loadCouponsThenRefreshTag(tabName);
        giftState.fetchBalance();
    }

    public void refreshGifts() {
        giftState.fetchDelightInfo();
    }

    /**
     * With no tabs loaded, a string resource is returned instead of a tab name.
     */
    public String getFirstTabName() {
        if (giftState == null || giftState.tabs == null || giftState.tabs.size() <= 0) {
            return StringUtils.getString(R.string.gift_manager_line_569_match_1);
        }
        return giftState.tabs.get(0).getTabName();
    }

    /**
     * Returns giftState's own map, not a copy.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return giftState.giftsByTab;
    }

    /**
     * Returns the first tab whose category matches.
     */
    public String getTabNameByCategory(int categoryId) {
        if (giftState != null && giftState.tabs != null) {
            for (int i = 0; i < giftState.tabs.size(); i++) {
                if (categoryId == giftState.tabs.get(i).getCategoryId()) {
                    return giftState.tabs.get(i).getTabName();
                }
            }
        }
        // Callers treat "" as no tab, because TextUtils.isEmpty is true for it.
        return "";
    }

    public WorkData getWorkData() {
        return giftState.talkToYouData;
    }

    /**
     * binding must already exist, so this needs a dialog to have been built at least once.
     */
    public void hideComboHit() {
        if (binding.comboHitView.getVisibility() == View.VISIBLE) {
            binding.comboHitView.setComboHitViewStatus(false);
        }
    }

    public void resetGiftSelection() {
        giftState.initReceiverToAnchor();
    }

    /**
     * Example: the old list has uid 10 selected and uid 20 not; a new list with uids 10 and 30
     * comes back with 10 selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicChange(AudioRoomMicEvent data) {
        if (micListening) {
            // The selected beans are taken from the old list before it is replaced, so they
            // survive the swap.
            List<CylaRaMicGiftBean> selectedList = Stream.ofNullable(micGiftList)
                    .filter(CylaRaMicGiftBean::isSelected).collect(Collectors.toList());
            try {
                // A failure while marking is printed and ignored, and the swap still happens.
                Stream.ofNullable(data.getMicList()).forEach((micBean) -> markSelectedMic(selectedList, micBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a mic adapter, as in rooms other than CylaRa, the new beans are marked but
            // micGiftList is not replaced.
            if (micGiftAdapter != null) {
                micGiftList = data.getMicList();
                if (micGiftList == null || micGiftList.size() == 0) {
                    binding.micPanel.setVisibility(View.GONE);
                    binding.micAllButton.setVisibility(View.GONE);
                    binding.micAllButton.setSelected(false);
                } else {
                    binding.micPanel.setVisibility(View.VISIBLE);
                    binding.micAllButton.setVisibility(View.VISIBLE);
                }
                micGiftAdapter.setNewData(micGiftList);
            }
        }
    }

    /**
     * binding is read inside the try, so an event that arrives before any build ends in the catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonEvent event) {
        JSONObject jsonObject = event.getJson();
        if (jsonObject != null) {
            try {
                JSONObject extraInfo = jsonObject.optJSONObject("extraInfo");
                if (binding.giftBannerView != null) {
                    if (extraInfo != null) {
                        binding.giftBannerView.refreshWebBanner(extraInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoading() {
        giftState.checkResourceVersion(Boolean.FALSE);
    }

    /**
     * In rooms other than CylaRa the gift rows follow showTabs. The backpack button always shows
     * when the tabs are hidden and hides when they are shown.
     */
    public void updateTabsVisibility(boolean showTabs) {
        if (!activity.roomInfo.isCylaRa()) {
            binding.giftRowTop.setVisibility(showTabs ? View.VISIBLE : View.GONE);
            binding.giftRowBottom.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        }
        binding.bottomTab.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        binding.backpackButton.setVisibility(showTabs ? View.GONE : View.VISIBLE);
    }

    /**
     * 送礼结果回调
     */
    private class GiftSendCallback implements GiftView {
        /**
         * With hasSelection true, this refreshes the pack pager after a bag change. With false, it
         * opens or rebuilds the dialog.
         */
        @Override
        public void onBagGiftsLoaded(boolean hasSelection, String tabName, int scrollType) {
            if (hasSelection) {
                if (packAdapter != null) {
                    boolean hasMatched = false;
                    if (giftState.bagGifts != null) {
                        for (int i = 0; i < giftState.bagGifts.size(); i++) {
                            // The current pick is kept highlighted only while it is still in
                            // bagGifts. For example, if gift 42 is no longer there, -1 is passed.
                            if (giftState.bagGifts.get(i).getId().equals("" + giftState.giftId)) {
                                hasMatched = true;
                                break;
                            }
                        }
                    }
                    if (hasMatched) {
                        packAdapter.onGiftsChanged(giftState.subTabs.get(lastPackTab).getTabName(), selectedTabName, giftState.giftId);
                    } else {
                        packAdapter.onGiftsChanged(giftState.subTabs.get(lastPackTab).getTabName(), selectedTabName, -1);
                    }
                }
                // With no gift selected, the first-recharge banner returns and the gift banner is
                // hidden.
                if (giftState.giftId == 0) {
                    binding.giftBannerView.setFirstRechargeBanner(giftState.isUserCharged, giftState.bannerUrl, giftState.bannerImg);
                    binding.giftBannerView.hideGiftBanner();
                }
            } else {
                giftState.selectedGift = null;
                String target = tabName;
                // Tab choice: pendingTabName if set, otherwise the tab found for scrollType when
                // it is above 0, otherwise tabName. findGiftTab is called even when its result is
                // not used.
                if (scrollType > 0 && TextUtils.isEmpty(pendingTabName)) {
                    target = giftState.findGiftTab(scrollType);
                } else if (scrollType > 0) {
                    giftState.findGiftTab(scrollType);
                }
                if (!TextUtils.isEmpty(pendingTabName)) {
                    target = pendingTabName;
                }
                showGiftDialog(giftState.receiverUid, target, scrollType);
            }
        }

        /**
         * Closes the dialog before passing the action to the room menu.
         */
        @Override
        public void onOpenConfirm() {
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismissIfShowing();
            }
            roomCallback.onActionClick(1);
        }

        @Override
        public boolean isAllSeatSelected() { return allMicSelected; }

        @Override
        public List<Long> getSelectedSeatUids() {
            // Rooms without a mic adapter report no selected seats.
            return micGiftAdapter != null ? micGiftAdapter.getSelectedUids() : Collections.emptyList();
        }

        /**
         * The balance is always stored on baseRoomInfo; the labels are touched only while the
         * dialog shows.
         */
        @Override
        public void updateMoney(int money) {
            if (activity.baseRoomInfo != null) {
                activity.baseRoomInfo.setMoney(money);
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                binding.moneyText.setText(money + "");
                binding.moneyTextSecond.setText(money + "");
                if (giftState.giftId == 0) {
                    binding.giftBannerView.setFirstRechargeBanner(giftState.isUserCharged, giftState.bannerUrl, giftState.bannerImg);
                }
            }
        }

        @Override
        public void onSelectedBagGiftGone() {
        }
    }

    /**
     * Applies a banner only while the dialog shows, then posts the new height if it changed.
     */
    public class GiftBannerUpdater {
        public void updateBanner(GiftBannerBean banner) {
            if (giftDialog != null && giftDialog.isShowing()) {
                binding.giftBannerView.setGiftBannerData(banner);
                updateDialogShowState(false);
            }
        }
    }

    private class GiftSelectionListener implements ShowGiftListener {
        /**
         * giftId is compared with giftState.giftId and
         * stored in bagSubPosition, which the tab handlers later copy back into giftId. The
         * tabName argument is kept as selectedTabName and passed on as the second argument of
         * onGiftsChanged.
         */
        @Override
        public void onGiftSelected(View view, String giftName, String originalUrl, int giftId, String couponId, int bannerTemplateId, int giftNum, String tabName, String note, boolean isBagTab, boolean isCouponTab, int index, String bagGiftId, GiftBean selectedGift, boolean needCheck) {
            selectedTabName = tabName;
            // A repeated tap on the item that is already selected, in the same tab, is ignored.
            // Regular items match on isBagTab against hasSelection, on giftId and on the gift
            // tab. Coupon-tab items match on couponId and the pack tab.
            if (!isCouponTab && isBagTab == giftState.hasSelection && giftId == giftState.giftId && lastGiftTab == currentGiftTab) {
                return;
            } else if (isCouponTab && couponId.equals(giftState.couponId) && lastPackTab == currentPackTab) {
                return;
            }

            // Coupon picks leave the remembered pick, the pack mode and backpackSelected
            // unchanged.
            if (!isCouponTab) {
                if (isBagTab) {
                    GiftDialogController.this.inPackMode = true;
                    giftState.bagPosition = currentPackTab;
                } else {
                    GiftDialogController.this.inPackMode = false;
                    giftState.bagPosition = currentGiftTab;
                }
                giftState.bagSubPosition = giftId;
                // backpackSelected takes needCheck, not the inPackMode field that was just
                // set from isBagTab, so backpackSelected can differ from
                // GiftDialogController.this.inPackMode.
                backpackSelected = needCheck;
            }

            // A tap on a different gift ends the running combo; the same gift keeps it.
            if (giftState.giftId != giftId) {
                hideComboHit();
            }

            binding.selectionHelper.showPreview(view, note, index);
            // The -1 count is reset to 1 only for regular items.
            if (!isCouponTab && !isBagTab && giftState.sendNum == -1) {
                giftState.sendNum = 1;
                binding.countText.setText("1");
                binding.countTextSecond.setText("1");
            }
            // The pack pager is refreshed when the pick involves the bag or a coupon, or when
            // giftState already has a selection. Coupon picks pass "" as the tab name, and others
            // pass BAG_TAB_NAME.
            boolean applyPack = isBagTab || giftState.hasSelection || isCouponTab;
            if (applyPack) {
                if (isCouponTab) {
                    packAdapter.onGiftsChanged("", tabName, -1);
                } else {
                    packAdapter.onGiftsChanged(GiftController.BAG_TAB_NAME, tabName, -1);
                }
            }
            // The regular pager is refreshed for non-coupon picks, except a bag pick made while
            // giftState has a selection. It names the tab of the previous pick.
            if (!isCouponTab && (!isBagTab || !giftState.hasSelection)) {
                giftAdapter.onGiftsChanged(giftState.tabs.get(lastGiftTab).getTabName(), tabName, -1);
            }

            // The view state is updated above first; only then does giftState record the new pick.
            giftState.selectGift(tabName, giftId, couponId, giftName, isBagTab, index, bagGiftId, giftNum, selectedGift);
            if (!isCouponTab) {
                // Uses giftState.giftId as updated by selectGift just above.
                giftLogic.reportGift(giftState.giftId, bannerTemplateId);
                reportGiftAction(TrackAction.Gift);
                // An empty url leaves the effect image as it was.
                if (!TextUtils.isEmpty(originalUrl)) {
                    ImageLoader2.loadImage(originalUrl, binding.effectImage);
                    binding.effectImage.setVisibility(View.VISIBLE);
                }
            } else {
                // Coupon-tab items must arrive with a non-null selectedGift, or this line
                // throws.
                TrackReporter.reportGiftSend(activity.getRoomId(), selectedGift.getId(), selectedGift.getName());
            }
            // Saved last, so the next tap's repeat check compares against this pick.
            lastGiftTab = currentGiftTab;
            lastPackTab = currentPackTab;
        }
    }
    /**
     * Reacts to the count and receiver popup, keeping the label pairs and giftState in step.
     */
    private class GiftCountListener implements GiftCountAndUserView.CountChangeListener {
        @Override
        public void onVisibilityChanged(int visibility) {
            // Shows or hides the whole dialog view along with the popup, then lets the popup
            // reposition.
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.getView().setVisibility(visibility);
                binding.countAndUserView.refreshPopup();
            }
        }

        @Override
        public void onReceiverChanged(int receiverUid, String receiverNickname) {
            binding.userNameText.setText(receiverNickname);
            binding.userNameTextSecond.setText(receiverNickname);
            giftState.receiverUid = receiverUid;
        }

        @Override
        public void onPullStateChanged(boolean open) {
            if (open) {
                binding.countPullUp.setBackgroundResource(R.drawable.show_giftcount_pullup);
            } else {
                binding.countPullDown.setBackgroundResource(R.drawable.show_giftcount_pullup);
            }
        }

        /**
         * Stores the value without updating the count labels.
         */
        @Override
        public void onSendNumChanged(int checkedId) {
            giftState.sendNum = checkedId;
        }

        @Override
        public void onSendNumSelected(int id, int value) {
            giftState.giftTplId = id;
            giftState.sendNum = value;
            // -1 is shown as the "all" text rather than as a number.
            String text = value == -1 ? GiftCountAndUserView.ALL_TEXT : (value + "");
            binding.countText.setText(text);
            binding.countTextSecond.setText(text);
        }
    }
    /**
     * Returns false so the touch still reaches the pager and its items. Any touch closes the
     * preview.
     */
    private class GiftTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            binding.selectionHelper.dismissPreview();
            return false;
        }
    }
    /**
     * Routes every click wired in showGiftDialog and initMicGiftAdapter by view id.
     */
    private class GiftClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_gift_charge:
                case R.id.tv_gift_charge_def:
                case R.id.tv_show_gift_money:
                case R.id.tv_show_gift_money_def:
                    // Parent mode blocks recharging. Otherwise the dialog closes, and recharge
                    // opens either through an EventBus request or through ProductsActivity with
                    // the room id.
                    if (ParentModeDialog.showIfParentMode(activity)) {
                        return;
                    }
                    if (giftDialog != null) {
                        giftDialog.dismissIfShowing();
                    }
                    if (AppConstants.isRechargeUseH5Enabled()) {
                        EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                    } else {
                        Intent intent = new Intent(activity, ProductsActivity.class);
                        intent.putExtra("roomid", activity.getRoomId());
                        activity.startActivity(intent);
                    }
                    hideComboHit();
                    break;
                case R.id.v_gift_list_bg:
                    if (giftDialog != null && giftDialog.isShowing()) {
                        giftDialog.dismissIfShowing();
                    }
                    hideComboHit();
                    break;
                case R.id.iv_show_gift_change_name_def:
                case R.id.iv_show_gift_expand:
                    binding.expandHint.setVisibility(View.GONE);
                    // The height is posted before the toggle, so it reflects the banner's
                    // visibility before the panel changes.
                    updateDialogShowState(false);
                    toggleBottomPanel();
                    hideComboHit();
                    break;
                case R.id.rl_gift_changeP_def:
                case R.id.tv_show_gift_personP:
                    showCountOrUserPopup(true);
                    hideComboHit();
                    break;
                case R.id.rl_gift_count_def:
                case R.id.tv_show_giftcount:
                    showCountOrUserPopup(false);
                    hideComboHit();
                    break;
                case R.id.bt_show_send_bt_def:
                case R.id.bt_show_send_bt:
                    sendGift();
                    break;
                case R.id.bt_show_game_use_bt:
                    useGameTicket();
                    break;
                case R.id.tvAllMic:
                    // The button's current state decides the action: selected clears all mics, and
                    // unselected selects all. The button then flips.
                    boolean selected = binding.micAllButton.isSelected();
                    if (selected) {
                        if (micGiftAdapter != null) {
                            micGiftAdapter.unselectAll();
                        }
                    } else if (micGiftAdapter != null) {
                        micGiftAdapter.selectAll();
                    }
                    binding.micAllButton.setSelected(!selected);
                    break;
                // A tap on the banner area closes the dialog only when no banner is visible.
                case R.id.gift_banner_view:
                    if (!binding.giftBannerView.hasVisibleBanner()) {
                        if (giftDialog != null && giftDialog.isShowing()) {
                            giftDialog.dismissIfShowing();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
